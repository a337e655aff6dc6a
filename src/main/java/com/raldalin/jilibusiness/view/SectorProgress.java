/*
 * Draws progress as a white pie slice over a translucent white disc, both filling the padded area.
 * setProgress clamps the value to 0–100 and requests a redraw.
 */
package com.raldalin.jilibusiness.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring drawn as a filled pie sector (0–100) over a faint full circle.
 */
public class SectorProgress extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private int progress;

    public SectorProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        oval.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        paint.setColor(0x40FFFFFF);
        canvas.drawOval(oval, paint);
        paint.setColor(Color.WHITE);
        // The sweep starts at -90, the top, and runs clockwise: progress 25 gives a sweep of 90
        // degrees, a quarter, and useCenter closes the slice to the centre.
        canvas.drawArc(oval, -90, progress * 360f / 100, true, paint);
    }
}
