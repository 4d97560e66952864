/*
 * Stand-in for com.chaychan.library.BottomBarLayout (chaychan's BottomBarLayout, not served by any
 * registry). Written from the app's callers (MainActivity, FeedbackActivity): a horizontal
 * LinearLayout whose direct children are the tabs. Tapping a child selects it (setSelected(true),
 * the others false) and reports (child, previousPosition, currentPosition) to the listener.
 * Layouts give plain child views with android: attributes only; a child whose own
 * OnClickListener the app sets later (e.g. a centre "add" button) keeps that listener instead.
 */
package com.chaychan.library;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBarLayout extends LinearLayout {

    /** Called when the user taps a tab other than the current one. */
    public interface OnItemSelectedListener {
        void onItemSelected(View bottomBarItem, int previousPosition, int currentPosition);
    }

    private OnItemSelectedListener onItemSelectedListener;
    private int currentItem = 0;

    public BottomBarLayout(Context context) {
        this(context, null);
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(tabClick);
        refreshSelection();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (currentItem >= getChildCount()) currentItem = Math.max(0, getChildCount() - 1);
        refreshSelection();
    }

    private final OnClickListener tabClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = indexOfChild(v);
            if (position < 0 || position == currentItem) return;
            int previous = currentItem;
            currentItem = position;
            refreshSelection();
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(v, previous, position);
            }
        }
    };

    private void refreshSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == currentItem);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        state.putInt("current", currentItem);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle b = (Bundle) state;
            currentItem = b.getInt("current", 0);
            if (currentItem >= getChildCount()) currentItem = 0;
            refreshSelection();
            super.onRestoreInstanceState(b.getParcelable("super"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
