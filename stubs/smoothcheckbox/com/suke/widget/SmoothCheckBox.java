/*
 * Stand-in for com.suke.widget.SmoothCheckBox (andyxialm's SmoothCheckBox, not served by any
 * registry). Written from the app's callers (RecheckCenterPopup, list adapters): a round check box
 * drawn on a Canvas. A tap toggles it (unless the app sets its own OnClickListener); every change
 * of state, from a tap or from setChecked, is reported to the OnCheckedChangeListener.
 * setChecked(checked, true) animates the change. android:colorAccent on the view sets the checked
 * colour (default: the theme's accent); android:clickable="false" (e.g. in list rows whose
 * adapter does the toggling) leaves taps to the parent.
 */
package com.suke.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * Draws a round check box whose coloured fill grows with progress from 0 to 1, while its white
 * tick fades in at the same rate. setChecked stores the state, animates progress over 200 ms when
 * asked and attached, and then reports any change to the listener. The click listener set in the
 * constructor sends taps through toggle().
 */
public class SmoothCheckBox extends View implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    private boolean checked = false;
    private float progress = 0f; // 0 unchecked .. 1 checked, drawn
    private ValueAnimator animator;
    private OnCheckedChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private final int checkedColor;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int color = 0xFF3F51B5;
        TypedArray theme = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        color = theme.getColor(0, color);
        theme.recycle();
        boolean tapToggles = true;
        if (attrs != null) {
            // The library reads its colours from its own styleable attributes, such as
            // color_checked, while this stub reads only android:clickable and android:colorAccent.
            int[] ids = {android.R.attr.clickable, android.R.attr.colorAccent}; // ascending ids
            TypedArray a = context.obtainStyledAttributes(attrs, ids, defStyleAttr, 0);
            tapToggles = a.getBoolean(0, true);
            color = a.getColor(1, color);
            a.recycle();
        }
        checkedColor = color;
        if (tapToggles) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle();
                }
            });
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked, true);
    }

    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    public void setChecked(boolean checked, boolean animate) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        boolean changed = this.checked != checked;
        this.checked = checked;
        float target = checked ? 1f : 0f;
        if (animate && changed && isAttachedToWindow()) {
            animator = ValueAnimator.ofFloat(progress, target);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            progress = target;
            invalidate();
        }
        if (changed && listener != null) listener.onCheckedChanged(this, checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferred = (int) (22 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(preferred, widthMeasureSpec), resolveSize(preferred, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float r = Math.min(w, h) / 2f;
        if (r <= 0) return;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float stroke = Math.max(1f, r / 8f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, cy, r - stroke / 2f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFDFDFDF);
        canvas.drawCircle(cx, cy, r - stroke / 2f, paint);
        if (progress > 0f) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(checkedColor);
            canvas.drawCircle(cx, cy, r * progress, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke * 1.5f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(0xFFFFFFFF);
            paint.setAlpha((int) (255 * progress));
            tick.reset();
            tick.moveTo(cx - r * 0.45f, cy + r * 0.02f);
            tick.lineTo(cx - r * 0.12f, cy + r * 0.33f);
            tick.lineTo(cx + r * 0.45f, cy - r * 0.3f);
            canvas.drawPath(tick, paint);
            paint.setAlpha(255);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
            progress = checked ? 1f : 0f;
        }
        super.onDetachedFromWindow();
    }
}
