/*
 * Runs one of the share detail screen's two background jobs, chosen by the loader id it was built
 * with.
 */
package com.alibaba.yunpan.app.activity.share;

import android.content.Context;

import com.alibaba.commons.app.AsyncLoader;
import com.alibaba.yunpan.bean.share.SharedFileDetail;
import com.alibaba.yunpan.utils.YunPanLog;

import org.apache.commons.io.FilenameUtils;

class ShareDetailLoader extends AsyncLoader<Object> {
	final ShareDetaiActivity activity;
	final int loaderId;

	ShareDetailLoader(ShareDetaiActivity activity, Context context, int loaderId) {
		super(context);
		this.activity = activity;
		this.loaderId = loaderId;
	}

	/**
	 * For id 100 it copies the fetched details into the activity's fields and derives the
	 * extension from the name, so "report.pdf" gives "pdf" and a name without a dot gives "". For
	 * id 8005 it returns the copyFile result unchanged. Any other id returns null.
	 */
	@Override
	public Object loadInBackground() {
		Object result = null;
		switch (loaderId) {
		case 100:
			SharedFileDetail detail = this.activity.detailController
					.fetchSharedFileDetail(this.activity.shareId);
			result = detail;
			if (result != null) {
				this.activity.fileName = detail.getName();
				this.activity.authorName = detail.getUserName();
				this.activity.downloadCount = detail.getDownloadCount();
				this.activity.fileSize = detail.getTotalSize();
				this.activity.fileExtension = FilenameUtils
						.getExtension(this.activity.fileName);

				YunPanLog.info(ShareDetaiActivity.class.getSimpleName(),
						detail.toString());
			}
			break;
		case 8005:
			result = this.activity.saveController
					.copyFile(this.activity.shareId);
			break;
		}
		return result;
	}
}
