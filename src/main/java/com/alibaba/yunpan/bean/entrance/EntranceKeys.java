package com.alibaba.yunpan.bean.entrance;

/**
 * 入口常量
 * 
 */
public class EntranceKeys {

	/**
	 * 来自YunOS的数据键
	 */
	public static final String FROM_YUN_OS_KEY = "FROM_YUN_OS_KEY";
}
