/*
 * Keeps the label, space icon and enter icon of one space row, so getChildView can find them
 * through the keyed view tag of a recycled row.
 */
package com.alibaba.yunpan.widget.adapter.explorer;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 空间列表项的ViewHolder
 */
final class SpaceViewHolder {

	/**
	 * 适配器实例
	 */
	final SpaceGroupAdapter adapter;
	
	/**
	 * 标签
	 */
	public TextView label;
	
	/**
	 * 空间图标
	 */
	public ImageView icon;
	
	/**
	 * 空间进入图标
	 */
	public ImageView enterIcon;
	
	/**
	 * 初始化空间列表项的ViewHolder
	 * 
	 * @param spaceGroupAdapter 所在适配器实例
	 */
	SpaceViewHolder(SpaceGroupAdapter spaceGroupAdapter) {
		this.adapter = spaceGroupAdapter;
		
		// These fields start out null, and getChildView sets them from the inflated layout.
		this.label = null;
		this.icon = null;
		this.enterIcon = null;
	}
	
}
