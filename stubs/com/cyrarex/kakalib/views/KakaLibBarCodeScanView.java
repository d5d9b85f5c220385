// Stand-in for the kakalib scanning library: the scan frame with a sweeping line while scanning.
package com.cyrarex.kakalib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class KakaLibBarCodeScanView extends View {
    private static final long SWEEP_MILLIS = 2000;
    private final Paint paint = new Paint();
    private boolean scanning;

    public KakaLibBarCodeScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void startScanAnim() {
        scanning = true;
        invalidate();
    }

    public void stopScanAnim() {
        scanning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, paint);
        if (scanning) {
            float y = getHeight() * (SystemClock.uptimeMillis() % SWEEP_MILLIS) / (float) SWEEP_MILLIS;
            canvas.drawLine(0, y, getWidth(), y, paint);
            postInvalidateDelayed(40);
        }
    }
}
