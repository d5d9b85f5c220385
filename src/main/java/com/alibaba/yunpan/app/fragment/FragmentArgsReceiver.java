package com.alibaba.yunpan.app.fragment;

import android.os.Bundle;

/**
 * 界面返回Fragment监听器
 */
public interface FragmentArgsReceiver {

    /**
     * 返回结果
     */
    void onResult(Bundle data);
}
