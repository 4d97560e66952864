/*
 * Stand-in for com.jyn.vcview.VerificationCodeView (jyn's VerificationCodeView, not served by any
 * registry). Written from the app's caller (ResetPasswordByEmailFragment): a row of one-character
 * boxes (EditTexts built in code). Typing moves to the next box, backspace on an empty box goes
 * back; every change reports onTextChange(view, code so far) and a full code reports
 * onComplete(view, code). setEmpty() clears every box.
 * android: attributes read: android:maxLength = number of boxes (default 4), android:inputType
 * (default number), android:textColor, android:textSize.
 */
package com.jyn.vcview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Arrays;

public class VerificationCodeView extends LinearLayout {

    public interface OnCodeFinishListener {
        void onTextChange(View view, String content);

        void onComplete(View view, String content);
    }

    private static final int[] ATTRS = sorted(android.R.attr.maxLength, android.R.attr.inputType,
            android.R.attr.textColor, android.R.attr.textSize);

    private static int[] sorted(int... ids) {
        int[] copy = ids.clone();
        Arrays.sort(copy);
        return copy;
    }

    private static int idx(int attr) {
        return Arrays.binarySearch(ATTRS, attr);
    }

    private EditText[] boxes;
    private OnCodeFinishListener onCodeFinishListener;
    private boolean clearing = false;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int number = 4;
        int inputType = InputType.TYPE_CLASS_NUMBER;
        ColorStateList textColor = null;
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
            number = Math.max(1, a.getInt(idx(android.R.attr.maxLength), number));
            inputType = a.getInt(idx(android.R.attr.inputType), inputType);
            textColor = a.getColorStateList(idx(android.R.attr.textColor));
            textSize = a.getDimension(idx(android.R.attr.textSize), textSize);
            a.recycle();
        }
        float density = getResources().getDisplayMetrics().density;
        boxes = new EditText[number];
        for (int i = 0; i < number; i++) {
            final int index = i;
            final EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setInputType(inputType);
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (textColor != null) box.setTextColor(textColor);
            box.setSingleLine(true);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(4 * density);
            bg.setStroke((int) Math.max(1, density), 0xFF9E9E9E);
            box.setBackground(bg);
            box.setPadding(0, 0, 0, 0);
            LayoutParams lp = new LayoutParams((int) (44 * density), (int) (44 * density));
            if (i > 0) lp.leftMargin = (int) (10 * density);
            addView(box, lp);
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (clearing) return;
                    if (s.length() > 0 && index + 1 < boxes.length) boxes[index + 1].requestFocus();
                    report();
                }
            });
            box.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && box.getText().length() == 0 && index > 0) {
                        boxes[index - 1].setText("");
                        boxes[index - 1].requestFocus();
                        return true;
                    }
                    return false;
                }
            });
            boxes[i] = box;
        }
    }

    private String code() {
        StringBuilder sb = new StringBuilder();
        for (EditText box : boxes) sb.append(box.getText());
        return sb.toString();
    }

    private void report() {
        if (onCodeFinishListener == null) return;
        String code = code();
        onCodeFinishListener.onTextChange(this, code);
        if (code.length() == boxes.length) onCodeFinishListener.onComplete(this, code);
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.onCodeFinishListener = listener;
    }

    /** Clears every box and puts the focus on the first one. */
    public void setEmpty() {
        clearing = true;
        try {
            for (EditText box : boxes) box.setText("");
        } finally {
            clearing = false;
        }
        if (boxes.length > 0) boxes[0].requestFocus();
        if (onCodeFinishListener != null) onCodeFinishListener.onTextChange(this, "");
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (EditText box : boxes) box.setEnabled(enabled);
    }
}
