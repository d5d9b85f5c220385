/*
 * Runs on the UI thread to take the album result image off the capture screen and clear its
 * reference, so later checks of resultView see no result shown.
 */
package com.alibaba.yunpan.app.fragment.demo;

class RemoveResultViewTask implements Runnable {
    final YpCaptureCodeFragment fragment;

    RemoveResultViewTask(YpCaptureCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.container.removeView(fragment.resultView);
        fragment.resultView = null;
    }
}
