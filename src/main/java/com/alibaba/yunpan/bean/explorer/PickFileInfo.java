package com.alibaba.yunpan.bean.explorer;

import android.graphics.Bitmap;

/**
 * 本地文件数据
 * 
 * 
 */
public class PickFileInfo {
    /** 缩略图 */
    public Bitmap thumb;
    /** 原路径 */
    public String filePath;
    /** 文件名 */
    public String fileName;
    /** 修改时间 */
    public long modifiedDate;
    /** 文件大小 */
    public long fileSize;
    /** ID */
    public long id;

}
