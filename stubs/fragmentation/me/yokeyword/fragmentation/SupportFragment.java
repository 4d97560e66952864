/*
 * Stand-in for me.yokeyword.fragmentation.SupportFragment (Fragmentation, not served by any
 * registry). Written from the app's callers (its BaseFragment and the fragments below it): an
 * androidx Fragment with
 *  - visibility hooks: onSupportVisible() / onSupportInvisible() on every show and hide (resume,
 *    pause, hide, show, the parent fragment's own visibility), onLazyInitView(Bundle) once before
 *    the first onSupportVisible(), onEnterAnimationEnd(Bundle) once the enter transition is over;
 *  - navigation within its container: start(f[, launchMode]), startForResult(f, requestCode),
 *    startWithPop(f), pop(), popTo(cls, includeTarget), with results through
 *    setFragmentResult(resultCode, data) and onFragmentResult(requestCode, resultCode, data);
 *  - onBackPressedSupport() (true consumes the back press), hideSoftInput(), showSoftInput(view),
 *    isSupportVisible() and _mActivity, the host SupportActivity.
 */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment implements ISupportFragment {

    /** The host activity, set in onAttach (null when the host is not a SupportActivity). */
    protected SupportActivity _mActivity;

    private boolean supportVisible;
    private boolean lazyInitDone;
    private boolean enterAnimPending;
    private boolean enterAnimEndDone;
    private Bundle savedState;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SupportFragment() {
    }

    // ---------------------------------------------------------------- lifecycle

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        FragmentActivity a = getActivity();
        _mActivity = a instanceof SupportActivity ? (SupportActivity) a : null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enterAnimEndDone = false;
        // runs after the transaction that added the view, which has set enterAnimPending if an
        // enter animation plays
        handler.post(() -> {
            if (!enterAnimPending) {
                dispatchEnterAnimationEnd();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && isParentSupportVisible()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchSupportVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            dispatchSupportVisible(!hidden && isParentSupportVisible());
        }
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        dispatchSupportVisible(false);
        lazyInitDone = false;
        enterAnimPending = false;
        super.onDestroyView();
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (nextAnim != 0 || !FragmentStack.ANIMATIONS) {
            return null;
        }
        boolean pop;
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            pop = false;
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            pop = true;
        } else {
            return null;
        }
        FragmentAnimator animator = _mActivity != null ? _mActivity.getFragmentAnimator() : null;
        Animation a = animator != null ? animator.createAnimation(requireContext(), enter, pop) : null;
        if (a != null && enter && !pop) {
            enterAnimPending = true;
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    enterAnimPending = false;
                    dispatchEnterAnimationEnd();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        return a;
    }

    // ---------------------------------------------------------------- hooks

    /** Once, before the first onSupportVisible() of this view. */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    /** Each time the fragment becomes visible to the user. */
    public void onSupportVisible() {
    }

    /** Each time the fragment stops being visible to the user. */
    public void onSupportInvisible() {
    }

    /** Once the enter transition of this view is over (at once when there is none). */
    public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
    }

    /** A back press while this fragment is active; true consumes it. */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    @Override
    public final boolean isSupportVisible() {
        return supportVisible;
    }

    // ---------------------------------------------------------------- navigation

    public void start(ISupportFragment toFragment) {
        start(toFragment, STANDARD);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        if (!isAdded()) {
            return;
        }
        FragmentStack.start(getParentFragmentManager(), this, FragmentStack.asFragment(toFragment),
                launchMode, null, false);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        if (!isAdded()) {
            return;
        }
        FragmentStack.start(getParentFragmentManager(), this, FragmentStack.asFragment(toFragment),
                STANDARD, requestCode, false);
    }

    /** Starts {@code toFragment} in place of this one. */
    public void startWithPop(ISupportFragment toFragment) {
        if (!isAdded()) {
            return;
        }
        FragmentStack.start(getParentFragmentManager(), this, FragmentStack.asFragment(toFragment),
                STANDARD, null, true);
    }

    /**
     * Pops the top fragment of this fragment's container (a root fragment stays). Once this
     * fragment has been popped, a further call does nothing.
     */
    public void pop() {
        if (!isAdded() || isRemoving()) {
            return;
        }
        FragmentStack.pop(getParentFragmentManager(),
                FragmentStack.top(getParentFragmentManager(), getId()));
    }

    /** Pops back to the fragment of that class below this one, and it too if includeTarget. */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        if (!isAdded()) {
            return;
        }
        FragmentStack.popTo(getParentFragmentManager(), targetFragmentClass, includeTargetFragment);
    }

    /** The result that the fragment which startForResult'ed this one gets when this one pops. */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        Bundle args = getArguments();
        if (args == null) {
            return; // not started for a result
        }
        args.putInt(FragmentStack.KEY_RESULT_CODE, resultCode);
        args.putBundle(FragmentStack.KEY_RESULT_DATA, bundle);
    }

    // ---------------------------------------------------------------- soft input

    public void hideSoftInput() {
        Context c = getContext();
        if (c == null) {
            return;
        }
        View v = getActivity() != null ? getActivity().getCurrentFocus() : null;
        if (v == null) {
            v = getView();
        }
        if (v == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void showSoftInput(final View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // ---------------------------------------------------------------- internals

    private boolean isParentSupportVisible() {
        Fragment parent = getParentFragment();
        return !(parent instanceof SupportFragment) || ((SupportFragment) parent).isSupportVisible();
    }

    void dispatchSupportVisible(boolean visible) {
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                onLazyInitView(savedState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment && child.isResumed()) {
                    ((SupportFragment) child).dispatchSupportVisible(visible && !child.isHidden());
                }
            }
        }
    }

    private void dispatchEnterAnimationEnd() {
        if (enterAnimEndDone || getView() == null) {
            return;
        }
        enterAnimEndDone = true;
        onEnterAnimationEnd(savedState);
    }
}
