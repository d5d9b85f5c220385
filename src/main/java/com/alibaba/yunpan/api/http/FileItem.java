/*
 * Pairs a file name with the bytes to upload; doPost sends the bytes as a binary part and uses the
 * name as its filename.
 */
package com.alibaba.yunpan.api.http;

/**
 * multipart form data中的一个文件
 */
public class FileItem {
    private final String fileName;
    private final byte[] content;

    public FileItem(String fileName, byte[] content) {
        this.fileName = fileName;
        this.content = content;
    }

    public String getFileName() {
        return fileName;
    }

    public byte[] getContent() {
        return content;
    }
}
