/*
 * Stand-in for com.donkingliang.labels.LabelsView (donkingliang's LabelsView, not served by any
 * registry). Written from the app's callers (CreateMediaFolderActivity, TextEditActivity): a
 * wrapping row of label TextViews built in code, single selection. A tap selects the tapped
 * label (and clears the other one) and reports both changes to the OnLabelSelectChangeListener;
 * in indicator mode taps do nothing. setSelects from code does not call the listener.
 * Optional android: attributes on the view: android:textSize, android:textColor (colour or
 * selector; the selected label otherwise gets white text on the accent colour).
 */
package com.donkingliang.labels;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lays labels out in wrapping rows and, on a tap, keeps one label selected. Unlike the library's
 * LabelsView, it has no select type to choose between none, single or multi: taps always give
 * single selection. It also reads android:textSize and android:textColor instead of the library's
 * own label attributes.
 */
public class LabelsView extends ViewGroup {

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }

    private static final int[] ATTRS = sorted(android.R.attr.textSize, android.R.attr.textColor,
            android.R.attr.colorAccent);

    private static int[] sorted(int... ids) {
        int[] copy = ids.clone();
        Arrays.sort(copy);
        return copy;
    }

    private static int idx(int attr) {
        return Arrays.binarySearch(ATTRS, attr);
    }

    private final List<String> labels = new ArrayList<>();
    private boolean indicator = false;
    private OnLabelSelectChangeListener selectChangeListener;
    private float textSizePx;
    private ColorStateList textColors;
    private int accentColor = 0xFF3F51B5;
    private final int hSpace;
    private final int vSpace;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        hSpace = (int) (8 * density);
        vSpace = (int) (8 * density);
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        TypedArray theme = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        accentColor = theme.getColor(0, accentColor);
        theme.recycle();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
            textSizePx = a.getDimension(idx(android.R.attr.textSize), textSizePx);
            textColors = a.getColorStateList(idx(android.R.attr.textColor));
            accentColor = a.getColor(idx(android.R.attr.colorAccent), accentColor);
            a.recycle();
        }
        if (textColors == null) {
            textColors = new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                    new int[]{0xFFFFFFFF, 0xFF555555});
        }
    }

    public void setLabels(List<String> newLabels) {
        removeAllViews();
        labels.clear();
        if (newLabels == null) return;
        labels.addAll(newLabels);
        for (int i = 0; i < labels.size(); i++) {
            addView(makeLabel(labels.get(i), i));
        }
    }

    private TextView makeLabel(String text, final int position) {
        float density = getResources().getDisplayMetrics().density;
        final TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        label.setTextColor(textColors);
        label.setGravity(Gravity.CENTER);
        label.setSingleLine(true);
        label.setPadding((int) (12 * density), (int) (5 * density), (int) (12 * density), (int) (5 * density));
        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadius(14 * density);
        normal.setStroke((int) Math.max(1, density), 0xFFCCCCCC);
        normal.setColor(0x00000000);
        GradientDrawable selected = new GradientDrawable();
        selected.setCornerRadius(14 * density);
        selected.setColor(accentColor);
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_selected}, selected);
        bg.addState(new int[]{}, normal);
        label.setBackground(bg);
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (indicator || label.isSelected()) return;
                for (int i = 0; i < getChildCount(); i++) {
                    TextView other = (TextView) getChildAt(i);
                    if (other.isSelected()) {
                        other.setSelected(false);
                        if (selectChangeListener != null) {
                            selectChangeListener.onLabelSelectChange(other, labels.get(i), false, i);
                        }
                    }
                }
                label.setSelected(true);
                if (selectChangeListener != null) {
                    selectChangeListener.onLabelSelectChange(label, labels.get(position), true, position);
                }
            }
        });
        return label;
    }

    /** Selects exactly the given positions (out-of-range ones are ignored). */
    public void setSelects(int... positions) {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(false);
        if (positions == null) return;
        for (int p : positions) {
            if (p >= 0 && p < getChildCount()) getChildAt(p).setSelected(true);
        }
    }

    public boolean isIndicator() {
        return indicator;
    }

    /** Indicator mode shows the selection but ignores taps. */
    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        this.selectChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.UNSPECIFIED) maxWidth = Integer.MAX_VALUE;
        int contentMax = maxWidth == Integer.MAX_VALUE ? maxWidth : maxWidth - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, usedWidth = 0, totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, contentMax == Integer.MAX_VALUE ? 0 : contentMax),
                            contentMax == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            int needed = lineWidth == 0 ? cw : lineWidth + hSpace + cw;
            if (lineWidth > 0 && needed > contentMax) {
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight + vSpace;
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth = needed;
                lineHeight = Math.max(lineHeight, ch);
            }
        }
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;
        int w = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentMax = r - l - getPaddingLeft() - getPaddingRight();
        int y = getPaddingTop(), lineWidth = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            if (lineWidth > 0 && lineWidth + hSpace + cw > contentMax) {
                y += lineHeight + vSpace;
                lineWidth = 0;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + (lineWidth == 0 ? 0 : lineWidth + hSpace);
            child.layout(left, y, left + cw, y + ch);
            lineWidth = left - getPaddingLeft() + cw;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}
