/*
 * Maps three space kinds to the codes 1 to 3. valueOfCode scans the values in order and returns
 * null for any unmatched code.
 */
package com.alibaba.yunpan.bean.space;

public enum SpaceType {
    PERSONAL(1), // 个人空间
    TRIBE(2),
    PLUGINS(3);

    int code;

    SpaceType(int code) {
        this.code = code;
    }

    public static SpaceType valueOfCode(int code) {
        for (SpaceType spaceType : SpaceType.values()) {
            if (spaceType.getCode() == code) {
                return spaceType;
            }
        }
        return null;
    }

    public int getCode() {
        return this.code;
    }
}
