/*
 * Stand-in for com.dmingo.optionbarview.OptionBarView (DMingOu's OptionBarView, not served by any
 * registry). Written from the app's callers: a settings row with a left icon and text, and on the
 * right a text, an image, an arrow or a switch. Everything is built in code; the layout gives it
 * through android: attributes only:
 *   android:text (or android:title)  left text      android:textColor  left text colour
 *   android:summary (or android:hint) right text     android:textSize   left text size
 *   android:icon                      left image     android:src        right image
 *   android:checkable="true"          show the switch from the start (it also appears the first
 *                                     time the code uses setChecked/isChecked/the switch listener)
 *   android:checked                   the switch's first state
 * Split mode: the left part, the centre and the right part each report to the
 * OnOptionItemClickListener and the switch takes taps; otherwise the whole row is one click
 * target (the row's OnClickListener) and the switch does not take taps. setChecked from code
 * does not call the switch listener; a user's tap does.
 */
package com.dmingo.optionbarview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.Arrays;

public class OptionBarView extends LinearLayout {

    public interface OnSwitchCheckedChangeListener {
        void onCheckedChanged(OptionBarView view, boolean isChecked);
    }

    public interface OnOptionItemClickListener {
        void leftOnClick();

        void centerOnClick();

        void rightOnClick();
    }

    private final LinearLayout leftPart;
    private final ImageView leftImage;
    private final TextView leftText;
    private final View centerPart;
    private final LinearLayout rightPart;
    private final TextView rightText;
    private final ImageView rightImage;
    private final TextView arrow;
    private final Switch switchView;

    private boolean splitMode = false;
    private boolean switchShown = false;
    private boolean settingFromCode = false;
    private OnSwitchCheckedChangeListener switchListener;
    private OnOptionItemClickListener optionItemClickListener;

    // obtainStyledAttributes wants the ids in ascending order; idx() finds one in the sorted copy.
    private static final int[] ATTRS = sorted(
            android.R.attr.text, android.R.attr.title, android.R.attr.summary, android.R.attr.hint,
            android.R.attr.textColor, android.R.attr.textSize, android.R.attr.icon, android.R.attr.src,
            android.R.attr.checkable, android.R.attr.checked);

    private static int[] sorted(int... ids) {
        int[] copy = ids.clone();
        Arrays.sort(copy);
        return copy;
    }

    private static int idx(int attr) {
        return Arrays.binarySearch(ATTRS, attr);
    }

    public OptionBarView(Context context) {
        this(context, null);
    }

    public OptionBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the platform's android: attributes listed in ATTRS are read, whereas the library's view
     * is set up through its own custom layout attributes, which this stub ignores.
     */
    public OptionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (getMinimumHeight() == 0) setMinimumHeight(dp(48));
        if (getPaddingLeft() == 0 && getPaddingRight() == 0 && getPaddingTop() == 0 && getPaddingBottom() == 0) {
            setPadding(dp(16), dp(8), dp(16), dp(8));
        }

        leftPart = new LinearLayout(context);
        leftPart.setOrientation(HORIZONTAL);
        leftPart.setGravity(Gravity.CENTER_VERTICAL);
        leftImage = new ImageView(context);
        leftImage.setVisibility(GONE);
        LayoutParams lip = new LayoutParams(dp(24), dp(24));
        lip.rightMargin = dp(12);
        leftPart.addView(leftImage, lip);
        leftText = new TextView(context);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftText.setTextColor(0xFF333333);
        leftText.setSingleLine(true);
        leftPart.addView(leftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(leftPart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        centerPart = new View(context);
        addView(centerPart, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        rightPart = new LinearLayout(context);
        rightPart.setOrientation(HORIZONTAL);
        rightPart.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        rightText = new TextView(context);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        rightText.setTextColor(0xFF999999);
        rightText.setSingleLine(true);
        rightPart.addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rightImage = new ImageView(context);
        rightImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rightImage.setVisibility(GONE);
        LayoutParams rip = new LayoutParams(dp(36), dp(36));
        rip.leftMargin = dp(8);
        rightPart.addView(rightImage, rip);
        arrow = new TextView(context);
        arrow.setText("\u203A");
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        arrow.setTextColor(0xFFBBBBBB);
        LayoutParams ap = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ap.leftMargin = dp(8);
        rightPart.addView(arrow, ap);
        switchView = new Switch(context);
        switchView.setVisibility(GONE);
        LayoutParams sp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sp.leftMargin = dp(8);
        rightPart.addView(switchView, sp);
        addView(rightPart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!settingFromCode && switchListener != null) {
                    switchListener.onCheckedChanged(OptionBarView.this, isChecked);
                }
            }
        });

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
            try {
                CharSequence left = a.getText(idx(android.R.attr.text));
                if (left == null) left = a.getText(idx(android.R.attr.title));
                if (left != null) leftText.setText(left);
                CharSequence right = a.getText(idx(android.R.attr.summary));
                if (right == null) right = a.getText(idx(android.R.attr.hint));
                if (right != null) rightText.setText(right);
                ColorStateList color = a.getColorStateList(idx(android.R.attr.textColor));
                if (color != null) leftText.setTextColor(color);
                if (a.hasValue(idx(android.R.attr.textSize))) leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(idx(android.R.attr.textSize), 0f));
                Drawable icon = a.getDrawable(idx(android.R.attr.icon));
                if (icon != null) {
                    leftImage.setImageDrawable(icon);
                    leftImage.setVisibility(VISIBLE);
                }
                Drawable src = a.getDrawable(idx(android.R.attr.src));
                if (src != null) {
                    rightImage.setImageDrawable(src);
                    rightImage.setVisibility(VISIBLE);
                    arrow.setVisibility(GONE);
                }
                if (a.getBoolean(idx(android.R.attr.checkable), false)) showSwitch();
                if (a.hasValue(idx(android.R.attr.checked))) {
                    showSwitch();
                    settingFromCode = true;
                    switchView.setChecked(a.getBoolean(idx(android.R.attr.checked), false));
                    settingFromCode = false;
                }
            } finally {
                a.recycle();
            }
        }
        applySplitMode();
    }

    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void showSwitch() {
        if (switchShown) return;
        switchShown = true;
        switchView.setVisibility(VISIBLE);
        arrow.setVisibility(GONE);
        applySplitMode();
    }

    private void applySplitMode() {
        if (splitMode) {
            leftPart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (optionItemClickListener != null) optionItemClickListener.leftOnClick();
                }
            });
            centerPart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (optionItemClickListener != null) optionItemClickListener.centerOnClick();
                }
            });
            rightPart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (optionItemClickListener != null) optionItemClickListener.rightOnClick();
                }
            });
            switchView.setClickable(true);
        } else {
            leftPart.setOnClickListener(null);
            leftPart.setClickable(false);
            centerPart.setOnClickListener(null);
            centerPart.setClickable(false);
            rightPart.setOnClickListener(null);
            rightPart.setClickable(false);
            switchView.setClickable(false);
        }
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void setLeftTextColor(int color) {
        leftText.setTextColor(color);
    }

    public String getRightText() {
        return rightText.getText().toString();
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    public void setRightImage(Bitmap bitmap) {
        rightImage.setImageBitmap(bitmap);
        rightImage.setVisibility(bitmap == null ? GONE : VISIBLE);
        if (bitmap != null) arrow.setVisibility(GONE);
    }

    public boolean isSplitMode() {
        return splitMode;
    }

    public void setSplitMode(boolean splitMode) {
        this.splitMode = splitMode;
        applySplitMode();
    }

    public boolean isChecked() {
        showSwitch();
        return switchView.isChecked();
    }

    public void setChecked(boolean checked) {
        showSwitch();
        settingFromCode = true;
        try {
            switchView.setChecked(checked);
        } finally {
            settingFromCode = false;
        }
    }

    public void setOnSwitchCheckedChangeListener(OnSwitchCheckedChangeListener listener) {
        showSwitch();
        this.switchListener = listener;
    }

    public void setOnOptionItemClickListener(OnOptionItemClickListener listener) {
        this.optionItemClickListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        leftText.setEnabled(enabled);
        rightText.setEnabled(enabled);
        switchView.setEnabled(enabled);
        leftPart.setEnabled(enabled);
        centerPart.setEnabled(enabled);
        rightPart.setEnabled(enabled);
    }
}
