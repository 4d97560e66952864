/*
 * Stand-in for qg.odm.animatedfloatingbutton.AnimatedFloatingButton (library not served by any
 * registry). Written from the app's callers (CodeBookFragment, MultiFileFragment): a round,
 * raised image button (android:src is its icon; without an android:background it gets an oval of
 * the theme's accent colour) that show() and hide() bring in and out with the chosen animation.
 */
package qg.odm.animatedfloatingbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AnimatedFloatingButton extends ImageView {

    public enum AnimationType {
        SCALE
    }

    private static final long DURATION_MS = 200L;

    private AnimationType animationType = AnimationType.SCALE;
    private boolean shown = true;

    public AnimatedFloatingButton(Context context) {
        this(context, null);
    }

    public AnimatedFloatingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
        setScaleType(ScaleType.CENTER);
        float density = getResources().getDisplayMetrics().density;
        if (getBackground() == null) {
            TypedArray theme = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
            int color = theme.getColor(0, 0xFF3F51B5);
            theme.recycle();
            ShapeDrawable oval = new ShapeDrawable(new OvalShape());
            oval.getPaint().setColor(color);
            setBackground(oval);
        }
        if (getElevation() == 0f) setElevation(6 * density);
        shown = getVisibility() == VISIBLE;
    }

    public void setAnimationType(AnimationType animationType) {
        if (animationType != null) this.animationType = animationType;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferred = (int) (56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(preferred, widthMeasureSpec), resolveSize(preferred, heightMeasureSpec));
    }

    /** Brings the button in (scaling up from nothing). Does nothing when already shown. */
    public void show() {
        if (shown) return;
        shown = true;
        animate().cancel();
        setVisibility(VISIBLE);
        if (getScaleX() >= 1f) {
            setScaleX(0f);
            setScaleY(0f);
        }
        animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS).setListener(null).start();
    }

    /** Takes the button out (scaling down to nothing), then makes it invisible. */
    public void hide() {
        if (!shown) return;
        shown = false;
        animate().cancel();
        animate().scaleX(0f).scaleY(0f).setDuration(DURATION_MS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!shown) setVisibility(INVISIBLE);
            }
        }).start();
    }
}
