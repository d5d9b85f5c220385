/*
 * Holds selected file ids as a long array plus a HashSet built from it for membership checks, and
 * moves the array in and out of an Intent or Bundle under one shared key. valueOf reads the array
 * and the constructor rebuilds the set; writeTo stores only the array.
 */
package com.alibaba.yunpan.bean.explorer;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.yunpan.bean.YpFile;

import java.util.HashSet;

/**
 * <pre>
 * 选中的文件id。用于通过Intent或Bundle在Activity间传递结果。
 * </pre>
 * 
 */
public class SelectedFilesIds implements Cloneable {

    public long[] ids = null;

    @Override
    public String toString() {
        String result = null;
        // A null array yields a null string; otherwise ids {3, 7} print as "3|7|" with a trailing
        // separator.
        if (ids != null) {
            result = getIdsString();
        }
        return result;
    }

    /**
     * Shallow: the copy shares the ids array and id_set with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    protected static final String KEY_FOR_TRANSFER = "MY_IDS";

    public static SelectedFilesIds valueOf(Intent intent) {
        // A missing extra gives a null array, which leaves both ids and id_set null.
        long[] ids = intent.getLongArrayExtra(KEY_FOR_TRANSFER);
        return new SelectedFilesIds(ids);
    }

    public static SelectedFilesIds valueOf(Bundle bundle) {
        long[] ids = bundle.getLongArray(KEY_FOR_TRANSFER);
        return new SelectedFilesIds(ids);
    }

    public SelectedFilesIds(long[] ids) {
        super();
        this.ids = ids;
        id_set = getFromIds(ids);
    }

    /**
     * A null set leaves ids and id_set null; array order follows the HashSet's iteration order.
     */
    public SelectedFilesIds(HashSet<YpFile> files) {
        if (files != null) {
            this.ids = new long[files.size()];
            int i = 0;
            for (YpFile f : files) {
                this.ids[i] = f.getFileId();
                i++;
            }
            id_set = getFromIds(ids);
        }

    }

    protected HashSet<Long> id_set = null;

    protected static HashSet<Long> getFromIds(long[] ids) {
        HashSet<Long> result = null;
        if (ids == null) {
            result = null;
        } else {
            result = new HashSet<Long>();
            for (long id : ids) {
                result.add(id);
            }
        }
        return result;
    }

    /**
     * Returns false whenever no set was built.
     */
    public boolean hasId(long id) {
        boolean result = false;
        if (id_set != null) {
            result = id_set.contains(id);
        }
        return result;
    }

    private String getIdsString() {
        StringBuilder sb = new StringBuilder(100);
        for (long id : ids) {
            sb.append(id).append('|');
        }
        return sb.toString();
    }

    public void writeTo(Intent intent) {
        intent.putExtra(KEY_FOR_TRANSFER, this.ids);
    }

    public void writeTo(Bundle bundle) {
        bundle.putLongArray(KEY_FOR_TRANSFER, this.ids);
    }
}
