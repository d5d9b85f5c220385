package com.alibaba.yunpan.controller.explorer;

import android.content.Context;

import com.alibaba.yunpan.YunPan;
import com.alibaba.yunpan.bean.BizResult;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.database.entity.AbstractEntity;
import com.alibaba.yunpan.database.entity.YpFileEntity;
import com.alibaba.yunpan.utils.YpFileUtils;
import com.alibaba.yunpan.utils.YunPanLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * The signed-in user's local copies of files, kept under yunpan/&lt;nick&gt;/&lt;spaceId&gt;/ in
 * the folder names of the server, and their favour (offline) state in the FILES table.
 */
public class ExplorerController {

    private static ExplorerController instance;

    private final Dao<YpFileEntity, ?> fileDao = YunPan.getDaoSession().getDao(YpFileEntity.class);

    public static synchronized ExplorerController getInstance() {
        if (instance == null) {
            instance = new ExplorerController();
        }
        return instance;
    }

    /**
     * The local folder of the user with this nick, or null for a null nick.
     */
    public static File getLocalCacheDir(Context context, String nick) {
        return nick == null ? null : YpFileUtils.getYunpanDir(context, nick);
    }

    /**
     * The local folder of a server folder, made when missing. Folder names are read from the FILES
     * rows up to the root; a folder without a row is named by its id.
     */
    public File getLocalFolder(Context context, long userId, long spaceId, long folderId) {
        String path = "";
        for (long id = folderId; id != 0; ) {
            YpFileEntity folder = FileManager.getInstance().queryFileEntity(userId, spaceId, id);
            if (folder == null || folder.getFolderId() == null) {
                path = id + "/" + path;
                break;
            }
            path = folder.getName() + "/" + path;
            id = folder.getFolderId();
        }
        File dir = new File(getLocalCacheDir(context, AccountController.getInstance().getNick()), spaceId + "/" + path);
        dir.mkdirs();
        return dir;
    }

    public File getLocalFile(long userId, long spaceId, long folderId, String name) {
        return new File(getLocalFolder(YunPan.getInstance(), userId, spaceId, folderId), name);
    }

    /**
     * The local copy of a file, or the local folder of a folder.
     */
    public File getLocalFile(YpFileEntity file) {
        return getLocalPath(file.getUserId(), file, file.isDir());
    }

    private File getLocalPath(long userId, YpFileEntity file, boolean isDir) {
        return getLocalFile(userId, file.getSpaceId(), file.getFolderId(), isDir ? file.getName()
                : YpFileUtils.joinNameAndExtension(file.getName(), file.getExtension()));
    }

    public void moveLocalFile(long userId, long spaceId, File destFolder, YpFile file) {
        File local = getLocalPath(userId, file, file.isDir());
        if (local.exists()) {
            try {
                FileUtils.moveToDirectory(local, destFolder, true);
            } catch (IOException e) {
                YunPanLog.errorWithThrowable("ExplorerController", "move local file failed", e);
            }
        }
    }

    public void removeLocalFile(long userId, YpFile file) {
        FileUtils.deleteQuietly(getLocalPath(userId, file, file.isDir()));
    }

    /**
     * A null file is ignored. newName is the whole new name, extension included.
     */
    public void renameLocalFile(YpFileEntity file, boolean isDir, String newName) {
        if (file != null) {
            File local = getLocalPath(file.getUserId(), file, isDir);
            if (local.exists() && !local.renameTo(new File(local.getParentFile(), newName))) {
                YunPanLog.warn("ExplorerController", "rename local file failed: " + local);
            }
        }
    }

    /**
     * Marks each file downloaded when its local copy exists. Folders and rows without a folder are
     * left as they are.
     */
    public void updateDownloadState(long userId, List<YpFile> files) {
        if (files == null) {
            return;
        }
        for (YpFile file : files) {
            if (file != null && !file.isDir() && file.getFolderId() != null) {
                file.setDownloaded(getLocalPath(userId, file, false).exists());
            }
        }
    }

    public boolean isFavoured(long userId, long spaceId, long fileId) {
        YpFileEntity file = FileManager.getInstance().queryFileEntity(userId, spaceId, fileId);
        return file != null && file.isFavour();
    }

    public List<YpFileEntity> getFavourEntities(long userId) {
        try {
            return fileDao.queryBuilder().where().eq(AbstractEntity.FIELD_USER_ID, new SelectArg(userId)).and()
                    .eq(YpFileEntity.FIELD_IS_FAVOUR, new SelectArg(true)).query();
        } catch (SQLException e) {
            YunPanLog.errorWithThrowable("ExplorerController", "query favours failed", e);
            return null;
        }
    }

    /**
     * Sets IS_FAVOUR of one file, or of every file of the user when fileId is null.
     */
    private boolean setFavour(long userId, long spaceId, Long fileId, boolean favour) {
        try {
            UpdateBuilder<YpFileEntity, ?> builder = fileDao.updateBuilder();
            builder.updateColumnValue(YpFileEntity.FIELD_IS_FAVOUR, new SelectArg(favour));
            Where<YpFileEntity, ?> where = builder.where().eq(AbstractEntity.FIELD_USER_ID, new SelectArg(userId));
            if (fileId != null) {
                where.and().eq(YpFileEntity.FIELD_SPACE_ID, new SelectArg(spaceId)).and()
                        .eq(YpFileEntity.FIELD_FILE_ID, new SelectArg(fileId));
            }
            builder.update();
            return true;
        } catch (SQLException e) {
            YunPanLog.errorWithThrowable("ExplorerController", "update favour failed", e);
            return false;
        }
    }

    public void updateFavourState(long userId, long spaceId, long fileId) {
        setFavour(userId, spaceId, fileId, true);
    }

    public void deleteFavour(long userId, long spaceId, long fileId) {
        setFavour(userId, spaceId, fileId, false);
    }

    public void deleteFavours(long userId) {
        setFavour(userId, 0, null, false);
    }

    public void deleteFavourPreview(long userId, YpFile file) {
        File local = getLocalPath(userId, file, false);
        if (FileUtils.deleteQuietly(local)) {
            YpFileUtils.removeFromMediaStore(YunPan.getInstance(), local);
        }
    }

    /**
     * Deletes every local copy of the user with this nick.
     */
    public void deleteFavourPreviews(long userId, String nick) {
        FileUtils.deleteQuietly(getLocalCacheDir(YunPan.getInstance(), nick));
    }

    public BizResult<Void> unfavourFiles(long userId, List<YpFile> files) {
        BizResult<Void> result = new BizResult<Void>();
        result.setSuccess(true);
        for (YpFile file : files) {
            result.setSuccess(setFavour(userId, file.getSpaceId(), file.getFileId(), false) && result.isSuccess());
            deleteFavourPreview(userId, file);
        }
        return result;
    }
}
