// Stand-in for the kakalib scanning library: what a decode flow does with its results.
package com.cyrarex.kakalib.business.resultprocesser;

import android.support.v4.app.FragmentActivity;

import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;

public abstract class KakaLibAbsDecodeResultProcesser {
    private final KakaLibScanController scanController;
    protected final FragmentActivity activity;

    public KakaLibAbsDecodeResultProcesser(KakaLibScanController scanController, FragmentActivity activity) {
        this.scanController = scanController;
        this.activity = activity;
    }

    public KakaLibScanController getScanController() {
        return scanController;
    }

    /** Returns true when the preview may go back to scanning. */
    public abstract <T> boolean handleDecodeResult(T result, KakaLibImageWrapper imageWrapper);

    /** Returns true when the failure is handled here; false asks for the next frame. */
    public boolean decodeFailed(Throwable t) {
        return false;
    }

    public boolean needPlayDecodeSuccessSound() {
        return true;
    }

    public boolean needShowDecodeSuccessAnimation() {
        return true;
    }

    /** Called before each decode starts. */
    public void decodePrepare() {
    }
}
