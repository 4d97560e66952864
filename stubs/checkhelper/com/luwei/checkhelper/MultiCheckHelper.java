/*
 * Stand-in for CheckHelper (com.luwei.checkhelper.MultiCheckHelper): any number of items checked at
 * once; a click on a bound view toggles its item. Written from the app's adapters (see CheckHelper).
 */
package com.luwei.checkhelper;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MultiCheckHelper extends CheckHelper {

    @Override
    protected void onClick(Object d, RecyclerView.ViewHolder v) {
        setState(d, v, !checked.contains(d), true);
    }

    /** The checked items of clazz, in the order they were checked. */
    @SuppressWarnings("unchecked")
    public <D> List<D> getSelected(Class<D> clazz) {
        List<D> out = new ArrayList<>();
        for (Object d : checked) {
            if (clazz.isInstance(d)) out.add((D) d);
        }
        return out;
    }

    /** Every checked item, in the order they were checked. */
    public List<Object> getSelected() {
        return new ArrayList<>(checked);
    }

    /**
     * Checks every item of data that has a registered checker (all of them when none is registered)
     * and refreshes adapter so the rows repaint. Listeners are not told.
     */
    public void checkAll(List<?> data, RecyclerView.Adapter<?> adapter) {
        if (data != null) {
            for (Object d : data) {
                if (d != null && isRegisteredOrNone(d)) checked.add(d);
            }
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private boolean isRegisteredOrNone(Object d) {
        return isRegistered(d) || !hasCheckers();
    }
}
