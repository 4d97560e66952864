/*
 * Stand-in for com.ethanhua.skeleton.RecyclerViewSkeletonScreen (ethanhua's Skeleton, not served
 * by any registry). Written from the app's caller (SubscriptionFragment): show() puts an adapter
 * of `count` copies of the placeholder layout on the RecyclerView (pulsing once every `duration` ms
 * unless frozen); hide() puts the real adapter back.
 */
package com.ethanhua.skeleton;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Swaps a RecyclerView between a placeholder adapter showing count identical rows and the real
 * adapter. The builder collects the settings, and its show() builds the screen and shows it.
 */
public class RecyclerViewSkeletonScreen implements SkeletonScreen {

    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter<?> actualAdapter;
    private final PlaceholderAdapter placeholderAdapter;

    private RecyclerViewSkeletonScreen(Builder builder) {
        this.recyclerView = builder.recyclerView;
        this.actualAdapter = builder.actualAdapter;
        this.placeholderAdapter = new PlaceholderAdapter(builder.itemLayout, builder.count,
                builder.frozen, builder.duration);
    }

    @Override
    public void show() {
        if (recyclerView == null) return;
        recyclerView.setAdapter(placeholderAdapter);
    }

    @Override
    public void hide() {
        if (recyclerView == null) return;
        if (recyclerView.getAdapter() == placeholderAdapter) {
            recyclerView.setAdapter(actualAdapter);
        }
    }

    public static class Builder {
        private final RecyclerView recyclerView;
        private RecyclerView.Adapter<?> actualAdapter;
        private boolean frozen = true;
        private int duration = 1000;
        private int count = 10;
        private int itemLayout = 0;

        public Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public Builder adapter(RecyclerView.Adapter<?> adapter) {
            this.actualAdapter = adapter;
            return this;
        }

        public Builder frozen(boolean frozen) {
            this.frozen = frozen;
            return this;
        }

        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder count(int count) {
            this.count = count;
            return this;
        }

        public Builder load(int skeletonLayoutResID) {
            this.itemLayout = skeletonLayoutResID;
            return this;
        }

        public RecyclerViewSkeletonScreen show() {
            RecyclerViewSkeletonScreen screen = new RecyclerViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }

    private static final class PlaceholderAdapter extends RecyclerView.Adapter<PlaceholderAdapter.Holder> {
        private final int layout;
        private final int count;
        private final boolean frozen;
        private final int duration;

        PlaceholderAdapter(int layout, int count, boolean frozen, int duration) {
            this.layout = layout;
            this.count = count;
            this.frozen = frozen;
            this.duration = duration;
        }

        static final class Holder extends RecyclerView.ViewHolder {
            ObjectAnimator pulse;

            Holder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (layout != 0) {
                view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            } else {
                // Without load(), this stub draws a plain grey row 48dp high, whereas the library
                // falls back to its own default skeleton layout.
                view = new View(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (48 * parent.getResources().getDisplayMetrics().density)));
                view.setBackgroundColor(0xFFE0E0E0);
            }
            disableClicks(view);
            return new Holder(view);
        }

        private static void disableClicks(View view) {
            view.setClickable(false);
            view.setLongClickable(false);
            view.setFocusable(false);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) disableClicks(group.getChildAt(i));
            }
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
        }

        @Override
        public void onViewAttachedToWindow(Holder holder) {
            // Here frozen only stops the alpha pulse. In the Skeleton library, frozen freezes the
            // RecyclerView's layout while the skeleton is shown, and the rows shimmer instead of
            // pulsing.
            if (frozen || holder.pulse != null) return;
            holder.pulse = ObjectAnimator.ofFloat(holder.itemView, View.ALPHA, 1f, 0.4f);
            holder.pulse.setDuration(Math.max(1, duration / 2));
            holder.pulse.setRepeatMode(ValueAnimator.REVERSE);
            holder.pulse.setRepeatCount(ValueAnimator.INFINITE);
            holder.pulse.start();
        }

        @Override
        public void onViewDetachedFromWindow(Holder holder) {
            if (holder.pulse != null) {
                holder.pulse.cancel();
                holder.pulse = null;
                holder.itemView.setAlpha(1f);
            }
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
