/*
 * Receives whether a demo was created, together with the demo on success or null when the error
 * dialog is dismissed.
 */
package com.alibaba.yunpan.controller.demo;

import com.alibaba.yunpan.bean.demo.Demo;

public interface DemoResultListener {
    public void onResult(boolean success, Demo demo);
}
