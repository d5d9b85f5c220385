/*
 * Wraps a list reply whose data array Gson parses directly into DeliverSummary objects; data stays
 * null when that key is absent.
 */
package com.alibaba.yunpan.bean.deliver;

import com.alibaba.yunpan.bean.NewAPIWrapper;
import com.alibaba.yunpan.database.entity.DeliverSummary;
import com.google.gson.annotations.Expose;

import java.util.List;

public class TransSum extends NewAPIWrapper {
	@Expose
	private List<DeliverSummary> data;

	public List<DeliverSummary> getData() {
		return data;
	}

	public void setData(List<DeliverSummary> data) {
		this.data = data;
	}
}
