/*
 * Loader callbacks for the contact loaders. onCreateLoader builds a ContactsLoader that shares
 * this object. onLoadFinished routes the list by loader id: id 1 goes to the recent-contacts view,
 * and any other id goes to the search results view.
 */
package com.alibaba.yunpan.app.activity.explorer;

import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.alibaba.yunpan.bean.relation.Contacts;

import java.util.List;

class ContactsLoaderCallbacks implements LoaderCallbacks<List<Contacts>> {
	final DeliveryDraftActivity draftActivity;
	/**
	 * Written by ContactsLoader when it runs a search, and read back when its results arrive.
	 */
	String keywords;

	ContactsLoaderCallbacks(DeliveryDraftActivity draftActivity) {
		this.draftActivity = draftActivity;
	}

	public void onContactsLoaded(Loader<List<Contacts>> loader, List<Contacts> data) {
		if (loader.getId() == 1) {
			draftActivity.showRecentContacts(data, false);
		} else {
			draftActivity.showSearchResults(keywords, data, false);
		}
	}

	@Override
	public Loader<List<Contacts>> onCreateLoader(int id, Bundle args) {
		return new ContactsLoader(this, draftActivity, id, args);
	}

	@Override
	public void onLoadFinished(Loader<List<Contacts>> loader, List<Contacts> data) {
		onContactsLoaded(loader, data);
	}

	@Override
	public void onLoaderReset(Loader<List<Contacts>> loader) {
	}
}
