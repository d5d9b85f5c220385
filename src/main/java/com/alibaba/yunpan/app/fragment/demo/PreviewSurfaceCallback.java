/*
 * Follows the capture fragment's preview surface. Creation marks surfaceReady and starts an
 * asynchronous camera open with the fragment's current front or back choice. Destruction clears
 * the flag, so initCamera on a later resume adds a new surface and waits here again.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.view.SurfaceHolder;

import com.alibaba.yunpan.utils.YunPanLog;

/**
 * Opens the camera once the preview surface has been created.
 */
class PreviewSurfaceCallback implements SurfaceHolder.Callback {
    final YpCaptureCodeFragment fragment;

    PreviewSurfaceCallback(YpCaptureCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged; the flag is still set and the camera open is still
        // attempted.
        if (holder == null) {
            YunPanLog.error("YpCaptureCodeFragment",
                    "----- WARNING *** surfaceCreated() gave us a null surface!");
        }
        //
        // Now that the surface is ready, open the camera.
        //
        if (!fragment.surfaceReady) {
            fragment.surfaceReady = true;
        }
        // openCameraAsync does nothing unless the fragment is resumed, so a surface created while
        // paused opens no camera.
        fragment.openCameraAsync(fragment.useFrontCamera);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next initCamera take the add-surface path instead of opening
        // the camera directly.
        fragment.surfaceReady = false;
    }
}
