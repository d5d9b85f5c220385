package com.alibaba.commons.util;

/**
 * 文件工具类，同{@link FileUtils2}
 */
public class FileUtils extends FileUtils2 {
}
