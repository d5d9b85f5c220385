/*
 * Shows the message as a toast with the service as context; FavourService.showToast posts it to
 * the main-thread handler.
 */
package com.alibaba.yunpan.app.service;

import com.alibaba.commons.util.ToastUtils;

class ToastTask implements Runnable {
    final FavourService service;
    final String message;

    ToastTask(FavourService service, String message) {
        this.service = service;
        this.message = message;
    }

    @Override
    public void run() {
        ToastUtils.showToastText(service, message);
    }
}
