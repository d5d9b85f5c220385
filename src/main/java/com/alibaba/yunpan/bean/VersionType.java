/*
 * Single-constant enum giving YUNPAN the integer 5, read through getCT.
 */
package com.alibaba.yunpan.bean;

public enum VersionType {
	YUNPAN(5);

	private int versionCT;

	private VersionType(int versionCT) {
		this.versionCT = versionCT;
	}

	public int getCT() {
		return versionCT;
	}
}
