/*
 * After the server confirms a page change, copies the player's target page into the shared demo
 * and saves it with the shared file, image list and image index. It then refreshes the page
 * indicator. The demo argument itself is not saved.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.content.Context;

import com.alibaba.yunpan.bean.demo.Demo;
import com.alibaba.yunpan.bean.demo.DemoData;
import com.alibaba.yunpan.controller.callback.DemoCallback;
import com.alibaba.yunpan.controller.demo.DemoUtils;

class SaveDemoPageCallback extends DemoCallback {
    final DemoFragment fragment;

    SaveDemoPageCallback(DemoFragment demoFragment, Context context) {
        super(context);
        this.fragment = demoFragment;
    }

    @Override
    public void onDemoResult(Demo demo) {
        DemoData.demo.setDemoPage(this.fragment.demoPlayer.getToDemoPage());
        DemoUtils.saveDemo(DemoData.demo, DemoData.demoFile, DemoData.demoImageFiles, DemoData.demoImageIndex);
        this.fragment.updatePageIndicator();
    }
}
