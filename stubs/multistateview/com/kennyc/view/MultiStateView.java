/*
 * Stand-in for com.kennyc.view.MultiStateView 2.x (Kenny Campagna's MultiStateView, not served by
 * any registry). Written from the app's callers: a FrameLayout that shows exactly one view per
 * state (CONTENT, LOADING, ERROR, EMPTY) and hides the others.
 * Layout contract: the state views are children written inside the MultiStateView, each marked by
 * android:tag="content" | "empty" | "error" | "loading" on the child itself (an <include> cannot
 * carry a tag: wrap it, or put the tag on the included layout's root). A child without one of
 * these tags is the content view. The first state is CONTENT. setViewForState gives a state view
 * from code. A state with no view shows nothing.
 */
package com.kennyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

public class MultiStateView extends FrameLayout {

    public enum ViewState {
        CONTENT, LOADING, ERROR, EMPTY
    }

    private final Map<ViewState, View> stateViews = new EnumMap<>(ViewState.class);
    private ViewState viewState = ViewState.CONTENT;
    private ViewState addingFor = null;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ViewState getViewState() {
        return viewState;
    }

    public void setViewState(ViewState state) {
        if (state == null) return;
        viewState = state;
        applyState();
    }

    /** The view shown for a state, or null when the state has none. */
    public View getView(ViewState state) {
        return stateViews.get(state);
    }

    /** Makes view the one shown for state, replacing the state's previous view. */
    public void setViewForState(View view, ViewState state) {
        View old = stateViews.remove(state);
        if (old != null && old != view) removeView(old);
        if (view.getParent() != null && view.getParent() != this) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getParent() == null) {
            addingFor = state;
            try {
                addView(view);
            } finally {
                addingFor = null;
            }
        }
        stateViews.put(state, view);
        applyState();
    }

    /** Inflates layoutRes and makes it the view shown for state. */
    public void setViewForState(int layoutRes, ViewState state) {
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        setViewForState(view, state);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        ViewState state = addingFor != null ? addingFor : stateOf(child);
        if (addingFor == null && state == ViewState.CONTENT && stateViews.containsKey(ViewState.CONTENT)) {
            // A second untagged child: keep the first as the content view, show this one with it.
            child.setVisibility(viewState == ViewState.CONTENT ? VISIBLE : GONE);
            return;
        }
        stateViews.put(state, child);
        applyState();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        for (ViewState s : ViewState.values()) {
            if (stateViews.get(s) == child) stateViews.remove(s);
        }
    }

    private static ViewState stateOf(View child) {
        Object tag = child.getTag();
        if (tag instanceof CharSequence) {
            String t = tag.toString().trim().toLowerCase(Locale.ROOT);
            if (t.equals("empty")) return ViewState.EMPTY;
            if (t.equals("error")) return ViewState.ERROR;
            if (t.equals("loading")) return ViewState.LOADING;
        }
        return ViewState.CONTENT;
    }

    private void applyState() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewState owner = null;
            for (Map.Entry<ViewState, View> e : stateViews.entrySet()) {
                if (e.getValue() == child) owner = e.getKey();
            }
            if (owner == null) owner = stateOf(child);
            child.setVisibility(owner == viewState ? VISIBLE : GONE);
        }
    }
}
