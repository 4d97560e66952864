/*
 * Computes scrollbar extent, offset and range for a RecyclerView from two child views, where
 * child1 supplies the start edge and child2 the end edge. With smooth false all three values are
 * counted in items; with smooth true they are pixel figures that assume every item is as large as
 * the average across the span between the two children. Callers should pass the same smooth flag
 * to all three so their units agree.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 描述：用于计算的工具类
 */
public class ScrollCalculator {

    public static int computeScrollExtent(RecyclerView.State state, OrientationHelper orientationHelper, View child1, View child2, RecyclerView.LayoutManager manager, boolean smooth) {

        // A zero from manager.getChildCount() or state.getItemCount(), or a missing view, short-circuits to 0.
        if (manager.getChildCount() == 0 || state.getItemCount() == 0 || child1 == null || child2 == null) {
            return 0;
        }
        if (!smooth) {
            // This is an inclusive difference of the two getPosition values, e.g. 3 and 7 give 5.
            return Math.abs(manager.getPosition(child1) - manager.getPosition(child2)) + 1;
        }
        final int spaceBetweenChildren =
                orientationHelper.getDecoratedEnd(child2) - orientationHelper.getDecoratedStart(child1);
        // Pixel extent is the span from child1's decorated start to child2's decorated end, capped
        // at the helper's total space, e.g. a span of 1200 with total space 1000 gives 1000.
        return Math.min(orientationHelper.getTotalSpace(), spaceBetweenChildren);
    }

    public static int computeScrollOffset(RecyclerView.State state, OrientationHelper orientationHelper, View child1, View child2, RecyclerView.LayoutManager manager, boolean smooth,
                                                 boolean reverseLayout) {

        if (manager.getChildCount() == 0 || state.getItemCount() == 0 || child1 == null || child2 == null) {
            return 0;
        }

        // Positions are compared both ways, so either child may hold the lower adapter position.
        final int minPosition = Math.min(manager.getPosition(child1), manager.getPosition(child2));
        final int maxPosition = Math.max(manager.getPosition(child1), manager.getPosition(child2));
        // In reverse layout the count runs from the far end, e.g. state.getItemCount() = 20 and maxPosition
        // 15 give 4.
        final int itemsBefore = reverseLayout
                ? Math.max(0, state.getItemCount() - maxPosition - 1)
                : Math.max(0, minPosition);
        if (!smooth) {
            return itemsBefore;
        }
        final int laidOutArea = Math.abs(orientationHelper.getDecoratedEnd(child2) - orientationHelper.getDecoratedStart(child1));
        final int itemRange = Math.abs(manager.getPosition(child1) - manager.getPosition(child2)) + 1;
        // Average pixels per item across the span, e.g. 500 px over 5 items gives 100.
        final float avgSizePerRow = (float) laidOutArea / itemRange;

        // Adds how far child1's start lies before the padded start edge, e.g. 8 items before at
        // 100 px each with child1 starting 30 px before it gives 800 + 30 = 830.
        return Math.round(itemsBefore * avgSizePerRow
                + (orientationHelper.getStartAfterPadding() - orientationHelper.getDecoratedStart(child1)));
    }


    public static int computeScrollRange(RecyclerView.State state, OrientationHelper orientationHelper, View child1, View child2, RecyclerView.LayoutManager manager, boolean smooth) {

        if (manager.getChildCount() == 0 || state.getItemCount() == 0 || child1 == null || child2 == null) {
            return 0;
        }

        if (!smooth) {
            return state.getItemCount();
        }
        // Unlike the offset, this span is not passed through abs, so it is positive only when
        // child2 ends after child1 starts.
        final int laidOutArea = orientationHelper.getDecoratedEnd(child2) - orientationHelper.getDecoratedStart(child1);
        final int itemRange = Math.abs(manager.getPosition(child1) - manager.getPosition(child2)) + 1;

        // The estimate is the average item size times state.getItemCount(), e.g. 100 px × 20 = 2000.
        return (int) ((float) laidOutArea / itemRange * state.getItemCount());
    }
}
