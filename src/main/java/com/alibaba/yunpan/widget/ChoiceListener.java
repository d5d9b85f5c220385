/*
 * Gets the list and the position picked in the dialog.
 */
package com.alibaba.yunpan.widget;

import android.widget.AdapterView;

/**
 * SingleChoiceDialogFragment 的选择监听器
 */
public interface ChoiceListener {

    void onItemClick(AdapterView<?> parent, int position);
}
