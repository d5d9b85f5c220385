/*
 * Removes favourites off the UI thread while a progress dialog is shown, then dismisses the
 * dialog, ends the action mode and reloads the list. A null file means the adapter's current
 * selection is cancelled; a non-null file cancels only that file. Each removal cancels the item in
 * the favour service when one is bound, then deletes the favour record and its preview through the
 * explorer controller. All shared state lives on the DownloadedListFragment.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.os.AsyncTask;

import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.utils.YunPanLog;

import org.apache.commons.lang.BooleanUtils;

class CancelFavourTask extends AsyncTask<Void, Integer, Boolean> {

    final DownloadedListFragment fragment;
    private YpFile file;

    public CancelFavourTask(DownloadedListFragment f, YpFile file) {
        this.fragment = f;
        this.file = file;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is cached on the fragment, so a later run reuses the existing instance rather
        // than creating one tied to this task.
        if (fragment.dialog == null) {
            fragment.dialog = new CancelFavourProgressDialog(this);
        }
        fragment.dialog.show(fragment.getChildFragmentManager(), null);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            if (file == null) {
                // With everything selected, bulk calls replace per-item removal: one cancelAll
                // plus the user-wide favour and preview deletes.
                if (fragment.adapter.isAllSelected()) {
                    if (fragment.serviceBound) {
                        fragment.favourService.cancelAll(); // 清空
                    }
                    fragment.explorerController.deleteFavours(fragment.userId);
                    fragment.explorerController.deleteFavourPreviews(fragment.userId, fragment.userName);
                } else {
                    // 选中部分
                    for (YpFile item : fragment.adapter.getSelectedFiles()) {
                        removeFavour(item);
                    }
                }
            } else {
                removeFavour(file);
            }
            return true;
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("FavourListFragment",
                    "CancelFavourTask encountered exception:", e);
        }
        return false;
    }

    /**
     * Null items are skipped; the service cancel is skipped when no service is bound, but the
     * database deletes still run.
     */
    private void removeFavour(YpFile item) {
        if (item != null) {
            if (fragment.serviceBound) {
                fragment.favourService.cancelFavour(item);
            }
            fragment.explorerController.deleteFavour(fragment.userId, item.getSpaceId(), item.getFileId());
            fragment.explorerController.deleteFavourPreview(fragment.userId, item);

        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        finishCancel(result);
    }

    protected void finishCancel(Boolean result) {
        // 取消收藏完成后，取消dismiss对话框，并重新加载列表
        if (fragment.dialog != null) {
            fragment.dialog.dismissAllowingStateLoss();
        }
        if (fragment.actionMode != null) {
            fragment.actionMode.finish();
        }
        // If the fragment is not resumed, the toast and reload are skipped; the dialog and action
        // mode are still closed above.
        if (fragment.isResumed()) {
            // toBoolean maps null to false, so only a true result shows the success toast.
            if (BooleanUtils.toBoolean(result)) {
                ToastUtils.showToastRes(fragment.activity, R.string.cancel_favour_success);
            }
            fragment.reloadData();
        }
    }
}
