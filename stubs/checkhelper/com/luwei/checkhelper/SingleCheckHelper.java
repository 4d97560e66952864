/*
 * Stand-in for CheckHelper (com.luwei.checkhelper.SingleCheckHelper): at most one item checked; a
 * click on a bound view checks its item and unchecks the one checked before (a click on the checked
 * item keeps it). Written from the app's adapters (MediaFolderCheckListAdapter, MaskIconAdapter,
 * AppSelectAdapter).
 */
package com.luwei.checkhelper;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class SingleCheckHelper extends CheckHelper {

    @Override
    protected void onClick(Object d, RecyclerView.ViewHolder v) {
        if (!checked.contains(d)) setState(d, v, true, true);
    }

    @Override
    protected void onAdd(Object d) {
        for (Object previous : new ArrayList<>(checked)) {
            if (!previous.equals(d)) setState(previous, null, false, true);
        }
    }

    /** The checked item, or null. */
    public Object getChecked() {
        return checked.isEmpty() ? null : checked.iterator().next();
    }
}
