/*
 * Keeps a local database of a user's cloud files in step with the remote file service and answers
 * folder listings from that database. Rename, move and delete go to FileApiClient first and touch
 * the database rows and local copies, through ExplorerController, only after the remote call
 * succeeds. Listings come from queryFiles, which builds an ORMLite query with extension filters
 * and a fixed sort order, then, at the root of the user's own space, puts the received folder
 * first and locks the album folder. refreshFileList replaces a folder's rows with the remote
 * listing through FolderContentsReplaceTask, which calls back into saveFilesToDb and the
 * package-visible fileDao. Folder ancestry is walked through queryParentFolderId, which reports
 * the root as -1 and a failed query as -2.
 */
package com.alibaba.yunpan.controller.explorer;

import android.os.Bundle;

import com.alibaba.commons.util.ErrorInfo;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.YunPan;
import com.alibaba.yunpan.bean.BizResult;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.bean.explorer.FileFolderOperateResultFields;
import com.alibaba.yunpan.controller.AbstractManager;
import com.alibaba.yunpan.controller.BundleMerger;
import com.alibaba.yunpan.controller.FileApiClient;
import com.alibaba.yunpan.controller.space.SpaceManager;
import com.alibaba.yunpan.database.DaoSession;
import com.alibaba.yunpan.database.entity.Tribe;
import com.alibaba.yunpan.database.entity.YpFileEntity;
import com.alibaba.yunpan.enums.FileFilterType;
import com.alibaba.yunpan.enums.SortOrder;
import com.alibaba.yunpan.utils.FileListUtils;
import com.alibaba.yunpan.utils.YpFileUtils;
import com.alibaba.yunpan.utils.YunPanLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class FileManager extends AbstractManager<FileManager> {
    /**
     * Created lazily by the synchronized getInstance; the constructor is private, so that is the
     * only way to obtain the manager.
     */
    private static FileManager instance;
    private DaoSession database = YunPan.getDaoSession();
    /**
     * Package-visible so FolderContentsReplaceTask can delete and reinsert rows through the same
     * DAO; it is obtained from the DaoSession when the manager is built.
     */
    Dao<YpFileEntity, Integer> fileDao = database.getDao(YpFileEntity.class);
    private final FileApiClient remoteFileService = FileApiClient.getInstance();

    private FileManager() {
    }

    /**
     * Sends the ids of one batch (all folders or all files) as JSON to the remote move, then
     * applies any server-assigned names and moves the local copies and database rows.
     * allSelectedSourceFiles is the whole selection, so a rename reported for any selected item
     * can be matched.
     */
    private BizResult<Void> moveOrCopyFiles(long userId, long spaceId, long toFolderId, List<YpFile> allSelectedSourceFiles,
            List<YpFile> sourceFiles, boolean isOperatingDir) {
        BizResult<Void> result = null;
        try {
            BizResult<FileFolderOperateResultFields[]> remoteCallResult;
            String jsonFileIds = FileListUtils.toFileIdsJson(sourceFiles);
            if (isOperatingDir) {
                remoteCallResult = this.remoteFileService.moveFolders(spaceId, jsonFileIds, toFolderId);
            } else {
                remoteCallResult = this.remoteFileService.moveFiles(spaceId, jsonFileIds, toFolderId);
            }
            // A null remote result makes the method return null; a failed result or one without a
            // payload gives a failed result carrying the remote error and raw response.
            if ((remoteCallResult == null) || !remoteCallResult.isSuccess() || (remoteCallResult.getResult() == null)) {
                if (remoteCallResult != null) {
                    result = new BizResult<Void>();
                    result.setSuccess(false);
                    result.setErrorInfo(remoteCallResult.getErrorInfo());
                    result.setOriginalResp(remoteCallResult.getOriginalResp());
                }
            } else {
                ExplorerController controller = ExplorerController.getInstance();
                FileFolderOperateResultFields[] renameInfos = remoteCallResult.getResult();
                if ((renameInfos != null) && (renameInfos.length > 0)) {
                    String assignedName;
                    for (FileFolderOperateResultFields renameInfo : renameInfos) {
                        long fileId = renameInfo.id;
                        YpFile targetFile = null;
                        Iterator<YpFile> candidates = allSelectedSourceFiles.iterator();
                        while (candidates.hasNext()) {
                            YpFile s = candidates.next();
                            if (fileId == s.getFileId()) {
                                targetFile = s;
                                break;
                            }
                        }
                        // Folders report their new name in name and files in fileName; the
                        // extension is joined on separately, only for the local rename.
                        if (isOperatingDir) {
                            assignedName = renameInfo.name;
                        } else {
                            assignedName = renameInfo.fileName;
                        }
                        // the server may assign a new name when the target folder already has one alike
                        if ((targetFile != null) && (!StringUtils.equals(targetFile.getName(), assignedName))) {
                            controller.renameLocalFile(targetFile, isOperatingDir, YpFileUtils.joinNameAndExtension(assignedName, renameInfo.extension));
                            // The YpFile must carry the new name because the loop below writes
                            // srcFile.getName() into the database row.
                            targetFile.setName(assignedName);
                        }
                    }
                }
                // Each source file's local copy goes into the destination's local folder, and its
                // row gets the new FOLDER_ID and possibly renamed NAME; the return value of
                // modifyFileParent is not checked.
                File destFolderPath = controller.getLocalFolder(YunPan.getInstance(), userId, spaceId, toFolderId);
                for (YpFile srcFile : sourceFiles) {
                    controller.moveLocalFile(userId, spaceId, destFolderPath, srcFile);
                    modifyFileParent(userId, spaceId, srcFile.getFileId(), toFolderId, srcFile.getName());
                }
                result = new BizResult<Void>();
                result.setSuccess(true);
            }
        } catch (Exception e) {
            // Any exception, local or remote, leaves result null unless it was already set, so
            // callers see the same null as for a null remote result.
            YunPanLog.errorWithThrowable("FileManager", "move files encountered exeption:", e);
        }
        return result;
    }

    
    /**
     * Builds an in-memory entry for the received folder at the root of the space SpaceManager
     * gives for the user, used by queryFiles when no such row is stored. It is never written to
     * the database, and it can't be selected or given an operation menu; each call stamps a fresh
     * create time.
     */
    public static YpFile getReceivedFolder(long userId) {
        long spaceId = SpaceManager.getInstance().getUserId(userId);
        long RECEIVED_FOLDER_ID = -10000L;
        YpFile receivedFile = new YpFile(userId, spaceId, 0L, RECEIVED_FOLDER_ID, "我收到的文件", true);
        receivedFile.setReceivedFolder(true);
        receivedFile.setCanSelect(false);
        receivedFile.setHasOperateMenu(false);
        receivedFile.setCreateTime(System.currentTimeMillis());
        return receivedFile;
    }

    
    /**
     * Returns an IN list of lower-cased, quoted values for a raw WHERE fragment, or an empty
     * string for a null or empty array. For {"JPG", "o'k"} it yields " IN ('jpg','o''k')"; callers
     * compare it with lower(EXTENSION), so the match ignores case. A null element becomes the
     * literal 'null'.
     */
    private String buildInClause(String[] selectArgs) {
        StringBuilder clause = new StringBuilder();
        if (!ArrayUtils.isEmpty(selectArgs)) {
            int idx = 0;
            clause.append(" IN (");
            int len = selectArgs.length;
            for (; idx < len; idx++) {
                String subExt = selectArgs[idx];
                if (idx > 0) {
                    clause.append(',');
                }
                // quotes are doubled so that the value stays a SQL string literal
                clause.append('\'').append(StringUtils.replace(StringUtils.lowerCase(subExt), "'", "''")).append('\'');
            }
            clause.append(")");
        }
        return clause.toString();
    }

    /**
     * Inserts each file with create and does no check for an existing row; refreshFileList calls
     * it only for a folder with no local rows or after FolderContentsReplaceTask has deleted them.
     * A SQLException from any insert propagates to the caller.
     */
    void saveFilesToDb(long userId, long spaceId, long folderId, List<YpFile> ypFiles) throws SQLException {
        boolean needMoveReceivedFile = false;
        long userSpaceId = SpaceManager.getInstance().getUserId(userId);
        // The sort weights and the received-folder creation apply only when spaceId is the space
        // SpaceManager gives for the user and folderId is 0.
        boolean isRootFolder = (userSpaceId == spaceId) && (folderId == 0L);
        for (YpFile ypFile : ypFiles) {
            if ((isRootFolder) && (ypFile.isDir())) {
                // the received folder and the album are sorted ahead of the other folders
                if (isReceivedFolder(ypFile)) {
                    needMoveReceivedFile = true;
                    ypFile.setSortOrder(-99);
                } else if (isAlbumFolder(true, userId, userSpaceId, ypFile.getFolderId(), ypFile.getName())) {
                    ypFile.setSortOrder(-98);
                }
            }
            this.fileDao.create(ypFile);
        }
        // The received folder is created on the server only when this root listing lacked it; a
        // failed create is ignored and the root is saved without it.
        if ((!needMoveReceivedFile) && (isRootFolder)) {
            BizResult<YpFile> retVal = createFolder(userId, userSpaceId, 0L, "我收到的文件");
            if ((retVal != null) && (retVal.isSuccess()) && (retVal.getResult() != null)) {
                YpFile ypFile = retVal.getResult();
                ypFile.setSortOrder(-99);
                this.fileDao.create(ypFile);
            }
        }
    }

    /**
     * Works depth-first: a folder's stored children are listed from the database and removed
     * before the item's own row and local copy. The children's results are ignored; false comes
     * only from a null item or an exception at this level.
     */
    private boolean removeFileRecursively(long userId, long spaceId, YpFile ypFile) {
        if (ypFile == null) {
            return false;
        }
        boolean bRet = false;
        try {
            ExplorerController controller = ExplorerController.getInstance();
            if (ypFile.isDir()) {
                List<YpFile> subFolderBrowsePage = listFolderContents(userId, spaceId, ypFile.getFileId(), null);
                if ((subFolderBrowsePage != null) && (!subFolderBrowsePage.isEmpty())) {
                    for (YpFile file : subFolderBrowsePage) {
                        removeFileRecursively(userId, spaceId, file);
                    }
                }
            }
            fileDao.delete(ypFile);
            controller.removeLocalFile(userId, ypFile);
            bRet = true;
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("FileManager", "recursiveRemoveFileInDB() encountered exeption:", e);
        }
        return bRet;
    }

    /**
     * Asks the server to remove the batch first, so a remote failure leaves the rows and local
     * copies untouched. The returned value is the remote outcome; local failures are only logged
     * by removeFileRecursively.
     */
    private boolean deleteFiles(long userId, long spaceId, boolean isDir, List<YpFile> toRemoveYpFiles) {
        String jsonFileIds = FileListUtils.toFileIdsJson(toRemoveYpFiles);
        boolean bRet = true;
        if (isDir) {
            bRet = this.remoteFileService.removeFolders(spaceId, jsonFileIds);
        } else {
            bRet = this.remoteFileService.removeFiles(spaceId, jsonFileIds);
        }
        if (bRet) {
            try {
                for (YpFile f : toRemoveYpFiles) {
                    removeFileRecursively(userId, spaceId, f);
                }
                bRet = true;
            } catch (Exception e) {
                YunPanLog.errorWithThrowable("FileManager", "remove file encountered exeption:", e);
            }
        }
        return bRet;
    }

    public static synchronized FileManager getInstance() {
        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }

    /**
     * A file name is split into base and extension, e.g. "report.v2.pdf" into "report.v2" and
     * "pdf", while a folder keeps the whole name and no extension. A stored item with the same
     * name and extension in the folder fails the call with code 20127 before any remote request.
     * After the server accepts, the local copy and the row follow; a SQLException there is only
     * logged and the remote result is still returned.
     */
    public BizResult<Void> renameFile(long userId, long spaceId, long folderId, long fileId, boolean isDir, String newFileName) {
        String newExt = null;
        String newName;
        if (isDir) {
            newName = newFileName;
        } else {
            newName = FilenameUtils.getBaseName(newFileName);
            newExt = FilenameUtils.getExtension(newFileName);
        }
        if (hasSameNameFile(userId, spaceId, folderId, newName, newExt)) {
            BizResult<Void> result = new BizResult<>();
            result.setSuccess(false);
            result.setErrorInfo(new ErrorInfo(20127, "File name alreay exist!"));
            return result;
        }
        BizResult<Void> result = this.remoteFileService.renameItem(spaceId, fileId, isDir, newName, newExt);
        if ((result != null) && (result.isSuccess())) {
            try {
                YpFileEntity entity = queryFileEntity(userId, spaceId, fileId);
                // Runs before the entity's name and extension are changed, so renameLocalFile sees
                // the stored values together with the new full name.
                ExplorerController.getInstance().renameLocalFile(entity, isDir, newFileName);
                if (entity != null) {
                    entity.setName(newName);
                    entity.setExtension(isDir ? null : newExt);
                    this.fileDao.update(entity);
                }
            } catch (SQLException e) {
                YunPanLog.errorWithThrowable("FileManager", "rename file encountered exeption:", e);
            }
        }
        return result;
    }

    /**
     * Makes only the remote call and does not store the new folder; saveFilesToDb stores it itself
     * for the received folder.
     */
    public BizResult<YpFile> createFolder(long userId, long spaceId, long folderId, String folderName) {
        return this.remoteFileService.createFolder(userId, spaceId, folderId, folderName);
    }

    /**
     * Returns null for a null or empty list or when an item lies in another space than
     * targetSpaceId, and these checks run before any remote call. Folders are moved first and
     * files only when the folder move succeeded; the result of the last batch run is returned.
     */
    public BizResult<Void> moveFiles(long userId, List<YpFile> sourceFiles, long targetSpaceId, long targetFolderId) {
        if ((sourceFiles == null) || (sourceFiles.size() <= 0)) {
            return null;
        }
        List<YpFile> subDirectories = new ArrayList<>();
        List<YpFile> plainFiles = new ArrayList<>();
        // The target and its stored ancestors form the forbidden set. Example: target 30 whose
        // parent is 20 under root 0 gives [20, 0, 30], so moving folder 20 or 30 fails with error
        // 20115.
        List<Long> parentFolderIds = getAncestorIds(userId, targetSpaceId, targetFolderId);
        parentFolderIds.add(targetFolderId);
        for (YpFile sourceFile : sourceFiles) {
            BizResult<Void> result;
            if (sourceFile.isDir()) {
                // a folder cannot be moved into itself or one of its subfolders
                for (Iterator<Long> parentIds = parentFolderIds.iterator(); parentIds.hasNext(); ) {
                    long parentFolderId = parentIds.next().longValue();
                    if (sourceFile.getFileId() == parentFolderId) {
                        result = new BizResult<>();
                        result.setSuccess(false);
                        result.setErrorInfo(new ErrorInfo(20115));
                        return result;
                    }
                }
                subDirectories.add(sourceFile);
            } else {
                plainFiles.add(sourceFile);
            }
            if (sourceFile.getSpaceId() != targetSpaceId) {
                YunPanLog.error("FileManager", "moveFile file encountered exeption: different space!");
                return null;
            }
        }

        BizResult<Void> vRet = null;
        boolean bDirMoveOk = true;
        if (subDirectories.size() > 0) {
            vRet = moveOrCopyFiles(userId, targetSpaceId, targetFolderId, sourceFiles, subDirectories, true);
            bDirMoveOk = (vRet != null) && (vRet.isSuccess());
        }
        if ((bDirMoveOk) && (plainFiles.size() > 0)) {
            vRet = moveOrCopyFiles(userId, targetSpaceId, targetFolderId, sourceFiles, plainFiles, false);
        }
        return vRet;
    }

    /**
     * Filters by user, space and file id with an equality map and returns the first match; null
     * when none exists or the query throws.
     */
    public YpFileEntity queryFileEntity(long userId, long spaceId, long fileId) {
        List<YpFileEntity> folders = null;
        try {
            Map<String, Object> filter = new HashMap<>();
            filter.put("USER_ID", userId);
            filter.put("SPACE_ID", spaceId);
            filter.put("FILE_ID", fileId);
            folders = this.fileDao.queryForFieldValuesArgs(filter);
            if ((folders != null) && (!folders.isEmpty())) {
                YpFileEntity entity = folders.get(0);
                return entity;
            }
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("FileManager", "queryFileList encountered exeption:", e);
        }
        return null;
    }

    /**
     * The stored folder with this name in a folder. The result holds null when there is none; the
     * call fails on a database error.
     */
    public BizResult<YpFile> findFolderByName(long userId, long spaceId, long folderId, String name) {
        BizResult<YpFile> result = new BizResult<>();
        try {
            YpFileEntity entity = this.fileDao.queryBuilder().where().eq("USER_ID", new SelectArg(userId)).and()
                    .eq("SPACE_ID", new SelectArg(spaceId)).and().eq("FOLDER_ID", new SelectArg(folderId)).and()
                    .eq("IS_DIR", new SelectArg(true)).and().eq("NAME", new SelectArg(name)).queryForFirst();
            result.setResult(entity == null ? null : new YpFile(entity));
            result.setSuccess(true);
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("FileManager", "findFolderByName() encountered exception!", e);
        }
        return result;
    }

    /**
     * Treats a space id of 0 or equal to the user id as the user's own space and names it from the
     * string resource. Any other space is named after its tribe, or null when the tribe is unknown
     * or the lookup throws.
     */
    public String querySpaceName(long userId, long spaceId) {
        String spaceName;
        if ((spaceId != 0L) && (userId != spaceId)) {
            spaceName = null;
            try {
                Tribe tribe = SpaceManager.getInstance().getTribe(userId, spaceId);
                if (tribe != null) {
                    spaceName = tribe.getTribeName();
                }
            } catch (Exception e) {
                YunPanLog.errorWithThrowable("FileManager", "querySpaceName() encountered exception:", e);
            }
        } else {
            spaceName = YunPan.getInstance().getString(R.string.main_list_item_myfiles);
        }
        return spaceName;
    }

    public List<YpFile> listFolderDirectories(long userId, long spaceId, long folderId, SortOrder orderType) {
        return queryFiles(userId, spaceId, folderId, FileFilterType.ONLY_DIRECTORY, orderType, null, null, null);
    }

    /**
     * Reads one folder's stored children, filters and orders them, adjusts the root entries and
     * optionally passes the list through the merger; returns null if anything throws. Filter and
     * order default to BOTH and NAME_ASC.
     */
    public List<YpFile> queryFiles(long userId, long spaceId, long folderId, FileFilterType filterType,
            SortOrder sortOrder, String[] excludedExts, String[] includedExts, BundleMerger<List<YpFile>> merger) {
        try {
            if (filterType == null) {
                filterType = FileFilterType.BOTH;
            }
            if (sortOrder == null) {
                sortOrder = SortOrder.NAME_ASC;
            }
            QueryBuilder<YpFileEntity, Integer> queryBuilder = this.fileDao.queryBuilder();
            Where<YpFileEntity, Integer> whereObj = queryBuilder.where();
            whereObj = whereObj.eq("USER_ID", Long.valueOf(userId)).and().eq("SPACE_ID", Long.valueOf(spaceId)).and().eq("FOLDER_ID", Long.valueOf(folderId));
            // ONLY_DIRECTORY ignores both extension arrays.
            if (filterType == FileFilterType.ONLY_DIRECTORY) {
                whereObj = whereObj.and().eq("IS_DIR", Boolean.valueOf(true));
            } else {
                StringBuilder subQuery = null;
                // excludedExts takes precedence; when it is non-empty, includedExts is not used at
                // all.
                if (!ArrayUtils.isEmpty(excludedExts)) {
                    subQuery = new StringBuilder();
                    subQuery.append("lower(").append("EXTENSION").append(") NOT");
                    subQuery.append(buildInClause(excludedExts));
                } else if (!ArrayUtils.isEmpty(includedExts)) {
                    subQuery = new StringBuilder();
                    subQuery.append("lower(").append("EXTENSION").append(") ");
                    subQuery.append(buildInClause(includedExts));
                }
                if (subQuery != null) {
                    // folders are kept whatever their extension
                    if (filterType == FileFilterType.BOTH) {
                        subQuery.insert(0, "(");
                        // With BOTH the clause becomes e.g. "(lower(EXTENSION) NOT IN ('tmp') OR
                        // IS_DIR = 1)", and the parentheses keep the OR from escaping the AND
                        // chain.
                        subQuery.append(" OR ").append("IS_DIR").append(" = 1");
                        subQuery.append(")");
                    }
                    whereObj = whereObj.and().raw(subQuery.toString());
                }
                // ONLY_FILE uses the extension clause unwrapped and also excludes folders.
                if (filterType == FileFilterType.ONLY_FILE) {
                    whereObj = whereObj.and().eq("IS_DIR", Boolean.valueOf(false));
                }
            }
            // Folders come before files, then SORT_ORDER ascending so weights -99 and -98 lead,
            // then the chosen key, with the case-insensitive name last. DATE_DESC gives "IS_DIR
            // DESC ,SORT_ORDER,MODIFIED_TIME DESC ,NAME COLLATE NOCASE".
            StringBuffer sortFieldNameExp = new StringBuffer("IS_DIR").append(" DESC ");
            sortFieldNameExp.append(",").append("SORT_ORDER");
            switch (sortOrder) {
                case DATE_ASC:
                case DATE_DESC:
                    sortFieldNameExp.append(",").append("MODIFIED_TIME");
                    if (SortOrder.DATE_DESC == sortOrder) {
                        sortFieldNameExp.append(" DESC ");
                    }
                    break;
                case SIZE_ASC:
                case SIZE_DESC:
                    sortFieldNameExp.append(",").append("SIZE");
                    if (SortOrder.SIZE_DESC == sortOrder) {
                        sortFieldNameExp.append(" DESC ");
                    }
                    break;
                // The name orders add no key here, so after SORT_ORDER only the name decides,
                // reversed just for NAME_DESC.
                default:
                    break;
            }
            sortFieldNameExp.append(",").append("NAME").append(" COLLATE NOCASE");
            if (SortOrder.NAME_DESC == sortOrder) {
                sortFieldNameExp.append(" DESC ");
            }
            queryBuilder.orderByRaw(sortFieldNameExp.toString());
            List<YpFileEntity> subFolderBrowsePage = queryBuilder.query();
            List<YpFile> resultFiles = null;
            if (subFolderBrowsePage != null) {
                resultFiles = new ArrayList<>();
                // The received and album handling applies only at the root of the space
                // SpaceManager gives for the user, and only when folders can be in the result.
                boolean isSpaceRootPath = (spaceId == SpaceManager.getInstance().getUserId(userId)) && (folderId == 0L);
                YpFile receivedFolder = null;
                for (Iterator<YpFileEntity> entities = subFolderBrowsePage.iterator(); entities.hasNext(); ) {
                    YpFileEntity fileEntity = entities.next();
                    YpFile subFile = new YpFile(fileEntity);
                    // Each entity is removed from the query list once converted, and the list is
                    // cleared afterwards, so it does not keep converted rows.
                    entities.remove();
                    if ((isSpaceRootPath) && (filterType != FileFilterType.ONLY_FILE)) {
                        if (isReceivedFolderOf(subFile.isDir(), userId, spaceId, folderId, subFile.getName())) {
                            // added at the top of the list below
                            receivedFolder = subFile;
                            continue;
                        } else if (isAlbumFolder(subFile.isDir(), userId, spaceId, folderId, subFile.getName())) {
                            subFile.setHasOperateMenu(false);
                            subFile.setCanSelect(false);
                        }
                    }
                    resultFiles.add(subFile);
                }

                // In this branch the received folder always heads the list: the stored row when
                // found, otherwise the entry from getReceivedFolder.
                if ((isSpaceRootPath) && (filterType != FileFilterType.ONLY_FILE)) {
                    if (receivedFolder == null) {
                        receivedFolder = getReceivedFolder(userId);
                    } else {
                        receivedFolder.setReceivedFolder(true);
                        receivedFolder.setHasOperateMenu(false);
                        receivedFolder.setCanSelect(false);
                    }
                    resultFiles.add(0, receivedFolder);
                }

                subFolderBrowsePage.clear();
            }
            // The merger gets userId, spaceId and folderId in a Bundle and its returned list
            // replaces the result; it receives null when the query gave no list.
            if (merger != null) {
                Bundle extraParams = new Bundle();
                extraParams.putLong("userId", userId);
                extraParams.putLong("spaceId", spaceId);
                extraParams.putLong("folderId", folderId);
                resultFiles = merger.merge(resultFiles, extraParams);
            }
            return resultFiles;
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("FileManager", "queryFileList encountered exeption:", e);
        }
        return null;
    }

    /**
     * Passes the array as the included extensions with BOTH, so folders are kept and only files
     * with those extensions are listed.
     */
    public List<YpFile> listFilesExcluding(long userId, long spaceId, long folderId, String[] includedExts, SortOrder orderType) {
        return queryFiles(userId, spaceId, folderId, FileFilterType.BOTH, orderType, null, includedExts, null);
    }

    @Override
    public void reset() {
        super.reset();
    }

    /**
     * Sets FOLDER_ID, and NAME when newName is non-null, on the row matching user, space and file
     * id. It returns true only when exactly one row changed, and false for none, several or an
     * exception.
     */
    public boolean modifyFileParent(long userId, long spaceId, long fileId, long newParentId, String newName) {
        boolean result = true;
        try {
            UpdateBuilder<YpFileEntity, Integer> updateBuilder = this.fileDao.updateBuilder();
            updateBuilder.updateColumnValue("FOLDER_ID", Long.valueOf(newParentId));
            if (newName != null) {
                updateBuilder.updateColumnValue("NAME", newName);
            }
            updateBuilder.where().eq("USER_ID", Long.valueOf(userId)).and().eq("SPACE_ID", Long.valueOf(spaceId)).and().eq("FILE_ID", Long.valueOf(fileId));

            int nUpdated = updateBuilder.update();
            if (nUpdated != 1) {
                result = false;
                return result;
            }
            return result;
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("FileManager", "modifyFileParent() encountered exeption:", e);
        }
        return false;
    }

    /**
     * Matches on user, space, folder, base name and extension. A blank extension matches rows
     * whose EXTENSION is NULL or empty, so "notes" with no extension clashes with a stored "notes"
     * but not with "notes.txt". Errors are logged and reported as no clash.
     */
    public boolean hasSameNameFile(long userId, long spaceId, long destFolderId,
                                      String strippedDestFileName, String subExtDest) {
        try {
            QueryBuilder<YpFileEntity, Integer> queryBuilder = this.fileDao.queryBuilder();
            Where<YpFileEntity, Integer> whereObj = queryBuilder.where();

            if (StringUtils.isBlank(subExtDest)) {
                // The multi-clause Where.and joins all five conditions in one AND group and keeps
                // the NULL-or-empty OR inside it.
                whereObj.and(whereObj.eq("USER_ID", Long.valueOf(userId)), whereObj.eq("SPACE_ID", Long.valueOf(spaceId)),
                        whereObj.eq("FOLDER_ID", Long.valueOf(destFolderId)), whereObj.eq("NAME", strippedDestFileName),
                        whereObj.or(whereObj.isNull("EXTENSION"), whereObj.eq("EXTENSION", "")));
            } else {
                whereObj.eq("USER_ID", Long.valueOf(userId)).and().eq("SPACE_ID", Long.valueOf(spaceId)).and().eq("FOLDER_ID", Long.valueOf(destFolderId)).and().eq("NAME", strippedDestFileName).and().eq("EXTENSION", subExtDest);
            }
            if ((YpFileEntity) queryBuilder.queryForFirst() != null) {
                return true;
            }
            return false;
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("FileManager", "queryHasSameNameFile() encountered exception!", e);
        }
        return false;
    }
    
    /**
     * Returns false for a null or empty list or when an item belongs to another space, before any
     * remote call. Folders are deleted first and files only if that succeeded; true only when
     * every batch that ran succeeded.
     */
    public boolean deleteFileList(long userId, long spaceId, List<YpFile> deleteFileList) {
        if ((deleteFileList == null) || (deleteFileList.size() <= 0)) {
            return false;
        }
        List<YpFile> subDirectories = new ArrayList<>();
        List<YpFile> plainFiles = new ArrayList<>();
        for (YpFile delFile : deleteFileList) {
            if (delFile.isDir()) {
                subDirectories.add(delFile);
            } else {
                plainFiles.add(delFile);
            }
            if (delFile.getSpaceId() != spaceId) {
                YunPanLog.errorWithThrowable("FileManager", "delete file encountered exeption: different space!", null);
                return false;
            }
        }

        boolean bRet1 = true;
        if (subDirectories.size() > 0) {
            bRet1 = deleteFiles(userId, spaceId, true, subDirectories);
        }
        boolean bRet2 = true;
        if ((bRet1) && (plainFiles.size() > 0)) {
            bRet2 = deleteFiles(userId, spaceId, false, plainFiles);
        }
        return (bRet1) && (bRet2);
    }

    public boolean isReceivedFolder(YpFile ypFile) {
        if (ypFile != null) {
            return isReceivedFolderOf(ypFile.isDir(), ypFile.getUserId(), ypFile.getSpaceId(), ypFile.getFolderId(), ypFile.getName());
        }
        return false;
    }

    /**
     * Recognises the received folder only by being a directory with the fixed received-folder name
     * in folder 0 of the space SpaceManager gives for the user; the file id plays no part.
     */
    public boolean isReceivedFolderOf(boolean isDir, long userId, long spaceId, long folderId, String fileName) {
        return (isDir) && (spaceId == SpaceManager.getInstance().getUserId(userId)) && (folderId == 0L)
                && (StringUtils.equals(fileName, "我收到的文件"));
    }

    /**
     * At the root of the user's own space this list also holds the received folder, even when it
     * is not stored.
     */
    public List<YpFile> listFolderContents(long userId, long spaceId, long folderId, SortOrder orderType) {
        return queryFiles(userId, spaceId, folderId, FileFilterType.BOTH, orderType, null, null, null);
    }

    public List<YpFile> listFilesOnly(long userId, long spaceId, long folderId, String[] includedExts, SortOrder orderType) {
        return queryFiles(userId, spaceId, folderId, FileFilterType.ONLY_FILE, orderType, null, includedExts, null);
    }
    
    /**
     * Fetches the folder from the server and rewrites its local rows; returns false when the
     * server gives no list or a database step throws. An empty local folder is saved directly.
     * Otherwise each remote file is matched through YpFile.equals to at most one stored file and
     * takes its row id, favour flag, sort order and bit flag before the rows are replaced.
     */
    public boolean refreshFileList(long userId, long spaceId, long folderId) {
        List<YpFile> remoteResult = this.remoteFileService.listFolder(userId, spaceId, folderId);
        if (remoteResult == null) {
            return false;
        }
        boolean bSuccess = false;
        try {
            List<YpFile> localSaved = listFolderContents(userId, spaceId, folderId, null);
            if ((localSaved == null) || (localSaved.isEmpty())) {
                saveFilesToDb(userId, spaceId, folderId, remoteResult);
                bSuccess = true;
                return bSuccess;
            }
            // keep the local-only attributes of files that are already stored
            for (Iterator<YpFile> remoteFiles = remoteResult.iterator(); remoteFiles.hasNext(); ) {
                YpFile remoteFile = remoteFiles.next();
                if (remoteFile == null) {
                    // Null entries are dropped from both lists, so they are neither matched nor
                    // saved.
                    remoteFiles.remove();
                } else {
                    for (Iterator<YpFile> localFiles = localSaved.iterator(); localFiles.hasNext(); ) {
                        YpFile localFile = localFiles.next();
                        if (localFile == null) {
                            localFiles.remove();
                        } else if (localFile.equals(remoteFile)) {
                            remoteFile.set_Id(localFile.get_Id());
                            remoteFile.setFavour(localFile.isFavour());
                            remoteFile.setSortOrder(localFile.getSortOrder());
                            remoteFile.setBitFlag(localFile.getBitFlag());
                            // Removing the matched local entry keeps a later remote file from
                            // taking the same row id.
                            localFiles.remove();
                            break;
                        }
                    }
                }
            }
            localSaved.clear();
            // The task deletes every row of this folder and calls saveFilesToDb, run through
            // Dao.callBatchTasks.
            Boolean bRet = (Boolean) this.fileDao.callBatchTasks(new FolderContentsReplaceTask(this, userId, spaceId, folderId, remoteResult));
            bSuccess = bRet.booleanValue();
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("FileManager", "refreshFileList encountered exeption:", e);
            bSuccess = false;
        }
        return bSuccess;
    }

    /**
     * Same test as isReceivedFolderOf but with the album folder's fixed name; matches get sort
     * weight -98 when saved and are locked in listings.
     */
    public boolean isAlbumFolder(boolean isDir, long userId, long spaceId, long folderId, String fileName) {
        return (isDir) && (spaceId == SpaceManager.getInstance().getUserId(userId)) && (folderId == 0L)
                && (StringUtils.equals(fileName, "我的相册"));
    }

    /**
     * Walks up from folderId through stored rows and collects each parent, nearest first, up to
     * and including root 0; folderId itself is not included. A missing row in the chain ends the
     * walk early.
     */
    public List<Long> getAncestorIds(long userId, long spaceId, long folderId) {
        List<Long> ids = new ArrayList<>();
        Long fileid = Long.valueOf(folderId);
        while (true) {
            fileid = queryParentFolderId(userId, spaceId, fileid);
            // -1 marks the root folder, -2 a failed query
            if ((fileid == null) || (fileid.longValue() == -1L) || (fileid.longValue() == -2L)) {
                break;
            }
            ids.add(fileid);
        }
        return ids;
    }

    /**
     * Returns the stored row's FOLDER_ID, -1 for file id 0 without any query, null when no row
     * matches and -2 when the query throws.
     */
    public Long queryParentFolderId(long userId, long spaceId, long fileId) {
        Long result = null;
        try {
            if (fileId == 0L) {
                result = Long.valueOf(-1L);
                return result;
            }

            Where<YpFileEntity, Integer> where = this.fileDao.queryBuilder().where();
            YpFileEntity entity = (YpFileEntity) where.eq("USER_ID", Long.valueOf(userId)).and().eq("SPACE_ID", Long.valueOf(spaceId)).and().eq("FILE_ID", Long.valueOf(fileId)).queryForFirst();
            if (entity == null) {
                return null;
            }

            result = entity.getFolderId();
            return result;
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("FileManager", "queryFileParentId() encountered exception!", e);
        }
        return Long.valueOf(-2L);
    }

}
