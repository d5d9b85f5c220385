/*
 * Sends the draft's files to the chosen recipients in the background. onPreExecute shows a
 * progress dialog, doInBackground builds the request from the recipients and the activity's files,
 * and onPostExecute dismisses the dialog and reports the result. On success it also hides the
 * keyboard and closes the draft screen; on failure the screen stays open.
 */
package com.alibaba.yunpan.app.activity.explorer;

import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;

import com.alibaba.commons.util.ErrorInfo;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.bean.BizResult;
import com.alibaba.yunpan.bean.NewAPIWrapper;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.bean.relation.Contacts;
import com.alibaba.yunpan.fileopen.ErrorMessages;
import com.alibaba.yunpan.utils.KeyboardUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

class SendDeliveryTask extends AsyncTask<Void, Integer, BizResult<NewAPIWrapper>> {
	final DeliveryDraftActivity draftActivity;
	private List<Contacts> recipients;
	private DialogFragment progressDialog;

	public SendDeliveryTask(DeliveryDraftActivity draftActivity, List<Contacts> recipients) {
		this.draftActivity = draftActivity;
		this.recipients = recipients;
	}

	protected BizResult<NewAPIWrapper> sendFiles(Void... params) {
		int receiverVersionIdsCount = recipients.size();
		// Holds each recipient's user id, in list order.
		long[] receiverVersionIds = new long[receiverVersionIdsCount];
		for (int i = 0; i < receiverVersionIdsCount; i++) {
			receiverVersionIds[i] = recipients.get(i).getUserId();
		}

		// The sets drop repeated ids, and directories and plain files go into separate sets.
		Set<Long> fileIds = new HashSet<Long>();
		Set<Long> folderIds = new HashSet<Long>();
		for (YpFile ypFile : draftActivity.files) {
			if (ypFile.isDir()) {
				folderIds.add(ypFile.getFileId());
			} else {
				fileIds.add(ypFile.getFileId());
			}
		}
		return draftActivity.draftController.requestTransCreate(draftActivity.currentUserId, draftActivity.spaceId,
				draftActivity.folderId, fileIds, folderIds, receiverVersionIds);
	}

	protected void onSendResult(BizResult<NewAPIWrapper> result) {
		if (progressDialog != null) {
			progressDialog.dismissAllowingStateLoss();
		}
		if (result == null || !result.isSuccess()) {
			// The default message is shown unless the error code maps to a non-blank message. For
			// example, a code whose message is blank still shows the default failure text.
			boolean showDefMsg = true;
			if (result != null) {
				ErrorInfo errorInfo = result.getErrorInfo();
				if (errorInfo != null && errorInfo.getErrorCode() != null) {
					String message = ErrorMessages.getMessage(errorInfo.getErrorCode().intValue(), new Object[0]);
					if (StringUtils.isNotBlank(message)) {
						showDefMsg = false;
						ToastUtils.showToastText(draftActivity, message);
					}
				}
			}
			if (showDefMsg) {
				ToastUtils.showToastRes(draftActivity, R.string.delivery_draft_file_send_failed);
			}
		} else {
			ToastUtils.showToastRes(draftActivity, R.string.delivery_draft_file_send_success);
			KeyboardUtils.hideKeyboard(draftActivity, draftActivity.receiverInput);
			draftActivity.finish();
		}
	}

	@Override
	protected BizResult<NewAPIWrapper> doInBackground(Void... params) {
		// Runs on a worker thread, so sendFiles must not touch views.
		return sendFiles(params);
	}

	@Override
	protected void onPostExecute(BizResult<NewAPIWrapper> result) {
		onSendResult(result);
	}

	@Override
	protected void onPreExecute() {
		// Added without a tag; the reference kept here is the one onSendResult dismisses.
		progressDialog = new SendProgressDialogFragment(this);
		draftActivity.getSupportFragmentManager().beginTransaction().add(progressDialog, null)
				.commitAllowingStateLoss();
	}
}
