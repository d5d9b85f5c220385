// Stand-in for the kakalib scanning library: decodes a QR code in a picture picked from the album, through ZXing.
package com.cyrarex.kakalib.business.decodeflow;

import android.graphics.Bitmap;

import com.cyrarex.kakalib.business.resultprocesser.KakaLibAbsDecodeResultProcesser;
import com.cyrarex.kakalib.util.ImageTool;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.RGBLuminanceSource;

import java.io.File;

public class KakaLibQRCodeFromAlbumDecodeFlow extends KakaLibAbsDecodeFlow {
    /** Longest side an album picture is scaled down to before decoding. */
    private static final int MAX_SIDE = 1600;

    public KakaLibQRCodeFromAlbumDecodeFlow(KakaLibAbsDecodeResultProcesser decodeResultProcesser) {
        super("QRCodeFromAlbum", decodeResultProcesser, BarcodeFormat.QR_CODE);
    }

    /** Runs off the main thread; a picture that cannot be read decodes to nothing (null). */
    public Object startPreviewDecode(String imagePath) {
        try {
            Bitmap bitmap = ImageTool.createThumbnail(new File(imagePath), MAX_SIDE, MAX_SIDE, true);
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            bitmap.recycle();
            return decode(new RGBLuminanceSource(width, height, pixels));
        } catch (Exception e) {
            return e;
        }
    }
}
