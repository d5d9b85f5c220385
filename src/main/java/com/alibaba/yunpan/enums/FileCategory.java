/*
 * Lists the file categories and resolves a name to one case-insensitively.
 */
package com.alibaba.yunpan.enums;

import org.apache.commons.lang.StringUtils;

public enum FileCategory {
    All,
    Audio,
    Video,
    Picture,
    Doc,
    Zip,
    App;

    /**
     * Null, blank and unknown names return null rather than a default: "video" gives Video, but "
     * video" gives null because the name is not trimmed.
     */
    public static FileCategory fromNameIgnoreCase(String name) {
        if (StringUtils.isNotBlank(name)) {
            for (FileCategory category : FileCategory.values()) {
                if (StringUtils.equalsIgnoreCase(name, category.name())) {
                    return category;
                }
            }
        }
        return null;
    }
}
