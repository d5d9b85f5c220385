// Stand-in for the kakalib scanning library: shows the raw text of a QR code read from an album picture.
package com.cyrarex.kakalib.business.resultprocesser;

import android.support.v4.app.FragmentActivity;

import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;
import com.cyrarex.kakalib.util.ToastUtil;

public class KakaLibDecodeResultQrFromAlbumRawProcesser extends KakaLibAbsDecodeResultProcesser {
    public KakaLibDecodeResultQrFromAlbumRawProcesser(KakaLibScanController scanController, FragmentActivity activity) {
        super(scanController, activity);
    }

    @Override
    public <T> boolean handleDecodeResult(T result, KakaLibImageWrapper imageWrapper) {
        ToastUtil.toastLongMsg(activity, ((DecodeResult) result).strCode);
        getScanController().restartPreviewModeAndRequestOneFrame();
        return false;
    }

    /** No code in the picture: say so and go back to the camera. */
    @Override
    public boolean decodeFailed(Throwable t) {
        ToastUtil.toastLongMsg(activity, "图片中未找到二维码");
        getScanController().restartPreviewModeAndRequestOneFrame();
        return true;
    }
}
