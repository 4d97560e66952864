/*
 * Part of the stand-in for Fragmentation (me.yokeyword.fragmentation, not served by any registry):
 * the fragment stack behind SupportActivity and SupportFragment, on plain FragmentManager
 * transactions. Not a library class; package-private.
 *
 * The stack is kept in the FragmentManager itself, not in its back stack: start() adds the new
 * fragment to the container of the one it starts from and hides that one; the new fragment's
 * arguments remember where it came from (FragmentManager.putFragment), and pop() removes the top
 * fragment and shows that one again. Root fragments (loadRootFragment, loadMultipleRootFragment)
 * carry a flag and are never popped. Every transaction is committed now
 * (commitNowAllowingStateLoss), so the result is in place when the call returns; when the
 * FragmentManager is busy executing transactions it is committed for the next round instead.
 */
package me.yokeyword.fragmentation;

import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

final class FragmentStack {

    static final String KEY_ROOT = "fragmentation_arg_root";
    static final String KEY_FROM = "fragmentation_arg_from";
    static final String KEY_REQUEST_CODE = "fragmentation_arg_request_code";
    static final String KEY_RESULT_CODE = "fragmentation_arg_result_code";
    static final String KEY_RESULT_DATA = "fragmentation_arg_result_data";

    /** Activity.RESULT_CANCELED, the result of a fragment that set none. */
    static final int RESULT_CANCELED = 0;

    /**
     * Transition animations are left out under Robolectric, whose paused main looper would keep a
     * hidden fragment's view on screen until a test advanced the clock.
     */
    static final boolean ANIMATIONS = !"robolectric".equals(Build.FINGERPRINT);

    private FragmentStack() {
    }

    static Fragment asFragment(ISupportFragment f) {
        if (f == null) {
            return null;
        }
        if (!(f instanceof Fragment)) {
            throw new IllegalArgumentException(f.getClass().getName() + " is not a Fragment");
        }
        return (Fragment) f;
    }

    static Bundle args(Fragment f) {
        Bundle b = f.getArguments();
        if (b == null) {
            b = new Bundle();
            f.setArguments(b);
        }
        return b;
    }

    static String tag(Fragment f) {
        return f.getClass().getName();
    }

    static void commit(FragmentTransaction ft) {
        try {
            ft.commitNowAllowingStateLoss();
        } catch (IllegalStateException busy) {
            // called from inside a transaction (e.g. a fragment's onCreateView): run it next
            ft.commitAllowingStateLoss();
        }
    }

    static boolean isRoot(Fragment f) {
        Bundle b = f.getArguments();
        return b != null && b.getBoolean(KEY_ROOT, false);
    }

    /** The fragments added to the manager and not being removed, in the order they were added. */
    static List<Fragment> added(FragmentManager fm) {
        List<Fragment> out = new ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            if (f != null && f.isAdded() && !f.isRemoving()) {
                out.add(f);
            }
        }
        return out;
    }

    /**
     * The top fragment: the last added one that is shown, in the given container (any container
     * for 0); the last added one when all are hidden; null when there is none.
     */
    static Fragment top(FragmentManager fm, int containerId) {
        List<Fragment> list = added(fm);
        Fragment last = null;
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (containerId != 0 && f.getId() != containerId) {
                continue;
            }
            if (!f.isHidden()) {
                return f;
            }
            if (last == null) {
                last = f;
            }
        }
        return last;
    }

    /** The deepest shown fragment, through the child managers. */
    static Fragment active(FragmentManager fm) {
        Fragment top = top(fm, 0);
        if (top == null || top.isHidden()) {
            return top;
        }
        Fragment child = top.isAdded() ? active(top.getChildFragmentManager()) : null;
        return child != null && !child.isHidden() ? child : top;
    }

    @SuppressWarnings("unchecked")
    static <T> T find(FragmentManager fm, Class<T> cls) {
        List<Fragment> list = added(fm);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getClass() == cls) {
                return (T) list.get(i);
            }
        }
        return null;
    }

    /** The fragment that {@code f} was started from, while it is still there; else null. */
    static Fragment from(Fragment f) {
        Bundle b = f.getArguments();
        FragmentManager fm = f.isAdded() ? f.getParentFragmentManager() : null;
        if (b == null || fm == null || !b.containsKey(KEY_FROM)) {
            return null;
        }
        try {
            Fragment from = fm.getFragment(b, KEY_FROM);
            return from != null && from.isAdded() && !from.isRemoving() ? from : null;
        } catch (IllegalStateException gone) {
            return null;
        }
    }

    static boolean canPop(Fragment top) {
        return top != null && top.isAdded() && !top.isRemoving() && !isRoot(top);
    }

    private static void animate(FragmentTransaction ft, int transit) {
        if (ANIMATIONS) {
            ft.setTransition(transit);
        }
    }

    // ---------------------------------------------------------------- loading roots

    static void loadRoot(FragmentManager fm, int containerId, Fragment f, boolean allowAnim) {
        if (f.isAdded()) {
            return;
        }
        args(f).putBoolean(KEY_ROOT, true);
        FragmentTransaction ft = fm.beginTransaction();
        if (allowAnim) {
            animate(ft, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        ft.add(containerId, f, tag(f));
        commit(ft);
    }

    static void loadMultiple(FragmentManager fm, int containerId, int showPosition, Fragment[] fs) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fs.length; i++) {
            Fragment f = fs[i];
            if (f == null || f.isAdded()) {
                continue;
            }
            args(f).putBoolean(KEY_ROOT, true);
            ft.add(containerId, f, tag(f));
            if (i != showPosition) {
                ft.hide(f);
            }
        }
        commit(ft);
    }

    /**
     * Shows {@code show} and hides {@code hide}; with no {@code hide}, every other fragment of the
     * same container. A fragment that is not added stands for the added one of its class (as after
     * the activity was recreated).
     */
    static void showHide(FragmentManager fm, Fragment show, Fragment hide) {
        if (show != null && !show.isAdded()) {
            Fragment same = (Fragment) find(fm, show.getClass());
            show = same;
        }
        if (show == null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        if (hide != null) {
            if (!hide.isAdded()) {
                hide = (Fragment) find(fm, hide.getClass());
            }
            if (hide != null && hide != show && !hide.isHidden()) {
                ft.hide(hide);
            }
        } else {
            for (Fragment f : added(fm)) {
                if (f != show && f.getId() == show.getId() && !f.isHidden()) {
                    ft.hide(f);
                }
            }
        }
        if (show.isHidden()) {
            ft.show(show);
        }
        commit(ft);
    }

    // ---------------------------------------------------------------- start / pop

    /**
     * Adds {@code to} on top of {@code from} (in from's container, hiding from). With a request
     * code, {@code from} gets to's result when to is popped.
     */
    static void start(FragmentManager fm, Fragment from, Fragment to, int launchMode,
                      Integer requestCode, boolean popFrom) {
        if (from == null || to == null || to.isAdded()) {
            return;
        }
        int containerId = from.getId();
        if (launchMode == ISupportFragment.SINGLETOP) {
            Fragment top = top(fm, containerId);
            if (top != null && top.getClass() == to.getClass()) {
                return;
            }
        } else if (launchMode == ISupportFragment.SINGLETASK) {
            Fragment existing = (Fragment) find(fm, to.getClass());
            if (existing != null && existing.getId() == containerId) {
                popTo(fm, existing, false);
                return;
            }
        }
        Bundle b = args(to);
        Fragment below = popFrom ? from(from) : from;
        if (below != null) {
            fm.putFragment(b, KEY_FROM, below);
        }
        if (requestCode != null) {
            b.putInt(KEY_REQUEST_CODE, requestCode);
        }
        FragmentTransaction ft = fm.beginTransaction();
        animate(ft, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(containerId, to, tag(to));
        if (popFrom) {
            ft.remove(from);
        } else if (!from.isHidden()) {
            ft.hide(from);
        }
        commit(ft);
    }

    /** Removes {@code top} (never a root) and shows the fragment it was started from. */
    static void pop(FragmentManager fm, Fragment top) {
        if (!canPop(top)) {
            return;
        }
        Fragment below = from(top);
        if (below == null) {
            // no link (started some other way): the one added before it in its container
            List<Fragment> list = added(fm);
            for (int i = list.indexOf(top) - 1; i >= 0; i--) {
                if (list.get(i).getId() == top.getId()) {
                    below = list.get(i);
                    break;
                }
            }
        }
        List<Fragment> removed = new ArrayList<>();
        removed.add(top);
        remove(fm, removed, below);
    }

    /**
     * Pops every fragment above {@code target} on the chain of fragments started from it, and
     * target too when {@code includeTarget}.
     */
    static void popTo(FragmentManager fm, Fragment target, boolean includeTarget) {
        if (target == null || !target.isAdded()) {
            return;
        }
        Fragment top = top(fm, target.getId());
        List<Fragment> chain = new ArrayList<>();
        Fragment f = top;
        while (f != null && f != target) {
            chain.add(f);
            f = from(f);
        }
        if (f != target) {
            return; // target is not below the top fragment
        }
        Fragment newTop = target;
        if (includeTarget) {
            if (isRoot(target)) {
                return;
            }
            chain.add(target);
            newTop = from(target);
        }
        if (chain.isEmpty()) {
            return;
        }
        remove(fm, chain, newTop);
    }

    static void popTo(FragmentManager fm, Class<?> cls, boolean includeTarget) {
        Fragment target = (Fragment) find(fm, cls);
        popTo(fm, target, includeTarget);
    }

    private static void remove(FragmentManager fm, List<Fragment> removed, Fragment newTop) {
        // who gets which result, worked out while the links still resolve
        List<Object[]> results = new ArrayList<>();
        for (Fragment r : removed) {
            Bundle b = r.getArguments();
            if (b != null && b.containsKey(KEY_REQUEST_CODE)) {
                Fragment requester = from(r);
                if (requester instanceof ISupportFragment && !removed.contains(requester)) {
                    results.add(new Object[]{requester, b.getInt(KEY_REQUEST_CODE),
                            b.getInt(KEY_RESULT_CODE, RESULT_CANCELED),
                            b.getBundle(KEY_RESULT_DATA)});
                }
            }
        }
        FragmentTransaction ft = fm.beginTransaction();
        animate(ft, FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        for (Fragment r : removed) {
            ft.remove(r);
        }
        if (newTop != null && newTop.isHidden()) {
            ft.show(newTop);
        }
        commit(ft);
        for (Object[] r : results) {
            ((ISupportFragment) r[0]).onFragmentResult((Integer) r[1], (Integer) r[2], (Bundle) r[3]);
        }
    }
}
