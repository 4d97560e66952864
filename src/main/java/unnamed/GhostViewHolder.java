/*
 * Keeps ghost views drawn in a container's overlay, stacked in the same order as the views they
 * stand for. The holder adds itself to the container's overlay and tags the container with itself,
 * so getHolder finds the same instance later. addGhostView builds the target's ancestor chain with
 * getParents and binary-searches the children, which compare chains through the two isOnTop
 * methods. When the last child is removed, the holder clears the tag, leaves the overlay and marks
 * itself detached; after that, adding a child or calling popToOverlayTop throws.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.transition.GhostViewPort;
import androidx.transition.R;
import androidx.transition.ViewGroupUtils;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class GhostViewHolder extends FrameLayout {

    public ViewGroup container;
    /**
     * Set to true in the constructor and false once the holder empties in onViewRemoved;
     * onViewAdded and popToOverlayTop check it.
     */
    public boolean attached;

    public GhostViewHolder(ViewGroup viewGroup) {
        super(viewGroup.getContext());
        // Lets ghost children draw outside this holder's own bounds.
        setClipChildren(false);
        this.container = viewGroup;
        this.container.setTag(R.id.ghost_view_holder, this);

        ViewGroupUtils.getOverlay(this.container).add(this);
        attached = true;
    }

    public static GhostViewHolder getHolder(ViewGroup view) {
        return (GhostViewHolder) view.getTag(R.id.ghost_view_holder);
    }

    /**
     * The recursive call runs before the add, so the list ends up root first and the view last;
     * for root R > A > v it becomes [R, A, v]. The walk stops at the first parent that is not a
     * ViewGroup.
     */
    public static void getParents(View view, ArrayList<View> ancestors) {
        final ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            getParents((View) parent, ancestors);
        }
        ancestors.add(view);
    }

    /**
     * Both views must be children of view's parent. From Lollipop on, a differing Z decides alone.
     * Otherwise the children are walked in drawing order: meeting view first means it is drawn
     * earlier, so it is below (false); meeting otherView first means view is drawn later (true).
     * If neither is found it returns true.
     */
    public static boolean isOnTop(View view, View otherView) {
        final ViewGroup parent = (ViewGroup) view.getParent();
        final int childCount = parent.getChildCount();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && view.getZ() != otherView.getZ()) {
            return view.getZ() > otherView.getZ();
        }

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(ViewGroupUtils.getChildDrawingOrder(parent, i));
            if (child == view) {
                return false;
            } else if (child == otherView) {
                break; // otherView is drawn before view
            }
        }
        return true;
    }

    /**
     * Compares two root-first chains from getParents and finds the first depth where they differ;
     * those two ancestors share a parent, so the single-view isOnTop decides. If one chain is a
     * prefix of the other, the deeper view counts as on top: [R, A, v] against [R, A] gives
     * minLength 2, so the loop finds no difference and the result is true, while the reverse gives
     * false.
     */
    public static boolean isOnTop(ArrayList<View> parents, ArrayList<View> otherParents) {

        if (!parents.isEmpty()
                && !otherParents.isEmpty()
                && parents.get(0) == otherParents.get(0)) {
            final int minLength = Math.min(parents.size(), otherParents.size());
            for (int i = 1; i < minLength; i++) {
                final View parent = parents.get(i);
                final View otherParent = otherParents.get(i);
                if (parent != otherParent) {
                    return isOnTop(parent, otherParent);
                }
            }
            return otherParents.size() == minLength;
        }
        return true; // views do not share a root
    }

    public void addGhostView(GhostViewPort ghostView) {
        final ArrayList<View> ancestors = new ArrayList<>();
        getParents(ghostView.mView, ancestors);
        // The search returns a value from 0 to getChildCount(); the top value fails the range
        // check and the ghost is appended at the end.
        final int index = getInsertIndex(ancestors);
        if (index >= 0 && index < getChildCount()) {
            addView(ghostView, index);
        } else {
            addView(ghostView);
        }
    }

    // Binary search over the children, which are kept in drawing order of their targets.
    public final int getInsertIndex(ArrayList<View> newAncestors) {
        // One list is reused for every probe and cleared after each comparison. Low ends at the
        // first child whose target is drawn above the new view. With three children, where the new
        // view is above children 0 and 1 but not 2: mid=1 is on top so low=2, mid=2 is not so
        // high=1, and 2 is returned.
        final ArrayList<View> ancestors = new ArrayList<>();
        int low = 0;
        int high = getChildCount() - 1;
        while (low <= high) {
            final int mid = (low + high) / 2;
            // Every child is taken to be a GhostViewPort; any other child type fails this cast.
            final GhostViewPort midGhost = (GhostViewPort) getChildAt(mid);
            getParents(midGhost.mView, ancestors);
            if (isOnTop(newAncestors, ancestors)) {
                low = mid + 1;
            } else {
                high = mid - 1;
            }
            ancestors.clear();
        }
        return low;
    }

    /**
     * Removing and re-adding moves the holder to the end of the overlay's children.
     */
    public void popToOverlayTop() {
        if (!attached) {
            throw new IllegalStateException("This GhostViewHolder is detached!");
        }
        ViewGroupUtils.getOverlay(container).remove(this);
        ViewGroupUtils.getOverlay(container).add(this);
    }

    @Override
    public void onViewAdded(View child) {
        if (!attached) {
            throw new IllegalStateException("This GhostViewHolder is detached!");
        }
        super.onViewAdded(child);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // The check accepts a count that still includes the child being removed as well as one
        // that no longer does; either way the holder is empty and detaches itself.
        if ((getChildCount() == 1 && getChildAt(0) == child) || getChildCount() == 0) {
            container.setTag(R.id.ghost_view_holder, null);
            ViewGroupUtils.getOverlay(container).remove(this);
            attached = false;
        }
    }
}
