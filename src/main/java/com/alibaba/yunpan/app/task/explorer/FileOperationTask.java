/*
 * Runs one file operation in the background, shows a progress dialog for it and reports the result
 * on the UI thread. onPreExecute adds an OperationProgressFragment under the given fragment.
 * runOperation calls FileManager or ExplorerController for the chosen operation. onPostExecute
 * dismisses the dialog and shows a toast. It notifies the listener only while the fragment is
 * resumed. Rename and move return a BizResult<Void>, delete and unfavour return a Boolean, and
 * onPostExecute casts to the type that matches the operation.
 */
package com.alibaba.yunpan.app.task.explorer;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.bean.BizResult;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.explorer.ExplorerController;
import com.alibaba.yunpan.controller.explorer.FileManager;
import com.alibaba.yunpan.enums.FileOperation;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.BooleanUtils;

/**
 * file operation executor
 *
 */
public class FileOperationTask extends AsyncTask<Void, Object, Object> {

    private Context context;
    private FileOperation operation;
    /**
     * Package-visible because OperationProgressFragment uses its activity to build the dialog.
     */
    Fragment fragment;
    private OperationResultListener listener;

    private FileManager fileManager;
    private ExplorerController favourManager;

    private long userId;
    private long parentId;
    private long targetFolderId;

    /**
     * The operation targets for every operation except rename, which uses renameTarget instead.
     */
    private List<YpFile> files;
    private DialogFragment progressFragment;
    
    /**
     * Used only by the rename constructor and the RENAME case.
     */
    private YpFile renameTarget;
    private String newName;

    /**
     * This constructor is the only one that sets targetFolderId, which the MOVE call passes as its
     * destination.
     */
    public FileOperationTask(Context context, Fragment fragment,
                             FileOperation operation, long parentId, long targetFolderId,
                             List<YpFile> files, OperationResultListener listener) {
        this.context = context;
        this.operation = operation;
        this.files = files;
        this.parentId = parentId;
        this.fragment = fragment;
        this.listener = listener;
        this.targetFolderId = targetFolderId;
        initManagers();
    }

    /**
     * Leaves targetFolderId at 0.
     */
    public FileOperationTask(Context context, Fragment fragment, FileOperation operation,
                             long parentId, List<YpFile> files,
                             OperationResultListener listener) {
        this.context = context;
        this.operation = operation;
        this.files = files;
        this.parentId = parentId;
        this.fragment = fragment;
        this.listener = listener;
        initManagers();
    }
    
    /**
     * Wraps the single file in a new list. parentId and targetFolderId stay 0.
     */
    public FileOperationTask(Context context, Fragment fragment, FileOperation operation,
                             YpFile file,
                             OperationResultListener listener) {
        this.context = context;
        this.fragment = fragment;
        this.operation = operation;
        this.listener = listener;
        files = new ArrayList<YpFile>();
        files.add(file);
        initManagers();
    }
    
    /**
     * Fixes the operation to RENAME. files stays null and parentId stays 0.
     */
    public FileOperationTask(Context context, Fragment fragment, YpFile targetFile, String newName,
                             OperationResultListener listener) {
        this.context = context;
        this.fragment = fragment;
        
        this.operation = FileOperation.RENAME;
        this.renameTarget = targetFile;
        this.newName = newName;

        this.listener = listener;
        initManagers();
    }

    private void initManagers() {
        fileManager = FileManager.getInstance();
        favourManager = ExplorerController.getInstance();
        userId = AccountController.getInstance().getUserId();
    }
    
    /**
     * Starts from the generic failure text and upgrades it only for a success or for error code
     * 20127.
     */
    private void showRenameResult(BizResult<Void> result) {
        int renameMessage = R.string.rename_failure;
        // A null result keeps the generic rename_failure message.
        if(result == null) {
            
        } else if (result.isSuccess()) {
            renameMessage = R.string.rename_success;
        } else {
           if (result.getErrorInfo() != null) {
               Integer errorCode = result.getErrorInfo().getErrorCode();
               // Only code 20127 selects the name-exists message. Any other code keeps
               // rename_failure.
               if (errorCode != null && errorCode == 20127) {
                   renameMessage = R.string.rename_failure_file_name_exist;
               }
           } 
        }
        ToastUtils.showToastRes(fragment.getActivity(), renameMessage);
    }

    /**
     * The same pattern as the rename toast. Only code 20115 gets a specific failure message, and a
     * null result keeps move_files_failed.
     */
    private void  showMoveResult(BizResult<Void> result) {
        int moveMessages = R.string.move_files_failed;
        if (result != null) {
            if (result.isSuccess()) {
                moveMessages = R.string.move_files_success;
            } else {
                if (result.getErrorInfo() != null) {
                    Integer errorCode = result.getErrorInfo().getErrorCode();
                    // The errorCode null check avoids unboxing null in the comparison with 20115.
                    if (errorCode != null && errorCode == 20115) {
                        moveMessages = R.string.move_files_failed_invalid_pid;
                    }
                }
            }
        } 
        ToastUtils.showToastRes(fragment.getActivity(), moveMessages);
    }
    
    /**
     * Runs in the background. The returned object's type depends on the branch taken, and any
     * operation without a case here returns null.
     */
    protected Object runOperation(Void... params) {
        Object result = null;

        switch (operation) {
            case RENAME: // 重命名只会有一个
                result = fileManager.renameFile(userId, renameTarget.getSpaceId(), renameTarget.getFolderId(), renameTarget.getFileId(),
                        renameTarget.isDir(), newName);
                break;
            case MOVE: //move file
                result = fileManager.moveFiles(userId, files, parentId, targetFolderId);
                break;
            case DELETE: // delete file
                result = fileManager.deleteFileList(userId, parentId, files);
                break;
            case UNFAVOUR: // 取消文档收藏
                result = favourManager.unfavourFiles(userId, files);
                break;
        }

        // The returned object reaches onPostExecute unchanged as its result argument.
        return result;
    }

    @Override
    protected Object doInBackground(Void... params) {
        return runOperation(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The dialog is dismissed even when the fragment is no longer resumed.
        if (progressFragment != null)
            progressFragment.dismissAllowingStateLoss();

        // While the fragment is not resumed, no toast is shown and the listener is not called.
        if (fragment != null && fragment.isResumed()) {
            
            // Rename and move results are BizResult objects, so they get their own toast logic.
            // Every other operation is read as a Boolean below.
            if (operation == FileOperation.RENAME) {
                showRenameResult((BizResult<Void>) result);
            } else if (operation == FileOperation.MOVE) {
                showMoveResult((BizResult<Void>) result);
            } else {
                
                int tipResId = -1;
                // BooleanUtils.toBoolean treats a null Boolean as false, so a null result shows
                // the failure text.
                boolean bResult = BooleanUtils.toBoolean((Boolean)result);
                switch (operation) {
                    case COPY:
                        if (bResult)
                            tipResId = R.string.copy_files_success;
                        else
                            tipResId = R.string.copy_files_failed;
                        break;
                    case DELETE:
                        if (bResult)
                            tipResId = R.string.delete_success;
                        else
                            tipResId = R.string.delete_failure;
                        break;
                    case UNFAVOUR:
                        if (bResult)
                            tipResId = R.string.cancel_favour_success;
                        else
                            tipResId = R.string.cancel_favour_failed;
                        break;
                }

                // show tip
                if (tipResId != -1) {
                    // The toast is shown only when one of the switch cases chose a message.
                    ToastUtils.showToastRes(fragment.getActivity(), tipResId);
                }
            }

            // notify listener
            if (listener != null)
                listener.onOperationFinished(operation, result);
        }
    }

    @Override
    protected void onPreExecute() {
        // The dialog text is chosen per operation, before the background work starts.
        int tipResId = -1;
        switch (operation) {
            case MOVE:
                tipResId = R.string.dialog_msg_moving;
                break;
            case COPY:
                tipResId = R.string.dialog_msg_copying;
                break;
            case DELETE:
                tipResId = R.string.dialog_msg_removing;
                break;
            case RENAME:
                tipResId = R.string.dialog_msg_renameing;
                break;
            case UNFAVOUR:
                tipResId = R.string.dialog_msg_unfavouring;
                break;
        }
        // Without a fragment no dialog is shown, and progressFragment stays null, which
        // onPostExecute checks.
        if (fragment != null) {
            String progressMsg = fragment.getString(tipResId);
            progressFragment = new OperationProgressFragment(this, progressMsg);
            // The dialog is added through the fragment's child fragment manager, so it belongs to
            // that fragment.
            fragment.getChildFragmentManager()
                    .beginTransaction()
                    .add(progressFragment, null)
                    .commitAllowingStateLoss();
        }
    }
}
