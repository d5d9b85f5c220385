package com.alibaba.yunpan.app.fragment.demo;

import android.content.Context;

import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.bean.demo.Demo;
import com.alibaba.yunpan.bean.demo.DemoFile;
import com.alibaba.yunpan.controller.callback.DemoCallback;
import com.alibaba.yunpan.controller.demo.DemoUtils;
import com.alibaba.yunpan.controller.explorer.FileManager;
import com.alibaba.yunpan.enums.SortOrder;
import com.alibaba.yunpan.utils.YpFileUtils;

import java.util.List;

/**
 * On a successful demo reply, saves the demo with its file and refreshes the DemoFragment's page
 * indicator. For image files, it also saves the folder's image list and the file's position in it.
 * Non-image files are saved with a null list and index -1.
 */
class DemoLoadCallback extends DemoCallback {
    final DemoFragment fragment;
    final DemoFile demoFile;
    final YpFile file;
    final long folderId;
    final long spaceId;

    DemoLoadCallback(DemoFragment demoFragment, Context context, YpFile ypFile, long folderId, long spaceId, DemoFile demoFile) {
        super(context);
        this.fragment = demoFragment;
        this.file = ypFile;
        this.folderId = folderId;
        this.spaceId = spaceId;
        this.demoFile = demoFile;
    }

    @Override
    public void onDemoResult(Demo demo) {
        int imageIndex = -1;
        List<DemoFile> demoFileList = null;
        // For an image, the folder's image files are listed sorted by name, ascending. The loop
        // finds the first entry equal to file. If the list is null or holds no match, imageIndex
        // stays -1. Example: listing a.jpg, b.jpg, c.jpg while loading b.jpg gives 1.
        if (YpFileUtils.isImageExtension(this.file.getExtension())) {
            List<YpFile> files = FileManager.getInstance().listFilesOnly(this.fragment.userId, this.folderId, this.spaceId, YpFileUtils.IMAGE_EXTENSIONS, SortOrder.NAME_ASC);
            if (files != null) {
                int i = 0;
                for (YpFile file : files) {
                    if (file.equals(this.file)) {
                        imageIndex = i;
                        break;
                    } else {
                        i++;
                    }
                }
            }
            // toDemoFileList receives files even when the listing returned null.
            demoFileList = DemoUtils.toDemoFileList(this.folderId, files);
        }
        DemoUtils.saveDemo(demo, this.demoFile, demoFileList, imageIndex);
        this.fragment.updatePageIndicator();
    }
}
