/*
 * Encodes a QR code into a PNG in the activity's cache directory, then decodes that file through
 * KakaLibScanController using the album decode flow. A custom result processor records the decoded
 * text. The test then polls, running the main looper each time, until the text arrives or the wait
 * runs out.
 */
package com.cyrarex.kakalib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;
import com.cyrarex.kakalib.business.decodeflow.KakaLibDecodeFlowBuilder;
import com.cyrarex.kakalib.business.resultprocesser.KakaLibAbsDecodeResultProcesser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A QR code picked from the album is decoded through KakaLibScanController and reaches the processor
 * (real pixels: graphicsMode=NATIVE in robolectric.properties).
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumScanTest {

    @Test
    public void qrImageFromAlbumIsDecoded() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The 300×300 matrix holds the text "listenId=42", and the final assertion expects that
        // same text back.
        BitMatrix matrix = new QRCodeWriter().encode("listenId=42", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Set modules become opaque black and the rest opaque white, giving the decoder
                // full contrast.
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        File file = new File(activity.getCacheDir(), "qr.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // A one-element array lets the anonymous processor hand its result back to the test.
        final String[] decoded = new String[1];
        KakaLibScanController controller = new KakaLibScanController(null, activity);
        controller.setmAlbumDecodeFlow(KakaLibDecodeFlowBuilder.buildQRCodeFromAlbumDecodeFlow(controller,
                new KakaLibAbsDecodeResultProcesser(controller, activity) {
                    @Override
                    public <T> boolean handleDecodeResult(T result, KakaLibImageWrapper image) {
                        decoded[0] = ((DecodeResult) result).strCode;
                        // Returning true reports the result as handled.
                        return true;
                    }
                }));
        controller.performDecodeDecode(file.getPath());
        // The decode finishes off the main thread and its result reaches the processor through the
        // main looper. Idling the looper every 25 ms for up to 200 rounds (about 5 seconds)
        // delivers it, and the loop stops as soon as text is recorded.
        for (int i = 0; i < 200 && decoded[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("listenId=42", decoded[0]);
    }
}
