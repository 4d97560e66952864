/*
 * Stand-in for com.deadline.statebutton.StateButton (niniloveyou's StateButton, not served by
 * any registry). Written from the app's callers: a Button with rounded corners whose background
 * follows its state. A plain-colour android:background becomes a rounded shape that darkens when
 * pressed and fades when disabled; setRadius/getRadius set the corner radius (in px).
 */
package com.deadline.statebutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class StateButton extends Button {

    private float radius;

    public StateButton(Context context) {
        this(context, null);
    }

    public StateButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public StateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = 4f * getResources().getDisplayMetrics().density;
        Drawable bg = getBackground();
        if (bg instanceof ColorDrawable) {
            setBackground(stateShape(((ColorDrawable) bg).getColor()));
        } else if (bg instanceof GradientDrawable) {
            ((GradientDrawable) bg.mutate()).setCornerRadius(radius);
        }
    }

    private GradientDrawable stateShape(int color) {
        int pressed = darker(color);
        int disabled = Color.argb(Color.alpha(color) / 2, Color.red(color), Color.green(color), Color.blue(color));
        ColorStateList colors = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{android.R.attr.state_pressed},
                        new int[]{}
                },
                new int[]{disabled, pressed, color});
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(colors);
        shape.setCornerRadius(radius);
        return shape;
    }

    private static int darker(int color) {
        return Color.argb(Color.alpha(color),
                (int) (Color.red(color) * 0.85f),
                (int) (Color.green(color) * 0.85f),
                (int) (Color.blue(color) * 0.85f));
    }

    public float getRadius() {
        return radius;
    }

    /** Corner radius in px for the button's shape background. */
    public void setRadius(float radius) {
        this.radius = radius;
        Drawable bg = getBackground();
        if (bg instanceof ColorDrawable) {
            setBackground(stateShape(((ColorDrawable) bg).getColor()));
        } else if (bg instanceof GradientDrawable) {
            ((GradientDrawable) bg.mutate()).setCornerRadius(radius);
        }
    }
}
