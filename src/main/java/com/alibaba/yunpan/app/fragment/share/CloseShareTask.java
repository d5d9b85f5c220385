/*
 * Closes shares off the main thread. onPreExecute shows the fragment's progress dialog,
 * doInBackground calls closeAndDelete for each file, and onPostExecute dismisses the dialog and
 * shows a toast with the outcome, but only if the fragment is still resumed.
 */
package com.alibaba.yunpan.app.fragment.share;

import android.os.AsyncTask;

import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.database.entity.SharedFile;

class CloseShareTask extends AsyncTask<SharedFile, Void, Boolean[]> {
	final SharedFilesFragment fragment;

	CloseShareTask(SharedFilesFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * A one-element result reports that file's outcome. Any other length reports success without
	 * checking the entries, and a null result reports failure.
	 */
	protected void showResult(Boolean[] result) {
		if (this.fragment.progressDialog != null)
			this.fragment.progressDialog.dismissAllowingStateLoss();
		if (this.fragment.isResumed()) {
			if (result == null) {
				ToastUtils.showToastRes(this.fragment.getActivity(),
						R.string.close_share_failure);
			} else if (result.length == 1) {
				if (result[0]) {
					ToastUtils.showToastRes(this.fragment.getActivity(),
							R.string.close_share_success);
					// 刷新列表
					fragment.reload(false);
				} else {
					ToastUtils.showToastRes(this.fragment.getActivity(),
							R.string.close_share_failure);
				}
			} else {
				ToastUtils.showToastRes(this.fragment.getActivity(),
						R.string.close_share_success);
			}
		}
	}

	/**
	 * Null entries count as false, so the result stays aligned by index with the input; a null
	 * array returns null, which showResult reports as failure.
	 */
	protected Boolean[] closeSharesInBackground(SharedFile... file) {
		if (file != null) {
			Boolean[] result = new Boolean[file.length];
			for (int i = 0; i < file.length; i++) {
				SharedFile item = file[i];
				if (item != null) {
					result[i] = this.fragment.fileController.closeAndDelete(
							this.fragment.userId, item.getFileId(), item.isDir());
				} else
					result[i] = false;
			}
			return result;
		}
		return null;
	}

	@Override
	protected Boolean[] doInBackground(SharedFile... params) {
		return closeSharesInBackground(params);
	}

	@Override
	protected void onPostExecute(Boolean[] result) {
		showResult(result);
	}

	@Override
	protected void onPreExecute() {
		// Reuses a dialog already held by the fragment; otherwise it creates one bound to this
		// task.
		if (this.fragment.progressDialog == null)
			this.fragment.progressDialog = new CloseShareProgressDialog(this);
		this.fragment.progressDialog.show(
				this.fragment.getChildFragmentManager(), null);
	}
}
