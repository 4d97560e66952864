/*
 * Stand-in for the Mojito image viewer (net.mikaelzero.mojito): the viewer itself, a full-screen
 * Dialog (no manifest entry needed) with a ViewPager2 of image pages and a "n / total" counter. A tap
 * calls OnMojitoListener.onClick and closes the viewer; a long press calls onLongClick.
 */
package net.mikaelzero.mojito;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import net.mikaelzero.mojito.interfaces.IProgress;
import net.mikaelzero.mojito.loader.ImageLoader;
import net.mikaelzero.mojito.loader.ImageViewLoadFactory;
import net.mikaelzero.mojito.view.sketch.SketchImageLoadFactory;
import net.mikaelzero.mojito.loader.glide.GlideImageLoader;

/**
 * Pages through the builder's images in a full-screen dialog. Unlike the Mojito library's viewer,
 * it does not animate open from the source view or closed back to it, and it has no drag-to-close.
 * The source list is used only to scroll to the last page shown once the dialog is dismissed.
 */
final class MojitoDialog extends Dialog {

    private final MojitoBuilder config;
    private final TextView counter;
    private final ViewPager2 pager;

    MojitoDialog(MojitoBuilder config) {
        super(config.context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.config = config;
        Context ctx = getContext();

        FrameLayout root = new FrameLayout(ctx);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager2(ctx);
        pager.setAdapter(new PageAdapter());
        root.addView(pager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        counter = new TextView(ctx);
        counter.setTextColor(Color.WHITE);
        counter.setTextSize(16);
        FrameLayout.LayoutParams clp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        clp.bottomMargin = (int) (24 * ctx.getResources().getDisplayMetrics().density);
        root.addView(counter, clp);
        setContentView(root);

        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                showCounter(position);
            }
        });
        pager.setCurrentItem(config.position, false);
        showCounter(config.position);
        setOnDismissListener(d -> scrollSourceTo(pager.getCurrentItem()));
    }

    private void showCounter(int position) {
        counter.setVisibility(config.urls.size() > 1 ? View.VISIBLE : View.GONE);
        counter.setText((position + 1) + " / " + config.urls.size());
    }

    private void scrollSourceTo(int position) {
        RecyclerView rv = config.sourceRecyclerView;
        if (config.autoLoadTarget && rv != null && rv.getAdapter() != null
                && position < rv.getAdapter().getItemCount()) {
            rv.scrollToPosition(position);
        }
    }

    private static FragmentActivity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) return (FragmentActivity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private final class PageAdapter extends RecyclerView.Adapter<PageHolder> {

        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context ctx = parent.getContext();
            FrameLayout page = new FrameLayout(ctx);
            page.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageViewLoadFactory factory = Mojito.imageViewFactory();
            if (factory == null) factory = new SketchImageLoadFactory();
            ImageView image = factory.createImageView(ctx);
            page.addView(image, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new PageHolder(page, image);
        }

        @Override
        public void onBindViewHolder(@NonNull PageHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return config.urls.size();
        }
    }

    private final class PageHolder extends RecyclerView.ViewHolder {
        final FrameLayout page;
        final ImageView image;
        View progressView;

        PageHolder(FrameLayout page, ImageView image) {
            super(page);
            this.page = page;
            this.image = image;
        }

        void bind(final int position) {
            if (progressView != null) {
                page.removeView(progressView);
                progressView = null;
            }
            final IProgress progress =
                    config.progressLoader == null ? null : config.progressLoader.providerInstance();
            if (progress != null) {
                progressView = progress.getProgressView(page.getContext());
                if (progressView != null) {
                    page.addView(progressView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER));
                }
                progress.onStart(position);
            }
            final View shownProgress = progressView;
            ImageLoader loader = Mojito.imageLoader();
            if (loader == null) loader = GlideImageLoader.with(page.getContext());
            loader.loadImage(image, config.urls.get(position), new ImageLoader.Callback() {
                @Override
                public void onSuccess() {
                    if (progress != null) progress.onProgress(position, 100);
                    if (shownProgress != null) shownProgress.setVisibility(View.GONE);
                }

                @Override
                public void onFail(Exception error) {
                    if (progress != null) progress.onFailed(position);
                }
            });
            final GestureDetector detector = new GestureDetector(page.getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDown(MotionEvent e) {
                            return true;
                        }

                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            if (config.listener != null) {
                                config.listener.onClick(image, e.getX(), e.getY(), position);
                            }
                            dismiss();
                            return true;
                        }

                        @Override
                        public void onLongPress(MotionEvent e) {
                            FragmentActivity activity = activityOf(config.context);
                            if (config.listener != null && activity != null) {
                                config.listener.onLongClick(activity, image, e.getX(), e.getY(), position);
                            }
                        }
                    });
            image.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
        }
    }
}
