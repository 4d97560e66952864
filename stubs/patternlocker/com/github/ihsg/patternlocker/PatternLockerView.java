/*
 * Stand-in for com.github.ihsg.patternlocker.PatternLockerView (ihsg's PatternLocker 2.x, not
 * served by any registry). Written from the app's caller (PatternKeywordFragment): a 3x3 grid of
 * cells (0..8, row by row) drawn on a Canvas. A drag records the cells it passes
 * (OnPatternChangeListener.onStart / onChange / onComplete); about a second after the finger goes
 * up the drawing is wiped and onClear is called. With enableSkip false, a cell lying exactly
 * between two hit cells is hit too. updateStatus(true) draws the pattern in the error colour.
 */
package com.github.ihsg.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PatternLockerView extends View {

    private static final long FREEZE_DURATION_MS = 1000L;

    private final DefaultStyleDecorator decorator;
    private final DefaultLockerNormalCellView normalCellView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path linePath = new Path();

    private final float[] cellX = new float[9];
    private final float[] cellY = new float[9];
    private float cellRadius;
    private float hitRadius;

    private final List<Integer> hitList = new ArrayList<>();
    private boolean enableSkip = false;
    private boolean isError = false;
    private boolean drawing = false;
    private float fingerX;
    private float fingerY;
    private OnPatternChangeListener listener;

    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearHitState();
        }
    };
    private boolean clearPending = false;

    public PatternLockerView(Context context) {
        this(context, null);
    }

    public PatternLockerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Colours and line width come only from the fixed values below and the layout's attributes are
     * not read, whereas the library's view reads them from its own plv_ layout attributes.
     */
    public PatternLockerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        decorator = new DefaultStyleDecorator(0xFF9E9E9E, 0xFFFFFFFF, 0xFF2196F3, 0xFFF44336, 2f * density);
        normalCellView = new DefaultLockerNormalCellView(decorator);
    }

    public DefaultLockerNormalCellView getNormalCellView() {
        return normalCellView;
    }

    public void setEnableSkip(boolean enableSkip) {
        this.enableSkip = enableSkip;
    }

    public void setOnPatternChangedListener(OnPatternChangeListener listener) {
        this.listener = listener;
    }

    /** isError true draws the current pattern in the error colour. */
    public void updateStatus(boolean isError) {
        this.isError = isError;
        invalidate();
    }

    /** Wipes the drawn pattern and reports onClear. */
    public void clearHitState() {
        removeCallbacks(clearRunnable);
        clearPending = false;
        hitList.clear();
        isError = false;
        drawing = false;
        invalidate();
        if (listener != null) listener.onClear(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferred = (int) (300 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(preferred, widthMeasureSpec), resolveSize(preferred, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float availW = w - getPaddingLeft() - getPaddingRight();
        float availH = h - getPaddingTop() - getPaddingBottom();
        float size = Math.max(0f, Math.min(availW, availH));
        float span = size / 3f;
        float left = getPaddingLeft() + (availW - size) / 2f;
        float top = getPaddingTop() + (availH - size) / 2f;
        for (int i = 0; i < 9; i++) {
            cellX[i] = left + (i % 3 + 0.5f) * span;
            cellY[i] = top + (i / 3 + 0.5f) * span;
        }
        cellRadius = span * 0.3f;
        hitRadius = span * 0.4f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int activeColor = isError ? decorator.getErrorColor() : decorator.getHitColor();
        for (int i = 0; i < 9; i++) {
            if (hitList.contains(i)) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(decorator.getFillColor());
                canvas.drawCircle(cellX[i], cellY[i], cellRadius, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(Math.max(1f, decorator.getLineWidth() / 2f));
                paint.setColor(activeColor);
                canvas.drawCircle(cellX[i], cellY[i], cellRadius, paint);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cellX[i], cellY[i], cellRadius / 3f, paint);
            } else {
                normalCellView.draw(canvas, cellX[i], cellY[i], cellRadius);
            }
        }
        if (hitList.isEmpty()) return;
        linePath.reset();
        int first = hitList.get(0);
        linePath.moveTo(cellX[first], cellY[first]);
        for (int k = 1; k < hitList.size(); k++) {
            int c = hitList.get(k);
            linePath.lineTo(cellX[c], cellY[c]);
        }
        if (drawing) linePath.lineTo(fingerX, fingerY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(decorator.getLineWidth());
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(activeColor);
        canvas.drawPath(linePath, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (clearPending) clearHitState();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                drawing = true;
                isError = false;
                fingerX = event.getX();
                fingerY = event.getY();
                if (listener != null) listener.onStart(this);
                tryHit(fingerX, fingerY);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!drawing) return true;
                fingerX = event.getX();
                fingerY = event.getY();
                tryHit(fingerX, fingerY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!drawing) return true;
                drawing = false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                if (!hitList.isEmpty()) {
                    if (listener != null) listener.onComplete(this, new ArrayList<>(hitList));
                    clearPending = true;
                    postDelayed(clearRunnable, FREEZE_DURATION_MS);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void tryHit(float x, float y) {
        for (int i = 0; i < 9; i++) {
            if (hitList.contains(i)) continue;
            float dx = x - cellX[i];
            float dy = y - cellY[i];
            if (dx * dx + dy * dy > hitRadius * hitRadius) continue;
            if (!enableSkip && !hitList.isEmpty()) {
                int last = hitList.get(hitList.size() - 1);
                int r1 = last / 3, c1 = last % 3, r2 = i / 3, c2 = i % 3;
                if ((r1 + r2) % 2 == 0 && (c1 + c2) % 2 == 0) {
                    int middle = ((r1 + r2) / 2) * 3 + (c1 + c2) / 2;
                    if (middle != i && !hitList.contains(middle)) hitList.add(middle);
                }
            }
            hitList.add(i);
            if (listener != null) listener.onChange(this, new ArrayList<>(hitList));
            return;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(clearRunnable);
        super.onDetachedFromWindow();
    }
}
