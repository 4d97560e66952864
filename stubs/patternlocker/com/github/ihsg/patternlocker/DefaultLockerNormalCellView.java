/*
 * Part of the stand-in for ihsg's PatternLocker (not served by any registry): draws a cell that
 * is not hit (an outlined, filled circle) and holds the view's DefaultStyleDecorator, which the
 * app (PatternKeywordFragment) reads through getStyleDecorator().
 */
package com.github.ihsg.patternlocker;

import android.graphics.Canvas;
import android.graphics.Paint;

public class DefaultLockerNormalCellView {

    private final DefaultStyleDecorator styleDecorator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    DefaultLockerNormalCellView(DefaultStyleDecorator styleDecorator) {
        this.styleDecorator = styleDecorator;
    }

    public DefaultStyleDecorator getStyleDecorator() {
        return styleDecorator;
    }

    void draw(Canvas canvas, float cx, float cy, float radius) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(styleDecorator.getFillColor());
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, styleDecorator.getLineWidth() / 2f));
        paint.setColor(styleDecorator.getNormalColor());
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
