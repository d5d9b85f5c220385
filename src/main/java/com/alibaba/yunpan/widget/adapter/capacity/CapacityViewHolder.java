/*
 * Caches a capacity row's child views; it is stored in the row's tag for reuse.
 */
package com.alibaba.yunpan.widget.adapter.capacity;

import android.widget.ProgressBar;
import android.widget.TextView;

public class CapacityViewHolder {
    public TextView nameView;
    public ProgressBar progressBar;
    public TextView capacityView;
}
