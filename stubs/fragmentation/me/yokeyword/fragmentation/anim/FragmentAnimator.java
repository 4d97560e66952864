/*
 * Stand-in for me.yokeyword.fragmentation.anim.FragmentAnimator (Fragmentation, not served by any
 * registry). Written from the app's callers, which return one from
 * SupportActivity.onCreateFragmentAnimator(). Holds the four transition animations of start()
 * (enter, exit) and pop() (popEnter, popExit) as anim resource ids; 0 means none. The library's
 * own animators (DefaultHorizontalAnimator, DefaultVerticalAnimator) build theirs in code, since
 * this stand-in ships no resources.
 */
package me.yokeyword.fragmentation.anim;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class FragmentAnimator {

    /** Duration, in ms, of the animations built in code. */
    protected static final long DURATION = 300L;

    protected int enter;
    protected int exit;
    protected int popEnter;
    protected int popExit;

    public FragmentAnimator() {
    }

    public FragmentAnimator(int enter, int exit) {
        this(enter, exit, 0, 0);
    }

    public FragmentAnimator(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }

    public int getEnter() {
        return enter;
    }

    public int getExit() {
        return exit;
    }

    public int getPopEnter() {
        return popEnter;
    }

    public int getPopExit() {
        return popExit;
    }

    /**
     * The animation of a fragment that comes in ({@code enter}) or goes out, in a start()
     * ({@code pop} false) or a pop() ({@code pop} true); null for none. This base class loads the
     * resource ids; subclasses may build the animation in code instead.
     */
    public Animation createAnimation(Context context, boolean enter, boolean pop) {
        int id = pop ? (enter ? popEnter : popExit) : (enter ? this.enter : exit);
        if (id == 0) {
            return null;
        }
        return AnimationUtils.loadAnimation(context, id);
    }
}
