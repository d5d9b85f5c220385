/*
 * Handles the OK button of the delete confirmation. It first takes the fragment out of selection
 * mode, then starts a delete task on the dialog's files, in the space of the fragment's current
 * explorer parameters.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.content.DialogInterface;

import com.alibaba.yunpan.app.task.explorer.FileOperationTask;
import com.alibaba.yunpan.enums.FileOperation;
import com.alibaba.yunpan.enums.SelectMode;

class DeleteConfirmClickListener implements DialogInterface.OnClickListener {

    final DeleteConfirmDialog dialog;

    DeleteConfirmClickListener(DeleteConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.fragment.changeChoiceMode(SelectMode.NONE);

        new FileOperationTask(dialog.fragment.activity, dialog.fragment, FileOperation.DELETE,
                dialog.fragment.explorerParam.getSpaceId(), dialog.files, dialog.fragment).execute();
    }
}
