package com.alibaba.yunpan.app.fragment.explorer;

import com.alibaba.yunpan.enums.FileSource;

/**
 * Model to describe an upload entry.
 *
 */
class UploadOption {
    /** The text res. */
    public int textRes;

    /** The icon drawable. */
    public int iconRes;

    /** The kind. */
    public FileSource kind;
}
