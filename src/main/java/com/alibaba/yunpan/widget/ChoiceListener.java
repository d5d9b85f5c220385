package com.alibaba.yunpan.widget;

import android.widget.AdapterView;

/**
 * SingleChoiceDialogFragment 的选择监听器
 */
public interface ChoiceListener {

    void onItemClick3(AdapterView<?> parent, int position);
}
