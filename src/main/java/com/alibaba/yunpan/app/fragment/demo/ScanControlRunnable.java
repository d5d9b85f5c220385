/*
 * Delivers flag to getResultHolder().onResult on whichever thread runs it.
 */
package com.alibaba.yunpan.app.fragment.demo;

class ScanControlRunnable implements Runnable {
    final YpCaptureCodeFragment fragment;
    final boolean flag;

    ScanControlRunnable(YpCaptureCodeFragment fragment, boolean flag) {
        this.fragment = fragment;
        this.flag = flag;
    }

    @Override
    public void run() {
        this.fragment.getResultHolder().onResult(this.flag);
    }
}
