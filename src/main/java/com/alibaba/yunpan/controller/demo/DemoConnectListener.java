/*
 * Receives whether connecting to, or taking over, a demo listen session succeeded.
 */
package com.alibaba.yunpan.controller.demo;

public interface DemoConnectListener {
    public void onResult(boolean success);
}
