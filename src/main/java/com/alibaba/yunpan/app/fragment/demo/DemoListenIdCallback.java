/*
 * Handles the reply to a listen-id demo request. A successful result and error status 40008 both
 * lead to fragment.handleListenId(), while other errors go to the inherited display. onFinish
 * clears the fragment's submitted flag.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.content.Context;

import com.alibaba.yunpan.bean.demo.Demo;
import com.alibaba.yunpan.controller.callback.DemoCallback;

class DemoListenIdCallback extends DemoCallback {

	final DemoListenIdFragment	fragment;

	DemoListenIdCallback(DemoListenIdFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public void onFinish() {
		fragment.submitted = false;
	}

	@Override
	public void showResultError(int resultStatus) {
		// Status 40008 takes the same path as a successful result instead of being shown as an
		// error.
		if (resultStatus == 40008) {
			fragment.handleListenId();
		} else {
			// 处理其他错误通用错误展示逻辑
			super.showResultError(resultStatus);
		}
	}

	@Override
	public void onDemoResult(Demo demo) {
		fragment.handleListenId();
	}
}
