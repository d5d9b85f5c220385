// Stand-in for the kakalib scanning library: marks where a code was found, over the preview.
package com.cyrarex.kakalib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class CameraLocateView extends View {
    private final Paint paint = new Paint();
    private Point resolution;
    private Rect rect;

    public CameraLocateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.YELLOW);
        paint.setStrokeWidth(6);
        paint.setStyle(Paint.Style.STROKE);
    }

    /** The mark spans the whole preview, so it needs nothing from the scan frame. */
    public void setBoxView(KakaLibBarCodeScanView boxView) {
    }

    public void setCameraResolution(Point resolution) {
        this.resolution = resolution;
    }

    /** The rect is in preview coordinates. */
    public void setRects(Rect rect) {
        this.rect = rect;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rect != null && resolution != null && resolution.x > 0 && resolution.y > 0) {
            float sx = getWidth() / (float) resolution.x, sy = getHeight() / (float) resolution.y;
            canvas.drawRect(rect.left * sx, rect.top * sy, rect.right * sx, rect.bottom * sy, paint);
        }
    }
}
