/*
 * Caches the views of one upload task row, kept as the row's tag, so UploadTaskAdapter can rebind
 * a recycled row without looking each view up again.
 */
package com.alibaba.yunpan.app.fragment.upload;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ItemViewHolder {
    
    final UploadTaskAdapter adapter;

    public ImageView icon;

    public TextView  label;

    public TextView  sizeText;

    public TextView  dateText;

    public ProgressBar progressBar;
    
    ItemViewHolder(UploadTaskAdapter adapter) {
        this.adapter = adapter;
    }
}
