/*
 * Passes barcode decoding results from the scan library to a CameraFragment and resumes scanning
 * when the fragment does not take a result. Decoded text goes to handleScanResult. A result that
 * is not a DecodeResult, or that the fragment rejects, restarts the preview and requests one more
 * frame.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.support.v4.app.FragmentActivity;

import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;
import com.cyrarex.kakalib.business.resultprocesser.KakaLibAbsDecodeResultProcesser;

public class CameraDecodeResultProcessor extends KakaLibAbsDecodeResultProcesser {
    final CameraFragment fragment;

    public CameraDecodeResultProcessor(CameraFragment cameraFragment, KakaLibScanController controller, FragmentActivity activity) {
        super(controller, activity);
        this.fragment = cameraFragment;
    }

    @Override
    public <T> boolean handleDecodeResult(T result, KakaLibImageWrapper imageWrapper) {
        if (result instanceof DecodeResult) {
            DecodeResult decodeResult = (DecodeResult) result;
            // A true return from handleScanResult ends the flow here without requesting another
            // frame.
            if (this.fragment.handleScanResult(decodeResult.strCode)) {
                return true;
            }
        }
        getScanController().restartPreviewModeAndRequestOneFrame();
        return false;
    }

    @Override
    public boolean decodeFailed(Throwable t) {
        // Decode failures are reported as not handled, and no new frame is requested here.
        return false;
    }
}
