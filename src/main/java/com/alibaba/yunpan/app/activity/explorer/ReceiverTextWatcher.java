/*
 * Watches the receiver input. After each edit it strips the recipient chips from a copy of the
 * text and treats what remains as search input. When nothing remains, it reloads recent contacts.
 */
package com.alibaba.yunpan.app.activity.explorer;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;

import org.apache.commons.lang.StringUtils;

class ReceiverTextWatcher implements TextWatcher {
	final DeliveryDraftActivity draftActivity;

	ReceiverTextWatcher(DeliveryDraftActivity draftActivity) {
		this.draftActivity = draftActivity;
	}

	private void handleText(SpannableStringBuilder builder) {
		final int length = builder.length();
		if (length == 0) {
			if (!draftActivity.recentMode) {
				draftActivity.reloadRecentContacts();
			}
		} else {
			// Whitespace-only text is passed on as null.
			draftActivity.searchContacts(StringUtils.trimToNull(builder.toString()));
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Edits a copy, so the field itself is left untouched.
		SpannableStringBuilder builder = new SpannableStringBuilder(s);
		ReceiverSpan[] spans = builder.getSpans(0, builder.length(), ReceiverSpan.class);
		for (ReceiverSpan span : spans) {
			int start = builder.getSpanStart(span);
			int end = builder.getSpanEnd(span);
			// Positions are read again for each span, so earlier deletions do not shift the later
			// ones.
			builder.delete(start, end);
		}
		handleText(builder);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
