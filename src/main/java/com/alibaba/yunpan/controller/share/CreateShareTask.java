/*
 * Creates a share for one file or folder off the main thread and then opens the system share
 * chooser. onPreExecute shows a progress dialog, and doInBackground asks ShareManager to create
 * the share. onPostExecute dismisses the dialog and then either shows a failure toast or builds
 * the share message for the chooser.
 */
package com.alibaba.yunpan.controller.share;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.database.entity.SharedFile;

/**
 * 分享任务
 * 
 */
public class CreateShareTask extends AsyncTask<Void, Void, SharedFile> {

    private Activity activity;
    private FragmentManager fragmentManager;
    /**
     * Set in onPreExecute and dismissed in onPostExecute; the dialog also holds a reference back
     * to this task.
     */
    private DialogFragment progressDialog;

    private long userId;
    private long fileId;
    private boolean isFolder;

    public CreateShareTask(Activity activity, FragmentManager fragmentManager, long userId, long fileId,
            boolean isFolder) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.userId = userId;
        this.fileId = fileId;
        this.isFolder = isFolder;
    }

    @Override
    protected SharedFile doInBackground(Void... params) {
        ShareManager manager = ShareManager.getInstance();
        SharedFile sharedFile = manager.createShare(this.userId, this.fileId, this.isFolder);
        return sharedFile;
    }

    @Override
    protected void onPostExecute(SharedFile sharedFile) {
        if (progressDialog != null) {
            // Allows state loss because the result can arrive after the activity has saved its
            // state.
            progressDialog.dismissAllowingStateLoss();
        }

        // A null result means the request failed or threw inside ShareManager.
        if (sharedFile == null || sharedFile.hasError()) {
            ToastUtils.showToastRes(activity, R.string.create_share_failure);
            return;
        }

        String chooserTitle = activity.getString(R.string.share_chooser_titile);
        String shareMsg = ShareUtils.getShareMessage(activity, sharedFile);
        ShareUtils.shareViaChooser(activity, chooserTitle, shareMsg);

    }

    @Override
    protected void onPreExecute() {
        ShareProgressDialog dialog = new ShareProgressDialog(this);
        progressDialog = dialog;
        dialog.show(fragmentManager, "SHARE_ITEM_CREATE");
    }

}
