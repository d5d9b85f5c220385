/*
 * After the server confirms an image page change, saves the demo with the new file and the shared
 * image list, then refreshes the page indicator.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.content.Context;

import com.alibaba.yunpan.bean.demo.Demo;
import com.alibaba.yunpan.bean.demo.DemoData;
import com.alibaba.yunpan.bean.demo.DemoFile;
import com.alibaba.yunpan.controller.callback.DemoCallback;
import com.alibaba.yunpan.controller.demo.DemoUtils;

class DemoImagePageCallback extends DemoCallback {
    final DemoFragment fragment;
    final int index;
    final DemoFile newDemoFile;

    DemoImagePageCallback(DemoFragment demoFragment, Context context, int index, DemoFile demoFile) {
        super(context);
        this.fragment = demoFragment;
        this.index = index;
        this.newDemoFile = demoFile;
    }

    @Override
    public void onDemoResult(Demo demo) {
        // The saved position is index - 1, so an index of 3 is saved as 2.
        DemoUtils.saveDemo(demo, this.newDemoFile, DemoData.demoImageFiles, this.index - 1);
        this.fragment.updatePageIndicator();
    }
}
