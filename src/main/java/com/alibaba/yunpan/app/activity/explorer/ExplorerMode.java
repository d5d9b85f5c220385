/*
 * Explorer modes, carried between screens by their name.
 */
package com.alibaba.yunpan.app.activity.explorer;

import org.apache.commons.lang.StringUtils;

public enum ExplorerMode {
	MOVE, // 移动到
	COPY, // 复制到
	DEMO,
	UNKNOW; 

	public static ExplorerMode fromName(String name) {
		// Matching is exact and case-sensitive, and null or unknown names fall back to UNKNOW; for
		// example, "move" gives UNKNOW.
		ExplorerMode result = UNKNOW;
		ExplorerMode[] values = ExplorerMode.values();
		for (ExplorerMode catatory : values) {
			if (StringUtils.equals(name, catatory.name())) {
				result = catatory;
				break;
			}
		}
		return result;
	}
}
