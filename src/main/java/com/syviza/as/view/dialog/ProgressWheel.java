/*
 * Custom View that draws a 270-degree stroked arc inset from its edges. Once spin() is called,
 * each onDraw advances the start angle and schedules the next frame, so the ring keeps turning
 * while the view is drawn. Nothing here stops the spin.
 */
package com.syviza.as.view.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with a gap that turns while spin() is in force.
 */
public class ProgressWheel extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private boolean mSpinning = false;
    private float mAngle = 0;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xFF3F51B5);
    }

    public void setBarWidth(int px) {
        mPaint.setStrokeWidth(px);
        invalidate();
    }

    public void spin() {
        mSpinning = true;
        invalidate();
    }

    public boolean isSpinning() {
        return mSpinning;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke falls outside the path, so insetting by half keeps the ring inside the
        // view. Example: a 6 px stroke on a 100 px view gives bounds from 3 to 97.
        float inset = mPaint.getStrokeWidth() / 2;
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mBounds, mAngle, 270, false, mPaint);
        if (mSpinning) {
            // 6 degrees every 16 ms is a full turn in 60 frames, about one second. The modulo
            // keeps the angle between 0 and 354.
            mAngle = (mAngle + 6) % 360;
            postInvalidateDelayed(16);
        }
    }
}
