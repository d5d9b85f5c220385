/*
 * Specialises the input dialog for entering a new or changed file or folder name. configure sets
 * the title, buttons and hint and installs this fragment as the superclass's positive listener. A
 * positive click trims and validates the text, shows a toast for a blank or invalid name, and only
 * on success calls the callback and then the caller's confirm listener. configure must run before
 * the dialog is created.
 */
package com.alibaba.yunpan.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.utils.YpFileUtils;

import org.apache.commons.lang.StringUtils;

public class InputFileNameDialogFragment extends InputDialogFragment
        implements DialogInterface.OnClickListener {

    private Activity activity;

    /**
     * The caller's positive listener; it is kept here because setPositiveListener is overridden so
     * that the superclass's slot holds this fragment instead.
     */
    private DialogInterface.OnClickListener confirmListener;

    private FileNameCallback callback;

    private void showMessage(int resId) {
        ToastUtils.showToastRes(activity, resId);
    }

    @Override
    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        confirmListener = listener;
    }

    /**
     * isCreated chooses the create or the rename strings, and isDirectory chooses between folder
     * and file titles.
     */
    public void configure(boolean isCreated, boolean isDirectory,
            FileNameCallback callback) {
        this.callback = callback;
        // Calls super because this class's own override would place this fragment into
        // confirmListener.
        super.setPositiveListener(this);
        if (isCreated) {
            titleResId = (isDirectory ? R.string.input_dialog_title_new_folder
                    : R.string.input_dialog_title_new_file);
            positiveResId = R.string.common_create;
        } else {
            titleResId = (isDirectory ? R.string.input_dialog_title_modify_folder
                    : R.string.input_dialog_title_modify_file);
            positiveResId = R.string.rename;
        }
        hintResId = R.string.input_dialog_hint;
        // Outside touches don't cancel the dialog; cancel uses the framework's string.
        cancelOnTouchOutside = false;
        negativeResId = android.R.string.cancel;
    }

    /**
     * trimToNull turns whitespace-only input into null, which fails the blank check; "  a.txt "
     * becomes "a.txt" before it is checked and passed to the callback.
     */
    public boolean validateFileName() {
        boolean valid = true;
        String fileName = StringUtils.trimToNull(inputView.getText()
                .toString());
        if (StringUtils.isBlank(fileName)) {
            showMessage(R.string.file_name_is_blank);
            valid = false;
        } else if (!YpFileUtils.isValidFileName(fileName)) {
            showMessage(R.string.file_name_is_invalide);
            valid = false;
        } else if (callback != null) {
            callback.onNameEntered(fileName);
        }
        return valid;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button is handled; the callback fires inside validateFileName before
        // confirmListener runs.
        if (DialogInterface.BUTTON_POSITIVE == which) {
            if (validateFileName()) {
                if (confirmListener != null) {
                    confirmListener.onClick(dialog, which);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps its own copy because the superclass field is private.
        activity = getActivity();
    }

}
