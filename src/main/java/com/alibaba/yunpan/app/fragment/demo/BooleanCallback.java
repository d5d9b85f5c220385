/*
 * Receives a single boolean outcome through onResult from whatever code holds it.
 */
package com.alibaba.yunpan.app.fragment.demo;

public interface BooleanCallback {
    void onResult(boolean value);
}
