package com.alibaba.yunpan.widget.adapter.explorer;

import com.alibaba.yunpan.enums.SelectMode;

/**
 * 当前列表的选择管理器接口
 */
public interface SelectionListener {

	/**
	 * 选中单项记录
	 */
	public void selectSingle(int position);

	/**
	 * 设置选择模式
	 * 
	 * @param mode 选择模式
	 */
	public void setSelectionMode(SelectMode mode);

	/**
	 * 点击事件反转某个选项
	 * 
	 * @param position 点击项的位置
	 */
	public void toggleSelection(int position);

}
