/*
 * Enumerates file selection modes and maps a string back to a mode.
 */
package com.alibaba.yunpan.enums;

import org.apache.commons.lang.StringUtils;

/**
 * 选择模式
 */
public enum SelectMode {
	// 没有结果
	NONE,
	// 单选
	SINGLE,
	// 多选
	MULTIPLY,
	// 单文件不允许选择目录
	SINGLE_NO_DIR,
	// 多文件不允许选择目录
	MULTIPLY_NO_DIR;

	// 按名称匹配，未匹配到时返回 NONE
	public static SelectMode fromName(String value) {
		// Matching is exact and case-sensitive, so "single" and null both yield NONE, which
		// doubles as the fallback.
		if (value != null) {
			for (SelectMode type : SelectMode.values()) {
				if (StringUtils.equals(value, type.name())) {
					return type;
				}
			}
		}
		return SelectMode.NONE;
	}
}
