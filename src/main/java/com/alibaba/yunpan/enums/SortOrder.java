package com.alibaba.yunpan.enums;

/**
 * 文件列表排序类型
 */
public enum SortOrder {
    // 名称升序
    NAME_ASC,
    // 名称降序
    NAME_DESC,
    // 日期升序
    DATE_ASC,
    // 日期降序
    DATE_DESC,
    // 文件大小升序
    SIZE_ASC,
    // 文件大小降序
    SIZE_DESC

;
}
