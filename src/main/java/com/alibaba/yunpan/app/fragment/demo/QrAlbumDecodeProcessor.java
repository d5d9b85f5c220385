/*
 * Sends the text decoded from an album image to CameraFragment.handleScanResult. When the result
 * is not a DecodeResult or the fragment rejects it, the processor restarts the camera preview and
 * requests one frame.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.support.v4.app.FragmentActivity;

import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;
import com.cyrarex.kakalib.business.resultprocesser.KakaLibDecodeResultQrFromAlbumRawProcesser;

public class QrAlbumDecodeProcessor extends KakaLibDecodeResultQrFromAlbumRawProcesser {
    final CameraFragment fragment;

    public QrAlbumDecodeProcessor(CameraFragment cameraFragment, KakaLibScanController controller, FragmentActivity activity) {
        super(controller, activity);
        this.fragment = cameraFragment;
    }

    @Override
    public <T> boolean handleDecodeResult(T result, KakaLibImageWrapper imageWrapper) {
        if (result instanceof DecodeResult) {
            DecodeResult decodeResult = (DecodeResult) result;
            // An accepted result returns true, and no frame is requested.
            if (this.fragment.handleScanResult(decodeResult.strCode)) {
                return true;
            }
        }
        getScanController().restartPreviewModeAndRequestOneFrame();
        return false;
    }
}
