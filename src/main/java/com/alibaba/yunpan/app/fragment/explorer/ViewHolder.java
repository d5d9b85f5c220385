/*
 * Holds the child views of one PickLocalFileAdapter row, so getView can refill a recycled row
 * without looking them up again.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    final PickLocalFileAdapter adapter;

    ImageView icon;
    TextView nameText;
    TextView timeText;
    TextView sizeText;
    CheckBox selectBox;
    
    ViewHolder(PickLocalFileAdapter adapter) {
        this.adapter = adapter;
    }
}
