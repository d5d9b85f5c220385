/*
 * Sends a receive or reject request for received files off the main thread and reports the
 * outcome. onPreExecute adds a ReceiveProgressDialog through the fragment's child fragment
 * manager. doInBackground asks the fragment's configController to act on each file that has a
 * transfer id. onPostExecute dismisses the dialog, reloads the fragment's files and shows a toast
 * chosen by action and result.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.bean.YpFile;

class ReceiveRejectTask extends AsyncTask<YpFile, Integer, Boolean> {

    final ReceivedFolderFragment fragment;
    
    /**
     * Either ACTION_RECEIVE or ACTION_REJECT; the constructor throws IllegalArgumentException for
     * any other value.
     */
    int action = 0;

    public ReceiveRejectTask(ReceivedFolderFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
        if (action != ReceiveRejectTask.ACTION_RECEIVE && action != ReceiveRejectTask.ACTION_REJECT) {
            throw new IllegalArgumentException();
        }
    }

    private DialogFragment progressDialog;
    public static final int ACTION_RECEIVE = 1;
    public static final int ACTION_REJECT = 2;

    protected Boolean doTransfer(YpFile... params) {
        boolean ok = false;
        if (params != null) {
            for (YpFile file : params) {
                long transId = file.getTransId();
                // Files with a transfer id of zero or less are skipped.
                if (transId > 0) {
                    // The flag is true for a reject and false for a receive.
                    fragment.configController.requestTransAction(fragment.spaceId, transId,
                        this.action != ReceiveRejectTask.ACTION_RECEIVE);
                }
            }
            // True whenever params is non-null, even for zero files; the controller calls' results
            // are not read.
            ok = true;
        }
        return ok;
    }

    protected void showResult(Boolean result) {
        // Dismissed before the isAdded check, so the dialog also closes when the fragment has been
        // detached.
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
        if (!fragment.isAdded()) {
            return;
        }
        final String text;
        if (result != null && result) {
            text = fragment.getString(this.action == ReceiveRejectTask.ACTION_RECEIVE ? R.string.file_received
                    : R.string.file_rejected);
        } else {
            text = fragment.getString(this.action == ReceiveRejectTask.ACTION_RECEIVE ? R.string.file_receive_failed
                    : R.string.file_reject_failed);
        }

        fragment.reloadFiles(true);

        ToastUtils.showToastText(fragment.activity, text);
    }

    @Override
    protected Boolean doInBackground(YpFile... params) {
        return this.doTransfer(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        this.showResult(result);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ReceiveProgressDialog(this);
        FragmentTransaction ft = fragment.childFragmentManager.beginTransaction();
        // commitAllowingStateLoss lets the dialog be added even after the host's state was saved.
        ft.add(progressDialog, null).commitAllowingStateLoss();
    }
}
