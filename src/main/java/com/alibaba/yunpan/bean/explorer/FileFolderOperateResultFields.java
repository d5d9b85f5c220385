/*
 * Result of a file or folder operation as mapped by Gson, adding to the ApiError it extends the
 * item and parent ids, names, operation code, folder flag, extension, a direct flag and the
 * modification time, each marked @Expose.
 */
package com.alibaba.yunpan.bean.explorer;

import com.alibaba.yunpan.bean.common.ApiError;
import com.google.gson.annotations.Expose;

import java.util.Date;

/**
 * <pre>
 * 文件/目录操作的结果。
 * </pre>
 * 
 */
public class FileFolderOperateResultFields extends ApiError {
    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    /** 文件id */
    @Expose
    public long id;

    /**
     * 项目名
     */
    @Expose
    public String name;

    /**
     * 文件名
     */
    @Expose
    public String fileName;

    /**
     * 操作类型
     */
    @Expose
    public int operation;

    /**
     * 父目录id
     */
    @Expose
    public long pid;

    /** 目录id */
    @Expose
    public long dirId;

    /** 是否目录 */
    @Expose
    public boolean folder;

    /** 扩展名 */
    @Expose
    public String extension;

    @Expose
    public boolean direct;

    /**
     * 修改时间
     */
    @Expose
    public Date modifyTime;

    /**
     * Prints all ten exposed fields declared in this class, not those inherited from ApiError.
     */
    @Override
    public String toString() {
        return "FileFolderOptRsJsonFields [id=" + id + ", name=" + name + ", fileName=" + fileName + ", operation="
                + operation + ", pid=" + pid + ", dirId=" + dirId + ", folder=" + folder + ", extension=" + extension
                + ", direct=" + direct + ", modifyTime=" + modifyTime + "]";
    }

}
