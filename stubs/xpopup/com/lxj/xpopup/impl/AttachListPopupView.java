/*
 * Stand-in for com.lxj.xpopup.impl.AttachListPopupView (XPopup 2.x, not served by any registry),
 * what XPopup.Builder.asAttachList(data, iconIds, listener[, bindLayoutId, bindItemLayoutId])
 * returns: a menu next to the builder's atView. A tap on item i calls
 * listener.onSelect(i, data[i]), then dismisses.
 * With a bindLayoutId, that layout is inflated and the items go into its view with the id name
 * "recyclerView" (a RecyclerView gets a LinearLayoutManager and an adapter; any other ViewGroup
 * gets the item views added; without that id they are added to the layout's root when it is a
 * ViewGroup). With a bindItemLayoutId, each item is that layout, its text set on the TextView with
 * the id name "tv_text" and its icon on the ImageView "iv_image" (gone without an icon).
 * Without them, the menu and its rows are built in code.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class AttachListPopupView extends AttachPopupView {

    private final int bindLayoutId;
    private final int bindItemLayoutId;
    private String[] data;
    private int[] iconIds;
    private OnSelectListener selectListener;

    public AttachListPopupView(@NonNull Context context, int bindLayoutId, int bindItemLayoutId) {
        super(context);
        this.bindLayoutId = bindLayoutId;
        this.bindItemLayoutId = bindItemLayoutId;
    }

    public AttachListPopupView setStringData(String[] data, int[] iconIds) {
        this.data = data != null ? data : new String[0];
        this.iconIds = iconIds;
        return this;
    }

    public AttachListPopupView setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return bindLayoutId;
    }

    @Override
    protected View onCreateContentView() {
        if (bindLayoutId != 0) {
            return null;
        }
        Context c = getContext();
        View list = ListContent.build(this, null, data, iconIds, selectListener,
                PopupViews.card(Color.WHITE, PopupViews.radius(c, popupInfo)));
        list.setMinimumWidth(PopupViews.dp(c, 140));
        list.setElevation(PopupViews.dp(c, 6));
        return list;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        if (bindLayoutId == 0) {
            return;
        }
        View holder = findViewByIdName(this, "recyclerView");
        if (holder == null && getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            holder = getChildAt(0);
        }
        if (holder instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) holder;
            rv.setLayoutManager(new LinearLayoutManager(getContext()));
            rv.setAdapter(new Adapter());
        } else if (holder instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) holder;
            for (int i = 0; i < data.length; i++) {
                View item = createItem(group);
                bindItem(item, i);
                group.addView(item);
            }
        }
    }

    private View createItem(ViewGroup parent) {
        if (bindItemLayoutId != 0) {
            return LayoutInflater.from(getContext()).inflate(bindItemLayoutId, parent, false);
        }
        View row = PopupViews.row(getContext(), "", 0);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private void bindItem(View item, int position) {
        View tv = findViewByIdName(item, "tv_text");
        if (tv == null && item instanceof ViewGroup) {
            tv = firstText((ViewGroup) item);
        } else if (tv == null && item instanceof TextView) {
            tv = item;
        }
        if (tv instanceof TextView) {
            ((TextView) tv).setText(data[position]);
        }
        View iv = findViewByIdName(item, "iv_image");
        if (iv instanceof ImageView) {
            int icon = iconIds != null && position < iconIds.length ? iconIds[position] : 0;
            if (icon != 0) {
                ((ImageView) iv).setImageResource(icon);
                iv.setVisibility(VISIBLE);
            } else {
                iv.setVisibility(GONE);
            }
        }
        ListContent.bindClick(this, item, position, data[position], selectListener);
    }

    private static TextView firstText(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof TextView) {
                return (TextView) v;
            }
            if (v instanceof ViewGroup) {
                TextView t = firstText((ViewGroup) v);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private final class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(createItem(parent)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem(holder.itemView, position);
        }

        @Override
        public int getItemCount() {
            return data.length;
        }
    }
}
