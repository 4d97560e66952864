/*
 * Stand-in for me.yokeyword.fragmentation.SupportActivity (Fragmentation, not served by any
 * registry). Written from the app's callers (BaseActivity and the activities below it): an
 * AppCompatActivity that hosts a stack of SupportFragments in its FragmentManager —
 * loadRootFragment, loadMultipleRootFragment, showHideFragment, findFragment, getTopFragment,
 * start, pop, popTo — picks their transition animations from onCreateFragmentAnimator(), and
 * routes the back press: to an enabled OnBackPressedCallback (an open popup) first, then to the
 * active fragment and its parents (onBackPressedSupport() true consumes it), then to the
 * activity's own onBackPressedSupport(), which pops the top fragment or, at a root fragment,
 * finishes the activity.
 */
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {

    private FragmentAnimator fragmentAnimator;

    public SupportActivity() {
    }

    // ---------------------------------------------------------------- animations

    /** The transition animations of the fragments of this activity; override to change them. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultVerticalAnimator();
    }

    public FragmentAnimator getFragmentAnimator() {
        if (fragmentAnimator == null) {
            fragmentAnimator = onCreateFragmentAnimator();
        }
        return fragmentAnimator;
    }

    // ---------------------------------------------------------------- loading

    /** Loads the root fragment of a container. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        loadRootFragment(containerId, toFragment, true, false);
    }

    /**
     * Loads the root fragment of a container. A root fragment is never popped, so addToBackStack
     * changes nothing here; allowAnim plays the enter animation.
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment,
                                 boolean addToBackStack, boolean allowAnim) {
        FragmentStack.loadRoot(getSupportFragmentManager(), containerId,
                FragmentStack.asFragment(toFragment), allowAnim);
    }

    /** Loads several root fragments into one container, showing the one at showPosition. */
    public void loadMultipleRootFragment(int containerId, int showPosition,
                                         ISupportFragment... toFragments) {
        Fragment[] fs = new Fragment[toFragments.length];
        for (int i = 0; i < fs.length; i++) {
            fs[i] = FragmentStack.asFragment(toFragments[i]);
        }
        FragmentStack.loadMultiple(getSupportFragmentManager(), containerId, showPosition, fs);
    }

    /** Shows this fragment and hides the others of its container. */
    public void showHideFragment(ISupportFragment showFragment) {
        showHideFragment(showFragment, null);
    }

    /** Shows one fragment and hides another (all others of its container when null). */
    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        FragmentStack.showHide(getSupportFragmentManager(), FragmentStack.asFragment(showFragment),
                FragmentStack.asFragment(hideFragment));
    }

    // ---------------------------------------------------------------- lookup

    /** The added fragment of exactly that class (the latest one), or null. */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return FragmentStack.find(getSupportFragmentManager(), fragmentClass);
    }

    /** The shown fragment added last, or null. */
    public ISupportFragment getTopFragment() {
        Fragment top = FragmentStack.top(getSupportFragmentManager(), 0);
        return top instanceof ISupportFragment ? (ISupportFragment) top : null;
    }

    // ---------------------------------------------------------------- navigation

    /** Starts a fragment on top of the top fragment, in its container. */
    public void start(ISupportFragment toFragment) {
        start(toFragment, ISupportFragment.STANDARD);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        FragmentStack.start(getSupportFragmentManager(),
                FragmentStack.top(getSupportFragmentManager(), 0),
                FragmentStack.asFragment(toFragment), launchMode, null, false);
    }

    /** Pops the top fragment (a root fragment stays). */
    public void pop() {
        FragmentStack.pop(getSupportFragmentManager(),
                FragmentStack.top(getSupportFragmentManager(), 0));
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        FragmentStack.popTo(getSupportFragmentManager(), targetFragmentClass, includeTargetFragment);
    }

    // ---------------------------------------------------------------- back

    @Override
    public void onBackPressed() {
        if (getOnBackPressedDispatcher().hasEnabledCallbacks()) {
            super.onBackPressed();
            return;
        }
        Fragment f = FragmentStack.active(getSupportFragmentManager());
        for (; f != null; f = f.getParentFragment()) {
            if (f instanceof ISupportFragment && ((ISupportFragment) f).onBackPressedSupport()) {
                return;
            }
        }
        onBackPressedSupport();
    }

    /**
     * The back press that no fragment consumed: pops the top fragment, or finishes the activity
     * when the top fragment is a root (or there is none).
     */
    public void onBackPressedSupport() {
        Fragment top = FragmentStack.top(getSupportFragmentManager(), 0);
        if (FragmentStack.canPop(top)) {
            FragmentStack.pop(getSupportFragmentManager(), top);
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }
}
