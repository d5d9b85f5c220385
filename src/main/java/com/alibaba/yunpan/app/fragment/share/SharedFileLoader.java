/*
 * Loads the current user's shared files in the background for SharedFilesFragment; the loader id,
 * passed in as loadType, chooses the path.
 */
package com.alibaba.yunpan.app.fragment.share;

import android.content.Context;

import com.alibaba.commons.app.AsyncLoader;
import com.alibaba.yunpan.database.entity.SharedFile;

import java.util.List;

class SharedFileLoader extends AsyncLoader<Object> {
	final SharedFilesFragment fragment;
	final int loadType;

	SharedFileLoader(SharedFilesFragment fragment,
			Context context, int loadType) {
		super(context);
		this.fragment = fragment;
		this.loadType = loadType;
	}

	@Override
	public Object loadInBackground() {
		List<SharedFile> folders = null;
		switch (this.loadType) {
		// Any unknown id returns null, which the fragment shows as a failed load.
		default:
			return folders;
		// The refresh id runs refreshShares and then falls through to the query below; 8002 goes
		// straight to the query.
		case 8003:
			fragment.fileController.refreshShares(fragment.userId);
		case 8002:
		}
		folders = fragment.fileController.querySharedFiles(fragment.userId);
		return folders;
	}

}
