package com.alibaba.yunpan.app.fragment.explorer;

/**
 * A picked image or video, identified by its file path.
 */
class SelectedFile {
    final String path;

    SelectedFile(String path) {
        this.path = path;
    }
}
