/*
 * Stand-in for CheckHelper (com.luwei.checkhelper, a small JitPack library for checkable RecyclerView
 * items), not served by any registry. Written from the app's adapters (ImageAdapter, AudioFileAdapter,
 * VideoCoverAdapter, FileListAdapter, FileRecycleAdapter, MediaFolderCheckListAdapter, MaskIconAdapter,
 * AppSelectAdapter, FolderManageActivity, KeywordSettingFragment, ...).
 *
 * Bookkeeping: the helper keeps the set of checked data items (by equals) and, per data class, a
 * Checker that paints a holder as checked or unchecked and OnCheckListeners told of every change made
 * by a click or by select(). bind(d, v, view) paints v from the stored state and makes a click on
 * view toggle d (MultiCheckHelper) or check d alone (SingleCheckHelper).
 */
package com.luwei.checkhelper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class CheckHelper {

    /** Paints a holder for its data's state. */
    public interface Checker<D, V extends RecyclerView.ViewHolder> {
        void check(D d, V v);

        void unCheck(D d, V v);
    }

    /** Told when a click or select() changes an item's state. */
    public interface OnCheckListener<D, V extends RecyclerView.ViewHolder> {
        void onCheck(D d, V v, boolean isCheck);
    }

    private final Map<Class<?>, Checker> checkers = new HashMap<>();
    private final Map<Class<?>, List<OnCheckListener>> listeners = new HashMap<>();
    /** Checked items, in the order they were checked. */
    protected final Set<Object> checked = new LinkedHashSet<>();
    /** The holder each item was last bound to, and the item each holder now shows. */
    private final Map<Object, RecyclerView.ViewHolder> holderOf = new HashMap<>();
    private final Map<RecyclerView.ViewHolder, Object> dataOf = new HashMap<>();

    /** Sets the checker for items of clazz (and its subclasses). */
    public <D> void register(Class<D> clazz, Checker<? super D, ? extends RecyclerView.ViewHolder> checker) {
        checkers.put(clazz, checker);
    }

    /** Adds a listener for state changes of items of clazz. */
    public <D> void addOnCheckListener(Class<D> clazz,
                                       OnCheckListener<? super D, ? extends RecyclerView.ViewHolder> listener) {
        List<OnCheckListener> list = listeners.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(clazz, list);
        }
        list.add(listener);
    }

    /** Drops the listeners added for clazz. */
    public void removeOnCheckListener(Class<?> clazz) {
        listeners.remove(clazz);
    }

    /**
     * Ties d to holder v: paints v for d's stored state (through the Checker) and makes a click on
     * clickView change d's state.
     */
    public void bind(final Object d, final RecyclerView.ViewHolder v, View clickView) {
        remember(d, v);
        paint(d, v, checked.contains(d));
        if (clickView != null) {
            clickView.setOnClickListener(view -> onClick(d, v));
        }
    }

    /** Whether d is checked (v is not consulted). */
    public boolean isChecked(Object d, RecyclerView.ViewHolder v) {
        return checked.contains(d);
    }

    /** Sets d's state, paints v and tells the listeners when the state changed. */
    public void select(Object d, RecyclerView.ViewHolder v, boolean check) {
        if (v != null) remember(d, v);
        setState(d, v, check, true);
    }

    /** Whether any item is checked. */
    public boolean hasChecked() {
        return !checked.isEmpty();
    }

    /** Marks d checked without a holder or listeners (its row is painted when next bound). */
    public void add(Object d) {
        if (d == null) return;
        onAdd(d);
        checked.add(d);
        RecyclerView.ViewHolder v = boundHolder(d);
        if (v != null) paint(d, v, true);
    }

    /** Unchecks every item of clazz, repaints their rows and refreshes adapter. */
    public void unCheckAll(RecyclerView.Adapter adapter, Class<?> clazz) {
        unCheckAll(clazz);
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /** Unchecks every item of clazz and repaints the rows that show them. */
    public void unCheckAll(Class<?> clazz) {
        List<Object> removed = new ArrayList<>();
        for (Object d : checked) {
            if (clazz == null || clazz.isInstance(d)) removed.add(d);
        }
        checked.removeAll(removed);
        for (Object d : removed) {
            RecyclerView.ViewHolder v = boundHolder(d);
            if (v != null) paint(d, v, false);
        }
    }

    /** A click on a bound view. */
    protected abstract void onClick(Object d, RecyclerView.ViewHolder v);

    /** Called before d joins the checked set (single mode drops the previous item here). */
    protected void onAdd(Object d) {
    }

    protected void setState(Object d, RecyclerView.ViewHolder v, boolean check, boolean notify) {
        if (d == null) return;
        boolean was = checked.contains(d);
        if (check) {
            if (!was) onAdd(d);
            checked.add(d);
        } else {
            checked.remove(d);
        }
        RecyclerView.ViewHolder holder = v != null ? v : boundHolder(d);
        if (holder != null) paint(d, holder, check);
        if (notify && was != check) notifyListeners(d, holder, check);
    }

    /** The holder showing d now, or null when d's row has been recycled for another item. */
    protected RecyclerView.ViewHolder boundHolder(Object d) {
        RecyclerView.ViewHolder v = holderOf.get(d);
        if (v == null) return null;
        Object shown = dataOf.get(v);
        return shown != null && shown.equals(d) ? v : null;
    }

    protected void paint(Object d, RecyclerView.ViewHolder v, boolean isChecked) {
        Checker checker = find(checkers, d);
        if (checker == null || v == null) return;
        if (isChecked) checker.check(d, v);
        else checker.unCheck(d, v);
    }

    private void notifyListeners(Object d, RecyclerView.ViewHolder v, boolean isChecked) {
        for (Map.Entry<Class<?>, List<OnCheckListener>> e : listeners.entrySet()) {
            if (!e.getKey().isInstance(d)) continue;
            for (OnCheckListener l : new ArrayList<>(e.getValue())) l.onCheck(d, v, isChecked);
        }
    }

    private void remember(Object d, RecyclerView.ViewHolder v) {
        Object old = dataOf.put(v, d);
        if (old != null && !old.equals(d) && holderOf.get(old) == v) holderOf.remove(old);
        holderOf.put(d, v);
    }

    private static <T> T find(Map<Class<?>, T> map, Object d) {
        if (d == null) return null;
        T exact = map.get(d.getClass());
        if (exact != null) return exact;
        for (Map.Entry<Class<?>, T> e : map.entrySet()) {
            if (e.getKey().isInstance(d)) return e.getValue();
        }
        return null;
    }

    /** Whether any checker is registered. */
    protected boolean hasCheckers() {
        return !checkers.isEmpty();
    }

    /** Whether a checker is registered for d's class. */
    protected boolean isRegistered(Object d) {
        return find(checkers, d) != null;
    }
}
