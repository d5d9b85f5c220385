/*
 * Creates a folder on the server in the background, then reports the outcome on the UI thread. On
 * success the listener gets the new YpFile and a success toast is shown. On failure only a toast
 * is shown, and its text depends on the network state and the error code.
 */
package com.alibaba.yunpan.app.task.explorer;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.commons.util.ErrorInfo;
import com.alibaba.commons.util.NetworkUtils;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.bean.BizResult;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.explorer.FileManager;

public class CreateFolderTask extends AsyncTask<Void, Void, BizResult<YpFile>> {

    private String folderName;
    private long   parentId;
    private long   spaceId;

    private Context			   context;
    private long               userId;
    private FileManager        explorerManager;
    private FolderCreatedListener listener;

    public CreateFolderTask(Context context, long parentId, long spaceId, String name, FolderCreatedListener listener) {
        this.userId = AccountController.getInstance().getUserId();
        this.explorerManager = FileManager.getInstance();
        this.context = context;
        this.parentId = parentId;
        this.spaceId = spaceId;
        this.folderName = name;
        this.listener = listener;
    }

    protected BizResult<YpFile> createFolder(Void... params) {
        // check net status
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // A null result means the request was never sent because there was no network.
            // onFolderCreated treats it as a failure.
            return null;
        }
        return explorerManager.createFolder(userId, parentId, spaceId, folderName);
    }

    /**
     * Picks exactly one toast. On failure, the network is checked again at this point, so a
     * connection lost during the request also gets the network message.
     */
    protected void onFolderCreated(BizResult<YpFile> result) {
        String message = null;
        if (result != null && result.isSuccess()) {
            message = context.getString(R.string.create_folder_success, folderName);
            if (listener != null)
                listener.onFolderCreated(result.getResult());
        } else {
            // Any failed or null result with no network available gets the network-invalid text,
            // whatever error the server returned.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                message = context.getString(R.string.common_network_invalid);
            } else {
                if (result != null && result.getErrorInfo() != null) {
                    ErrorInfo errorInfo = result.getErrorInfo();
                    // Only error code 20127 gets the file_already_exists text. Every other code,
                    // or a missing code, falls through to the generic message below.
                    if (errorInfo.getErrorCode() != null && errorInfo.getErrorCode() == 20127) {
                        message = context.getString(R.string.file_already_exists, folderName);
                    }
                }
                
                // Catches every failure that matched no specific message, so a message is always
                // set by the time the toast is shown.
                if (message == null) {
                    message = context.getString(R.string.create_folder_has_err, folderName);
                }
                
            }
        }
        if (message != null) {
            ToastUtils.showToastText(context, message);
        }
    }

    /**
     * The network check and the server request run off the UI thread. The result is passed to
     * onPostExecute.
     */
    @Override
    protected BizResult<YpFile> doInBackground(Void... params) {
        return createFolder(params);
    }

    @Override
    protected void onPostExecute(BizResult<YpFile> result) {
        onFolderCreated(result);
    }
}
