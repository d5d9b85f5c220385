/*
 * Loads contacts for the delivery draft screen. Loader id 1 asks the draft controller for the
 * current user's recent contacts. Any other id searches by the "keywords" argument.
 */
package com.alibaba.yunpan.app.activity.explorer;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.commons.app.AsyncLoader;
import com.alibaba.yunpan.bean.relation.Contacts;

import java.util.List;

import org.apache.commons.lang.StringUtils;

class ContactsLoader extends AsyncLoader {
	final int loaderId;
	final ContactsLoaderCallbacks callbacks;
	final Bundle args;

	ContactsLoader(ContactsLoaderCallbacks callbacks, Context context, int loaderId, Bundle args) {
		super(context);
		this.callbacks = callbacks;
		this.loaderId = loaderId;
		this.args = args;
	}

	public List<Contacts> loadContacts() {
		if (loaderId == 1) {
			return callbacks.draftActivity.draftController.requestRecentContacts(callbacks.draftActivity.currentUserId);
		} else {
			if (args != null) {
				// Saved on the shared callbacks so that the delivered results can be shown with
				// these keywords.
				callbacks.keywords = args.getString("keywords");
				if (StringUtils.isNotBlank(callbacks.keywords)) {
					return callbacks.draftActivity.draftController.searchContacts(
							callbacks.draftActivity.currentUserId, callbacks.keywords);
				}
			}
		}
		// Null arguments, missing keywords or blank keywords all give null.
		return null;
	}

	@Override
	public Object loadInBackground() {
		return loadContacts();
	}
}
