/*
 * Orders received items for display. Nulls come first and directories before files. Files sort by
 * name; directories sort by their numeric bubble message, highest first, then by name.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import com.alibaba.yunpan.bean.YpFile;

import java.util.Comparator;

import org.apache.commons.lang.math.NumberUtils;

class ReceivedFileComparator implements Comparator {

    final ReceivedFolderFragment fragment;

    ReceivedFileComparator(ReceivedFolderFragment fragment) {
        this.fragment = fragment;
    }

    private int compareNames(String name1, String name2) {
        if (name1 == null) {
            // Null names sort as empty strings, ahead of any non-empty name; String.compareTo is
            // case-sensitive.
            name1 = "";
        }
        if (name2 == null) {
            name2 = "";
        }
        return name1.compareTo(name2);
    }

    public int compareFiles(YpFile f1, YpFile f2) {
        if (f1 == null && f2 == null) {
            return 0;
        } else if (f1 == null && f2 != null) {
            return -1;
        } else if (f1 != null && f2 == null) {
            return 1;
        } else if (f1.isDir() && !f2.isDir()) {
            return -1;
        } else if (!f1.isDir() && f2.isDir()) {
            return 1;
        } else if (!f1.isDir() && !f2.isDir()) {
            // if both f1 and f2 are files, compare names
            return compareNames(f1.getName(), f2.getName());
        } else {
            // if both f1 and f2 are dirs
            int v1 = NumberUtils.toInt(f1.getBubbleMsg());
            int v2 = NumberUtils.toInt(f2.getBubbleMsg());

            // NumberUtils.toInt gives 0 for null or non-numeric text, so directories with bubbles
            // "5", null and "12" order as 12, 5, then the null one.
            if (v1 > v2) {
                return -1;
            } else if (v1 < v2) {
                return 1;
            }
            // compare names
            return compareNames(f1.getName(), f2.getName());
        }
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        // Raw Comparator: an argument that is not a YpFile throws ClassCastException.
        return compareFiles((YpFile) obj1, (YpFile) obj2);
    }
}
