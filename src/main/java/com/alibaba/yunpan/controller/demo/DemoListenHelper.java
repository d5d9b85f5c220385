/*
 * Connects the current demo to a listen id, and can take over a session held elsewhere. Both
 * requests change and send the shared DemoData.demo, so a demo must already be stored there, as
 * DemoCreateCallback does before it calls connectListen.
 */
package com.alibaba.yunpan.controller.demo;

import android.content.Context;

import com.alibaba.yunpan.bean.demo.DemoData;

public class DemoListenHelper {

    Context context;
    String listenId;
    DemoConnectListener listener;

    public DemoListenHelper(Context context, String listenId) {
        this.context = context;
        this.listenId = listenId;
    }

    /**
     * Called from the confirm button of the take-over dialog. Its reply goes to
     * DemoOccupyCallback, which reports to this same listener.
     */
    final void occupySession() {
        DemoData.demo.setAction("occupyDemoSession");
        DemoData.demo.setListenId(this.listenId);

        DemoRequest request = new DemoRequest(context);
        request.sendDemo(DemoData.demo.getSpaceId(), DemoData.demo, new DemoOccupyCallback(this, context));
    }

    public void connectListen() {
        DemoData.demo.setAction("connectDemoListen");
        DemoData.demo.setListenId(this.listenId);

        DemoRequest request = new DemoRequest(context);
        request.sendDemo(DemoData.demo.getSpaceId(), DemoData.demo, new DemoListenCallback(this, context));
    }

    public void setListener(DemoConnectListener listener) {
        this.listener = listener;
    }
}
