/*
 * Positive-button handler of ClearFavourDialog: it records an Unfavour click with TBS and starts a
 * CancelFavourTask for the dialog's fragment and file, where a null file means the current
 * selection.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.content.DialogInterface;

import com.taobao.statistic.TBS;

class ClearFavourClickListener implements DialogInterface.OnClickListener {
    final ClearFavourDialog dialog;

    ClearFavourClickListener(ClearFavourDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TBS.Page.buttonClicked("Unfavour");
        // 执行删除
        new CancelFavourTask(this.dialog.fragment, this.dialog.file).execute();
    }
}
