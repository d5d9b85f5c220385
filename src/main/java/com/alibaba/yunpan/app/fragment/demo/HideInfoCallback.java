/*
 * After a demo reply, syncs the info button and the player with the shared demo's action. The
 * action hideDemoInfo shows the normal button image and hides demo info in the browser. Any other
 * action shows the pressed image and turns that hiding off.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.content.Context;

import com.alibaba.yunpan.R;
import com.alibaba.yunpan.bean.demo.Demo;
import com.alibaba.yunpan.bean.demo.DemoData;
import com.alibaba.yunpan.controller.callback.DemoCallback;

class HideInfoCallback extends DemoCallback {
    final DemoFragment fragment;

    HideInfoCallback(DemoFragment demoFragment, Context context) {
        super(context);
        this.fragment = demoFragment;
    }

    @Override
    public void onDemoResult(Demo demo) {
        // The action is read from DemoData.demo, not from the demo passed in.
        boolean hideDemoInfo = "hideDemoInfo".equals(DemoData.demo.getAction());
        if (hideDemoInfo) {
            this.fragment.infoButton.setImageResource(R.drawable.bg_btn_demo_detail_nor);
        } else {
            this.fragment.infoButton.setImageResource(R.drawable.bg_btn_demo_detail_pres);
        }
        this.fragment.demoPlayer.setHideDemoInfoOnBrowser(hideDemoInfo);
    }
}
