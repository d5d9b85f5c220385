/*
 * Stores upload tasks as UploadedFile rows and their pieces as UploadedFileChunk rows through two
 * ORMLite DAOs held by a lazily created singleton. Every lookup, update and delete filters on
 * USER_ID and, for a single task, TASK_ID as well. Saving a task first deletes the old task row
 * and its chunks, so saveChunks must follow saveUploadedFile, not precede it. The public query and
 * update methods catch any exception, log it and return false or null instead of throwing.
 */
package com.alibaba.yunpan.controller.trans;

import com.alibaba.yunpan.YunPan;
import com.alibaba.yunpan.controller.AbstractManager;
import com.alibaba.yunpan.database.entity.UploadedFile;
import com.alibaba.yunpan.database.entity.UploadedFileChunk;
import com.alibaba.yunpan.enums.TaskStatus;
import com.alibaba.yunpan.utils.YunPanLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.Dao.CreateOrUpdateStatus;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 上传相关
 *
 */
public class UploadedFileManager extends AbstractManager<UploadedFileManager>
{
    /**
     * Created on the first getInstance call and reused afterwards; getInstance is synchronized so
     * concurrent first calls share one instance.
     */
    private static UploadedFileManager instance;
    private Dao<UploadedFile, Integer> uploadedFileDao;
    private Dao<UploadedFileChunk, Integer> uploadedFileChunkDao;

    /**
     * @return the instance
     */
    public static synchronized UploadedFileManager getInstance()
    {
        if (instance == null)
        {
            instance = new UploadedFileManager();
        }
        return instance;
    }

    /**
     * Both DAOs come from YunPan's DAO session, so that session must be ready before the first
     * getInstance call.
     */
    private UploadedFileManager()
    {
        super();
        uploadedFileDao = YunPan.getDaoSession().getDao(UploadedFile.class);
        uploadedFileChunkDao = YunPan.getDaoSession().getDao(UploadedFileChunk.class);
    }

    /**
     * 更新上传任务信息
     *
     * @param userId
     * @param taskId
     * @param uploadedFile
     * @return
     */
    public boolean updateUploadedFile(final long userId, final String taskId, final UploadedFile uploadedFile)
    {
        // STATUS is always written, but FILE_ID, VERSION, MD5 and UPLOADED_SIZE only when
        // non-null. A progress update carrying just status and size therefore leaves the other
        // columns untouched.
        boolean result = false;
        try
        {
            if (null != uploadedFile && !StringUtils.isBlank(taskId))
            {
                final UpdateBuilder<UploadedFile, Integer> ub = uploadedFileDao.updateBuilder();
                ub.updateColumnValue("STATUS", uploadedFile.getStatus());
                if (null != uploadedFile.getFileId())
                {
                    ub.updateColumnValue("FILE_ID", uploadedFile.getFileId());
                }
                if (null != uploadedFile.getVersion())
                {
                    ub.updateColumnValue("VERSION", uploadedFile.getVersion());
                }
                if (null != uploadedFile.getMd5())
                {
                    ub.updateColumnValue("MD5", uploadedFile.getMd5());
                }
                final Long uploadedSize = uploadedFile.getUploadedSize();
                if (null != uploadedSize)
                {
                    ub.updateColumnValue("UPLOADED_SIZE", uploadedSize);
                    // FINISH_TIME is stamped once the uploaded size reaches the file size. With
                    // size 1000, an uploaded size of 1000 stamps it and 400 does not.
                    if(uploadedSize >= uploadedFile.getSize())
                    {
                        ub.updateColumnValue("FINISH_TIME", System.currentTimeMillis());
                    }
                }
                ub.where().eq("USER_ID", userId).and()
                        .eq("TASK_ID", taskId);

                // True only when a row for this user and task matched; an unknown task or a blank
                // taskId gives false.
                result = 0 < ub.update();
            }
        }
        catch (final Exception e)
        {
            YunPanLog.errorWithThrowable("UploadedFileManager", "updateUploadedFile() encountered exception:", e);
        }
        return result;
    }

    public boolean saveUploadedFile(final UploadedFile uploadedFile)
    {
        boolean result = false;
        try
        {
            if (null != uploadedFile && !StringUtils.isBlank(uploadedFile.getTaskId()))
            {
                // Removing the old row and its chunks before createOrUpdate means re-saving a task
                // discards its recorded chunks.
                this.deleteTask(uploadedFile.getUserId(), uploadedFile.getTaskId());

                final CreateOrUpdateStatus coustatus = uploadedFileDao.createOrUpdate(uploadedFile);
                result = coustatus.isCreated() || coustatus.isUpdated();
            }
        }
        catch (final Exception e)
        {
            YunPanLog.errorWithThrowable("UploadedFileManager", "Query all upload task encountered exception:", e);
        }
        return result;
    }

    /**
     * 创建上传文件分片信息
     *
     * @param userId
     * @param taskId
     * @param uploadedFileChunks
     * @return
     */
    public boolean saveChunks(final long userId, final String taskId, final List<UploadedFileChunk> uploadedFileChunks)
    {
        boolean result = false;
        try
        {
            // Old chunks are always removed first, so the list replaces rather than extends them.
            // A null or empty list leaves the task with no chunks and returns false.
            this.deleteChunks(userId, taskId);
            if (null != uploadedFileChunks && !uploadedFileChunks.isEmpty())
            {
                for (final UploadedFileChunk chunk : uploadedFileChunks)
                {
                    // Each chunk object from the caller is stamped with user and task so later
                    // lookups by USER_ID and TASK_ID find it.
                    chunk.setUserId(userId);
                    chunk.setTaskId(taskId);
                    // If one create throws, chunks created before it stay stored and the method
                    // returns false.
                    uploadedFileChunkDao.create(chunk);
                }
                result = true;
            }
        }
        catch (final Exception e)
        {
            YunPanLog.errorWithThrowable("UploadedFileManager", "createUploadedFileChunks() encountered exception:", e);
        }
        return result;
    }

    /**
     * 更新上传文件分片的状态
     *
     * @param userId
     * @param taskId
     * @param chunkId
     * @param finish
     * @return
     */
    public boolean updateChunkFinished(final long userId, final String taskId, final long chunkId, final boolean finish)
    {
        boolean result = true;
        try
        {
            final UpdateBuilder<UploadedFileChunk, Integer> ub = uploadedFileChunkDao.updateBuilder();
            ub.updateColumnValue("FINISH", finish).where()
                    .eq("USER_ID", userId).and()
                    .eq("TASK_ID", taskId).and()
                    .eq("CHUNK_ID", chunkId);
            // False when no chunk matches user, task and chunk id, as well as on error.
            result = 0 < ub.update();
        }
        catch (final Exception e)
        {
            YunPanLog.errorWithThrowable("UploadedFileManager", "updateUploadedFileChunk() encountered exception:", e);
            result = false;
        }
        return result;
    }

    /**
     * 通过taskId删除该任务的所有上传分片信息
     *
     * @param userId
     * @param taskId
     * @return
     */
    public boolean deleteChunks(final long userId, final String taskId)
    {
        boolean result = false;
        try
        {
            final DeleteBuilder<UploadedFileChunk, Integer> db = uploadedFileChunkDao.deleteBuilder();
            db.where().eq("USER_ID", userId).and().eq("TASK_ID", taskId);
            // True even when no rows matched; only an exception gives false.
            db.delete();
            result = true;
        }
        catch (final Exception e)
        {
            YunPanLog.errorWithThrowable("UploadedFileManager",
                    "Delete upload task chunks by taskId encountered exception:", e);
            result = false;
        }
        return result;
    }

    /**
     * 按用户、创建时间倒序、名称排序的上传任务查询
     */
    private QueryBuilder<UploadedFile, Integer> buildOrderedFileQuery()
    {
        final QueryBuilder<UploadedFile, Integer> qb = uploadedFileDao.queryBuilder();
        // Sorted by user ascending, then newest creation time first, then name ascending.
        qb.orderBy("USER_ID", true)
                .orderBy("CREATE_TIME", false)
                .orderBy("NAME", true);
        return qb;
    }

    /**
     * 通过taskId删除上传任务及其分片信息
     *
     * @param userId
     * @param taskId
     * @return
     */
    public boolean deleteTask(final long userId, final String taskId)
    {
        boolean result = false;
        if (!StringUtils.isBlank(taskId))
        {
            try
            {
                final DeleteBuilder<UploadedFile, Integer> db = uploadedFileDao.deleteBuilder();
                db.where().eq("USER_ID", userId).and().eq("TASK_ID", taskId);
                db.delete();
                // deleteChunks catches and logs its own errors, so deleteTask still returns true
                // if only the chunk deletion fails.
                this.deleteChunks(userId, taskId);
                result = true;
            }
            catch (final Exception e)
            {
                YunPanLog.errorWithThrowable("UploadedFileManager",
                        "Delete upload task by taskId encountered exception:", e);
            }
        }
        return result;
    }

    /**
     * 根据任务taskId查询所有分片信息
     *
     * @param taskId
     * @return
     */
    public List<UploadedFileChunk> getChunksByTaskId(final long userId, final String taskId)
    {
        List<UploadedFileChunk> list;
        try
        {
            final QueryBuilder<UploadedFileChunk, Integer> qb = uploadedFileChunkDao.queryBuilder();
            qb.where().eq("USER_ID", userId)
                    .and().eq("TASK_ID", taskId);
            // An empty list means no chunks; null means the query failed.
            list = qb.query();
        }
        catch (final Exception e)
        {
            list = null;
            YunPanLog.errorWithThrowable("UploadedFileManager",
                    "Query upload file chunk by taskId encountered exception:", e);
        }
        return list;
    }

    /**
     * 查询用户的所有上传任务
     *
     * @return list
     */
    public List getUploadTasks(final long user, final boolean hideStatusChecker)
    {
        List list;
        try
        {
            final QueryBuilder<UploadedFile, Integer> qb = buildOrderedFileQuery();

            final Where<UploadedFile, Integer> where = qb.where();
            where.eq("USER_ID", user);
            // With hideStatusChecker set, tasks in ABORT, CANCELED or PAUSE status are left out.
            if (hideStatusChecker)
            {
                where.and().notIn("STATUS", TaskStatus.ABORT.getCode(), TaskStatus.CANCELED.getCode(),
                        TaskStatus.PAUSE.getCode());
            }
            qb.orderBy("CREATE_TIME", false);

            list = qb.query();
        }
        catch (final Exception e)
        {
            list = null;
            YunPanLog.errorWithThrowable("UploadedFileManager", "Query all upload task encountered exception:", e);
        }
        return list;
    }

    /**
     * 删除用户所有已经结束的上传任务
     *
     * @param user
     * @return
     */
    public boolean deleteFinishedTasks(final long user)
    {
        boolean result = false;
        try
        {
            // Chunks are deleted first because the subquery looks up task ids in UPLOADED_FILES;
            // deleting the tasks first would leave the subquery nothing to match and keep their
            // chunks. The user id is bound twice, once for the chunk table and once for the
            // subquery. This raw SQL filters on the literal statuses 0 and 1, while the row delete
            // below excludes the RUNNING and STANDBY codes, so chunks and tasks are removed
            // together only while those denote the same statuses.
            final String descSql = String.format(
                    "DELETE FROM UPLOADED_FILE_CHUNKS WHERE USER_ID = ? AND TASK_ID IN ( SELECT F.TASK_ID FROM UPLOADED_FILES F  WHERE F.USER_ID = ? AND ( %1$S ) )",
                    " F.STATUS NOT IN (0,1) ");
            final String userId = String.valueOf(user);
            uploadedFileChunkDao.executeRaw(descSql, userId, userId);

            final DeleteBuilder<UploadedFile, Integer> db = uploadedFileDao.deleteBuilder();
            db.where().eq("USER_ID", user).and()
                    .ne("STATUS", TaskStatus.RUNNING.getCode()).and()
                    .ne("STATUS", TaskStatus.STANDBY.getCode());
            db.delete();
            // True after both deletes run, even if nothing matched.
            result = true;
        }
        catch (final Exception e)
        {
            YunPanLog.errorWithThrowable("UploadedFileManager",
                    "Delete all finished upload task by taskId encountered exception:", e);
        }
        return result;
    }

    /**
     * 删除用户所有未结束的上传任务
     *
     * @param user
     * @return
     */
    public boolean deleteActiveTasks(final long user)
    {
        boolean result = false;
        try
        {
            // Same chunk-first order as deleteFinishedTasks, with the status filter inverted to
            // pick statuses 0 and 1.
            final String descSql = String.format(
                    "DELETE FROM UPLOADED_FILE_CHUNKS WHERE USER_ID = ? AND TASK_ID IN ( SELECT F.TASK_ID FROM UPLOADED_FILES F  WHERE F.USER_ID = ? AND ( %1$S ) )",
                    " F.STATUS IN (0,1) ");
            final String userId = String.valueOf(user);
            uploadedFileChunkDao.executeRaw(descSql, userId, userId);

            final DeleteBuilder<UploadedFile, Integer> db = uploadedFileDao.deleteBuilder();
            db.where().eq("USER_ID", user)
                    .and()
                    .in("STATUS", TaskStatus.RUNNING.getCode(), TaskStatus.STANDBY.getCode());
            // Unlike deleteFinishedTasks, true only if at least one task row was deleted.
            result = 0 < db.delete();
        }
        catch (final Exception e)
        {
            result = false;
            YunPanLog.errorWithThrowable("UploadedFileManager",
                    "Delete all finished upload task by taskId encountered exception:", e);
        }
        return result;
    }

    @Override
    public void reset()
    {
        super.reset();
    }
}
