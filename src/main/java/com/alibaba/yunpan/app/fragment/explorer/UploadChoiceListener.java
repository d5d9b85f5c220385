/*
 * Maps the option picked in the upload chooser to a file category and an analytics event, then
 * opens the explorer action for that category. A new-folder choice opens the folder-name dialog
 * instead.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.enums.FileCategory;
import com.taobao.statistic.TBS;

class UploadChoiceListener implements UploadOptionListener {

    final ExplorerFragment fragment;

    UploadChoiceListener(ExplorerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOptionSelected(DialogFragment dialog, UploadOption option) {
        // If the fragment is no longer attached, nothing happens and the dialog is not dismissed.
        if (!fragment.isAdded()) {
            return;
        }
        // Dismissing with state loss allowed still works after the activity has saved its state.
        dialog.dismissAllowingStateLoss();
        if (option == null) {
            return;
        }

        FileCategory category;
        switch (option.kind) {
            case Picture:
                category = FileCategory.Picture;
                TBS.Page.buttonClicked("UploadPicture");
                break;
            case Audio:
                category = FileCategory.Audio;
                TBS.Page.buttonClicked("UploadAudio");
                break;
            case Video:
                category = FileCategory.Video;
                TBS.Page.buttonClicked("UploadVideo");
                break;
            case Document:
                category = FileCategory.Doc;
                TBS.Page.buttonClicked("UploadDoc");
                break;
            case App:
                category = FileCategory.App;
                TBS.Page.buttonClicked("UploadApp");
                break;
            // New folder records its event and returns, so showExplorerAction is not reached.
            case NewFolder:
                TBS.Page.buttonClicked("CreateFolder");
                fragment.createFolderDialog();
                return;
            // Any kind not listed above falls back to all categories.
            default:
                category = FileCategory.All;
                TBS.Page.buttonClicked("UploadAll");
        }

        fragment.showExplorerAction(category);
    }
}
