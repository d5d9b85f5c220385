/*
 * Passes the result of connecting to a listen session back to the creator's listener, along with
 * the shared demo held in DemoData.
 */
package com.alibaba.yunpan.controller.demo;

import com.alibaba.yunpan.bean.demo.DemoData;

class DemoConnectCallback implements DemoConnectListener {
    final DemoCreateCallback createCallback;

    DemoConnectCallback(DemoCreateCallback createCallback) {
        this.createCallback = createCallback;
    }

    @Override
    public void onResult(boolean success) {
        createCallback.creator.listener.onResult(success, DemoData.demo);
    }
}
