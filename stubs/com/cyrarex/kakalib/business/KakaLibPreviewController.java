// Stand-in for the kakalib scanning library: what the scan controller asks of the camera preview.
package com.cyrarex.kakalib.business;

import android.graphics.Point;

import com.cyrarex.kaka.decode.DecodeResult;

public interface KakaLibPreviewController {
    Point getPreviewSize();

    boolean stopCameraFrame();

    boolean requestCameraFrame();

    boolean playLockAnim(DecodeResult decodeResult);

    boolean playScanSuccessSound();

    boolean restartPreviewMode();

    boolean restartPreviewModeAndRequestOneFrame();

    boolean invokeCameraPreviewMethod();
}
