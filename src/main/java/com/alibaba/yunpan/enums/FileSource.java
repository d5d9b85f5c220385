/*
 * Enum of the seven entry choices for adding content, each a bare constant with no code.
 */
package com.alibaba.yunpan.enums;

//新建文件夹，图片，视频，音乐，文档，apk，sdcard
public enum FileSource {
    NewFolder,
    Picture,
    Video,
    Audio,
    Document,
    App,
    SdCard
}
