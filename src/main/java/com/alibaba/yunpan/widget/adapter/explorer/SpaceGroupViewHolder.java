/*
 * Keeps the label view of one space group row, so getGroupView can reuse it through the view tag
 * of a recycled row.
 */
package com.alibaba.yunpan.widget.adapter.explorer;

import android.widget.TextView;

/**
 * 空间组列表项的ViewHolder
 */
final class SpaceGroupViewHolder {

	/**
	 * 适配器实例
	 */
	final SpaceGroupAdapter adapter;
	
	/**
	 * 标签
	 */
	public TextView label;
	
	/**
	 * 初始化空间组列表项的ViewHolder
	 * 
	 * @param spaceGroupAdapter 所在适配器实例
	 */
	SpaceGroupViewHolder(SpaceGroupAdapter spaceGroupAdapter) {
		this.adapter = spaceGroupAdapter;
		
		// The label starts out null and is set by getGroupView after inflation.
		this.label = null;
	}
	
}
