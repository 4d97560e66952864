/*
 * Stand-in for com.michaldrabik.tapbarmenulib.TapBarMenu (michaldrabik's TapBarMenu, not served by
 * any registry). Written from the app's callers (AudioList/Gallery/VideoList activities): a
 * horizontal LinearLayout whose child views are the menu items. Closed, it draws a round button
 * with a "+" and hides its items; open, it draws a rounded bar and shows them. toggle() switches,
 * close() closes, isOpened() tells. The app wires its own OnClickListener to toggle().
 * android:colorAccent on the view sets the button/bar colour (default: the theme's accent).
 */
package com.michaldrabik.tapbarmenulib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class TapBarMenu extends LinearLayout {

    private boolean opened = false;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint icon = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public TapBarMenu(Context context) {
        this(context, null);
    }

    public TapBarMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TapBarMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setWillNotDraw(false);
        setClickable(true);
        int button = (int) (56 * getResources().getDisplayMetrics().density);
        if (getMinimumHeight() == 0) setMinimumHeight(button);
        if (getMinimumWidth() == 0) setMinimumWidth(button);
        int color = 0xFF3F51B5;
        TypedArray theme = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        color = theme.getColor(0, color);
        theme.recycle();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.colorAccent}, defStyleAttr, 0);
            color = a.getColor(0, color);
            a.recycle();
        }
        fill.setColor(color);
        icon.setColor(0xFFFFFFFF);
        icon.setStyle(Paint.Style.STROKE);
        icon.setStrokeCap(Paint.Cap.ROUND);
        icon.setStrokeWidth(2.5f * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setVisibility(opened ? VISIBLE : GONE);
    }

    public boolean isOpened() {
        return opened;
    }

    public void toggle() {
        if (opened) close();
        else open();
    }

    public void close() {
        setOpened(false);
    }

    private void open() {
        setOpened(true);
    }

    private void setOpened(boolean open) {
        opened = open;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(open ? VISIBLE : GONE);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        if (w <= 0 || h <= 0) return;
        if (opened) {
            rect.set(0, 0, w, h);
            canvas.drawRoundRect(rect, h / 2f, h / 2f, fill);
        } else {
            float r = Math.min(w, h) / 2f;
            float cx = w / 2f;
            float cy = h / 2f;
            canvas.drawCircle(cx, cy, r, fill);
            float arm = r * 0.4f;
            canvas.drawLine(cx - arm, cy, cx + arm, cy, icon);
            canvas.drawLine(cx, cy - arm, cx, cy + arm, icon);
        }
    }
}
