/*
 * Holds the views of one shared-file row, so SharedFileAdapter can rebind a recycled row without
 * looking them up again.
 */
package com.alibaba.yunpan.app.fragment.share;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class ShareItemViewHolder {
	final SharedFileAdapter adapter;
	public TextView name;
	public ImageView icon;
	public TextView date;
	public TextView count;
	public ImageButton optionButton;

	ShareItemViewHolder(SharedFileAdapter adapter) {
		this.adapter = adapter;
	}
}
