/*
 * Submits feedback text off the main thread, tagged with the installed app's version name.
 * doInBackground hands its arguments to submitFeedback. That method looks up the package info and
 * passes the type "feedback", the version name and the text to HttpFeedbackSubmitter.
 */
package com.alibaba.yunpan.app.activity.pref;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.controller.feedback.HttpFeedbackSubmitter;

/**
 * 用来异步提交反馈的任务类
 */
class FeedbackTask extends AsyncTask<String, Void, Boolean> {

	final FeedbackActivity activity;

	FeedbackTask(FeedbackActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only params[0] is read, so the task must be executed with at least one string; it returns
	 * false whenever the package info cannot be found.
	 */
	protected Boolean submitFeedback(String... params) {
		PackageInfo pi = null;
		try {
			pi = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);

			if (pi == null) {
				ToastUtils.showToastRes(activity, R.string.pref_no_package);
			} else {
				HttpFeedbackSubmitter submitter = new HttpFeedbackSubmitter(
						activity);

				return submitter.submit("feedback", pi.versionName, params[0]);
			}
		} catch (PackageManager.NameNotFoundException e) {
			ToastUtils.showToastRes(activity, R.string.pref_no_package);
		}

		return false;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return submitFeedback(params);
	}
}
