/*
 * Replaces all stored rows of one folder with a new list, as a Callable that
 * FileManager.refreshFileList runs through the DAO's callBatchTasks.
 */
package com.alibaba.yunpan.controller.explorer;

import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.database.entity.YpFileEntity;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

class FolderContentsReplaceTask
        implements Callable<Boolean> {

    FolderContentsReplaceTask(FileManager fileManager, long userId, long spaceId, long folderId, List<YpFile> files) {
        this.owner = fileManager;
        this.userId = userId;
        this.spaceId = spaceId;
        this.folderId = folderId;
        this.files = files;
    }

    @Override
    public Boolean call()
            throws SQLException {
        return replaceFolderContents();
    }

    /**
     * Deletes every row of the folder for this user and space, then inserts the files through
     * saveFilesToDb; it returns true or throws the SQLException, never false.
     */
    public Boolean replaceFolderContents()
            throws SQLException {
        DeleteBuilder<YpFileEntity, Integer> deleteBuilder = this.owner.fileDao.deleteBuilder();

        deleteBuilder.where().eq("USER_ID", Long.valueOf(this.userId)).and().eq("SPACE_ID", Long.valueOf(this.spaceId)).and().eq("FOLDER_ID", Long.valueOf(this.folderId));

        deleteBuilder.delete();

        this.owner.saveFilesToDb(this.userId, this.spaceId, this.folderId, this.files);

        return Boolean.valueOf(true);
    }

    /**
     * Owning manager, whose package-visible fileDao and saveFilesToDb this task uses.
     */
    private final FileManager owner;
    private final long userId;
    private final long spaceId;
    private final long folderId;
    private final List<YpFile> files;
}
