/*
 * Holds an IP string and a time value exposed to Gson; toString prints both, giving
 * "IP_FROM_YUN_OS = null, TIME = 0." for a new instance.
 */
package com.alibaba.yunpan.bean.entrance;

import com.google.gson.annotations.Expose;

public class TVData {

	@Expose
	public String IP_FROM_YUN_OS = null;

	@Expose
	public long TIME = 0;

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(50);
		builder.append("IP_FROM_YUN_OS = ").append(this.IP_FROM_YUN_OS)
				.append(", ");
		builder.append("TIME = ").append(this.TIME).append(".");
		return builder.toString();
	}

}
