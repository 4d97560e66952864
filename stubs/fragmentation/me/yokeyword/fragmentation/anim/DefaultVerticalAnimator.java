/*
 * Stand-in for me.yokeyword.fragmentation.anim.DefaultVerticalAnimator (Fragmentation, not served
 * by any registry). SupportActivity.onCreateFragmentAnimator() returns it unless an activity
 * overrides that hook. Built in code: a started fragment slides up from the bottom over the one
 * below, which stays in place; pop slides it back down.
 */
package me.yokeyword.fragmentation.anim;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class DefaultVerticalAnimator extends FragmentAnimator {

    public DefaultVerticalAnimator() {
    }

    @Override
    public Animation createAnimation(Context context, boolean enter, boolean pop) {
        Animation a;
        if (!pop && enter) {
            a = slide(1f, 0f);
        } else if (pop && !enter) {
            a = slide(0f, 1f);
        } else {
            // the fragment below stays put, visible, for as long as the other one moves
            a = new AlphaAnimation(1f, 1f);
        }
        a.setDuration(DURATION);
        a.setInterpolator(new DecelerateInterpolator());
        return a;
    }

    private static Animation slide(float from, float to) {
        return new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
    }
}
