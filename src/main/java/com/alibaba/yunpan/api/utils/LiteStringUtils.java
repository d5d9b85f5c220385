/*
 * Small string helper; trim strips every character up to U+0020, so " a\t" becomes "a".
 */
package com.alibaba.yunpan.api.utils;

/**
 * 字符串工具类
 */
public class LiteStringUtils {

    /**
     * 去掉首尾空白，null为""
     */
    public static String trimToEmpty(String str) {
        return str == null ? "" : str.trim();
    }
}
