/*
 * Stand-in for me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator (Fragmentation, not
 * served by any registry). Written from the app's callers (AboutAppActivity,
 * AccountInfoContainerActivity, InstructionContainerActivity, PrivateSettingContainerActivity
 * return it from onCreateFragmentAnimator()). Horizontal slides built in code: a started fragment
 * slides in from the right while the one below moves a little to the left; pop reverses it.
 */
package me.yokeyword.fragmentation.anim;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class DefaultHorizontalAnimator extends FragmentAnimator {

    public DefaultHorizontalAnimator() {
    }

    @Override
    public Animation createAnimation(Context context, boolean enter, boolean pop) {
        float from;
        float to;
        if (!pop) {
            from = enter ? 1f : 0f;
            to = enter ? 0f : -0.3f;
        } else {
            from = enter ? -0.3f : 0f;
            to = enter ? 0f : 1f;
        }
        TranslateAnimation a = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        a.setDuration(DURATION);
        a.setInterpolator(new DecelerateInterpolator());
        return a;
    }
}
