/*
 * Only scroll-state changes matter here. Each one, whatever the new state, hides the keyboard of
 * the receiver input field, and onScroll does nothing.
 */
package com.alibaba.yunpan.app.activity.explorer;

import android.widget.AbsListView;

import com.alibaba.yunpan.utils.KeyboardUtils;

// 滚动联系人列表时收起键盘
class ContactsScrollListener implements AbsListView.OnScrollListener {
	final DeliveryDraftActivity draftActivity;

	ContactsScrollListener(DeliveryDraftActivity draftActivity) {
		this.draftActivity = draftActivity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Runs on every state change, including the return to idle.
		KeyboardUtils.hideKeyboard(draftActivity, draftActivity.receiverInput);
	}
}
