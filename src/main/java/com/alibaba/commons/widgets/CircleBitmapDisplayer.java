/*
 * Turns a loaded bitmap into a circular one for an ImageView, as a Universal Image Loader display
 * step. toCircle picks a source rectangle of the bitmap, a destination rectangle and a side length
 * according to the view's scale type. createCircleBitmap then draws a filled circle on a square
 * transparent canvas and paints the bitmap over it with SRC_IN, so only pixels inside the circle
 * survive. display sets the result on the view. When the square can't be allocated, the original
 * bitmap is shown unchanged.
 */
package com.alibaba.commons.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.utils.L;

/**
 * Displays bitmap cropped to a circle in {@link ImageView}, honouring the
 * image view's scale type.
 */
public class CircleBitmapDisplayer
    implements BitmapDisplayer
{
    /**
     * Produces a diameter-by-diameter ARGB bitmap; dst is in the output's coordinates, and any
     * part of it past the square is clipped.
     */
    private static Bitmap createCircleBitmap(Bitmap image, Rect src, Rect dst,
        int diameter)
    {
        Bitmap output = Bitmap.createBitmap(diameter,
                                            diameter,
                                            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        RectF dstF = new RectF(dst);
        paint.setAntiAlias(true);

        // Clears to fully transparent so pixels outside the circle stay see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.BLACK);
        int radius = diameter / 2;
        canvas.drawCircle(radius, radius, radius, paint);

        // SRC_IN keeps the bitmap only where the black circle was drawn, taking the circle's
        // alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(image, src, dstF, paint);

        return output;
    }

    public static Bitmap toCircle(Bitmap bitmap, ImageView imageView)
    {
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();
        int width = imageView.getWidth(), height = imageView.getHeight();
        // An unmeasured view (size 0) falls back to the bitmap's own size.
        if (width <= 0)
        {
            width = bitmapWidth;
        }
        if (height <= 0)
        {
            height = bitmapHeight;
        }

        Rect src = null;
        Rect dst = null;
        switch (imageView.getScaleType())
        {
            // Scales the whole bitmap down to fit, never up, and centers it in a square of the
            // view's shorter side. Example: view 200x100 and bitmap 400x400 give ratio 2 > 1, so
            // scaledHeight is 100, scaledWidth is 400/(400/100) = 100, diameter is 100 and both
            // offsets are 0.
            case CENTER_INSIDE:
            {
                float widthRatio = (float)width / height;
                float bitmapWidthRatio = (float)bitmapWidth / bitmapHeight;
                int scaledWidth;
                int scaledHeight;
                if (widthRatio > bitmapWidthRatio)
                {
                    scaledHeight = Math.min(height, bitmapHeight);
                    scaledWidth = (int)(bitmapWidth / ((float)bitmapHeight / scaledHeight));
                }
                else
                {
                    scaledWidth = Math.min(width, bitmapWidth);
                    scaledHeight = (int)(bitmapHeight / ((float)bitmapWidth / scaledWidth));
                }

                // left-top corner
                int diameter = Math.min(width, height);
                int x = (diameter - scaledWidth) / 2, y = (diameter - scaledHeight) / 2;

                src = new Rect(0, 0, bitmapWidth, bitmapHeight);
                dst = new Rect(x, y, x + scaledWidth, y + scaledHeight);
                break;
            }

            // Crops the bitmap to the view's aspect ratio around its center and draws the crop at
            // bitmap scale, so the circle's size comes from the crop and not from the view.
            // Example: view 100x200 and bitmap 400x400 give ratio 0.5 < 1, so cropWidth is
            // 400/200*100 = 200, cropLeft is 100, the crop is 200x400 and the diameter is 200.
            case CENTER_CROP:
            {
                float widthRatio = (float)width / height;
                float bitmapWidthRatio = (float)bitmapWidth / bitmapHeight;
                int cropLeft;
                int cropTop;
                int cropWidth;
                int cropHeight;
                if (widthRatio > bitmapWidthRatio)
                {
                    cropHeight = (int)(height * ((float)bitmapWidth / width));
                    cropTop = (bitmapHeight - cropHeight) / 2;
                    cropLeft = 0;
                    cropWidth = bitmapWidth;
                }
                else
                {
                    cropWidth = (int)((float)bitmapHeight / height * width);
                    cropLeft = (bitmapWidth - cropWidth) / 2;
                    cropTop = 0;
                    cropHeight = bitmapHeight;
                }

                src = new Rect(cropLeft, cropTop, cropLeft + cropWidth,
                               cropTop + cropHeight);
                dst = new Rect(0, 0, cropWidth, cropHeight);
                width = cropWidth;
                height = cropHeight;
                break;
            }

            // Stretches the whole bitmap to the view size; the square step below keeps its
            // top-left square.
            case FIT_XY:
            {
                src = new Rect(0, 0, bitmapWidth, bitmapHeight);
                dst = new Rect(0, 0, width, height);
                break;
            }

            // No scaling: takes a centered piece of the bitmap that is at most the view's size.
            case CENTER:
            case MATRIX:
            {
                width = Math.min(width, bitmapWidth);
                height = Math.min(height, bitmapHeight);

                // left-top corner
                int x = (bitmapWidth - width) / 2;
                int y = (bitmapHeight - height) / 2;

                src = new Rect(x, y, x + width, y + height);
                dst = new Rect(0, 0, width, height);
                break;
            }

            // The remaining FIT scale types scale the bitmap to fill one view side, keep its
            // aspect ratio, and anchor it at the top-left.
            default:
            {
                float widthRatio = (float)width / height;
                float bitmapWidthRatio = (float)bitmapWidth / bitmapHeight;
                if (widthRatio > bitmapWidthRatio)
                {
                    width = (int)(bitmapWidth / ((float)bitmapHeight / height));
                }
                else
                {
                    height = (int)(bitmapHeight / ((float)bitmapWidth / width));
                }

                src = new Rect(0, 0, bitmapWidth, bitmapHeight);
                dst = new Rect(0, 0, width, height);
                break;
            }
        }

        // The output is square with side min(width, height). Outside CENTER_INSIDE, dst is
        // anchored at the origin, so a non-square result keeps its top-left square.
        if (width != height)
        {
            width = height = Math.min(width, height);
        }

        try
        {
            bitmap = createCircleBitmap(bitmap, src, dst, width);
        }
        catch (OutOfMemoryError e)
        {
            L.e(e, "Can't create bitmap with circle. Not enough memory.");
        }
        return bitmap;
    }

    /**
     * Returns the bitmap actually set on the view: the circle, or the input after an allocation
     * failure.
     */
    @Override
    public Bitmap display(Bitmap bitmap, ImageView imageView, LoadedFrom loadedFrom)
    {
        bitmap = toCircle(bitmap, imageView);
        imageView.setImageBitmap(bitmap);
        return bitmap;
    }
}
