package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 描述：用于计算的工具类
 */
public class ScrollCalculator {

    public static int computeItemCountBetween(RecyclerView.a0 state, LayoutHelper orientationHelper, View child1, View child2, RecyclerView.p manager, boolean smooth) {

        // A zero from manager.J() or state.b(), or a missing view, short-circuits to 0.
        if (manager.J() == 0 || state.b() == 0 || child1 == null || child2 == null) {
            return 0;
        }
        if (!smooth) {
            // This is an inclusive difference of the two h0 values, e.g. 3 and 7 give 5.
            return Math.abs(manager.h0(child1) - manager.h0(child2)) + 1;
        }
        final int spaceBetweenChildren =
                orientationHelper.getEnd(child2) - orientationHelper.getStart(child1);
        // Smooth mode returns pixels, not a count, capped at the helper's total space.
        final int visibleChildren = Math.min(orientationHelper.getTotalSpace(), spaceBetweenChildren);
        return visibleChildren;
    }

    public static int computeScrollOffsetBetween(RecyclerView.a0 state, LayoutHelper orientationHelper, View child1, View child2, RecyclerView.p manager, boolean smooth,
                                                 boolean reverseLayout) {

        if (manager.J() == 0 || state.b() == 0 || child1 == null || child2 == null) {
            return 0;
        }

        final int minPosition = Math.min(manager.h0(child1), manager.h0(child2));
        final int maxPosition = Math.max(manager.h0(child1), manager.h0(child2));
        // In reverse layout the count runs from the far end, e.g. state.b() = 20 and maxPosition
        // 15 give 4.
        final int itemsBefore = reverseLayout
                ? Math.max(0, state.b() - maxPosition - 1)
                : Math.max(0, minPosition);
        if (!smooth) {
            return itemsBefore;
        }
        final int laidOutArea = Math.abs(orientationHelper.getEnd(child2) - orientationHelper.getStart(child1));
        final int itemRange = Math.abs(manager.h0(child1) - manager.h0(child2)) + 1;
        // For example, 500 px spread over 5 items gives 100 px per item.
        final float avgSizePerRow = (float) laidOutArea / itemRange;

        // Adds how far child1 starts before the padded start, so a partly hidden first child still
        // counts.
        return Math.round(itemsBefore * avgSizePerRow
                + (orientationHelper.getStartAfterPadding() - orientationHelper.getStart(child1)));
    }


    public static int computeScrollExtentBetween(RecyclerView.a0 state, LayoutHelper orientationHelper, View child1, View child2, RecyclerView.p manager, boolean smooth) {

        if (manager.J() == 0 || state.b() == 0 || child1 == null || child2 == null) {
            return 0;
        }

        if (!smooth) {
            return state.b();
        }
        final int laidOutArea = orientationHelper.getEnd(child2) - orientationHelper.getStart(child1);
        final int itemRange = Math.abs(manager.h0(child1) - manager.h0(child2)) + 1;

        // The estimate is the average item size times state.b(), e.g. 100 px × 20 = 2000.
        return (int) ((float) laidOutArea / itemRange * state.b());
    }
}
