// Stand-in for the kakalib scanning library: a named decode flow; decoding hands on to ZXing.
package com.cyrarex.kakalib.business.decodeflow;

import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;
import com.cyrarex.kakalib.business.resultprocesser.KakaLibAbsDecodeResultProcesser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

public class KakaLibAbsDecodeFlow {
    private final String flowName;
    private final KakaLibAbsDecodeResultProcesser decodeResultProcesser;
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

    /** With no formats given, every format ZXing knows is tried. */
    public KakaLibAbsDecodeFlow(String flowName, KakaLibAbsDecodeResultProcesser decodeResultProcesser, BarcodeFormat... formats) {
        this.flowName = flowName;
        this.decodeResultProcesser = decodeResultProcesser;
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        if (formats.length > 0) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(formats));
        }
    }

    public String getFlowName() {
        return flowName;
    }

    public KakaLibAbsDecodeResultProcesser getDecodeResultProcesser() {
        return decodeResultProcesser;
    }

    /** Decodes a preview frame whose first plane is the luminance (NV21, YV12). */
    public Object startPreviewDecode(KakaLibImageWrapper image) {
        return decode(new PlanarYUVLuminanceSource(image.data, image.width, image.height, 0, 0, image.width, image.height, false));
    }

    /**
     * Runs off the main thread. Returns a DecodeResult with the code's box in image coordinates,
     * null when no code is found, or the Exception that stopped the decode.
     */
    protected Object decode(LuminanceSource source) {
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            DecodeResult decodeResult = new DecodeResult();
            decodeResult.type = result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? DecodeResult.TYPE_QR : DecodeResult.TYPE_BARCODE;
            decodeResult.strCode = result.getText();
            float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = 0, bottom = 0;
            for (ResultPoint point : result.getResultPoints() == null ? new ResultPoint[0] : result.getResultPoints()) {
                if (point != null) {
                    left = Math.min(left, point.getX());
                    top = Math.min(top, point.getY());
                    right = Math.max(right, point.getX());
                    bottom = Math.max(bottom, point.getY());
                }
            }
            if (right >= left) {
                decodeResult.x = (int) left;
                decodeResult.y = (int) top;
                decodeResult.width = (int) (right - left);
                decodeResult.height = (int) (bottom - top);
            }
            return decodeResult;
        } catch (ReaderException e) {
            return null;
        } catch (Exception e) {
            return e;
        }
    }
}
