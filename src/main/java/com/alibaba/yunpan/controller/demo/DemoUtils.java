/*
 * Keeps the current demo in the static DemoData fields and copies it into PersistentCache so it
 * can be reloaded later. saveDemo writes to both places, clearDemo resets them, and restoreDemo
 * reloads memory from the cache when memory holds no demo. The image list is stored as JSON using
 * the two Gson type tokens. The other helpers turn browsed files into DemoFile records, and
 * startDemo hands them to a DemoCreator that opens the camera screen on success.
 */
package com.alibaba.yunpan.controller.demo;

import android.content.Context;

import com.alibaba.yunpan.app.fragment.explorer.ImageViewFragment.ImageViewFile;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.bean.demo.Demo;
import com.alibaba.yunpan.bean.demo.DemoData;
import com.alibaba.yunpan.bean.demo.DemoFile;
import com.alibaba.yunpan.utils.PersistentCache;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DemoUtils {

    public static final String[] previewExtensions = new String[]{
         "ppt","pptx","doc","docx","pdf",
         "bmp","gif","png","jpg","jpeg",
         "txt","asp","aspx","php","c","cpp","java",
         "js","htm","html","css","xml","config","properties","jsp","sql","log"
        };
   

    /**
     * Blank cache text gives null, not an empty list.
     */
    private static List<DemoFile> fromJson(String json) {
        return StringUtils.isBlank(json) ? null : (List<DemoFile>) new GsonBuilder().create().fromJson(json, new DemoFileListToken().getType());
    }


    /**
     * The index picks the file to demo and is stored with the full list, so an index out of range
     * throws before any request is sent. No listen id is passed, so creation skips the connect
     * step.
     */
    public static void startDemo(Context context, ImageViewFile[] imageViewFiles, int index) {
        DemoFile demoFile = toDemoFile(imageViewFiles[index]);
        List<DemoFile> demoFileList = toDemoFileList(imageViewFiles);

        DemoCreator demoCreator = new DemoCreator(context, demoFile, demoFileList, index, null);
        demoCreator.setListener(new DemoStartCallback(context));
        demoCreator.createDemo();
    }


    /**
     * When demoFile is null, only the demo itself is updated, so the previous file selection stays
     * in memory and in the cache.
     */
    public static void saveDemo(Demo demo, DemoFile demoFile, List<DemoFile> demoFileList, int demoImageIndex) {
        DemoData.demo = demo;
        PersistentCache.put("demo", demo.toJsonString());
        if (demoFile != null) {
            DemoData.demoFile = demoFile;
            DemoData.demoImageFiles = demoFileList;
            DemoData.demoImageIndex = demoImageIndex;
            PersistentCache.put("demoFile", demoFile.toJsonString());
            PersistentCache.put("demoImageFiles", toJson(demoFileList));
            PersistentCache.put("demoImageIndex", "" + demoImageIndex);
        }
        PersistentCache.save();
    }

    /**
     * Memory keeps demoImageFiles and demoImageIndex, but the cache entries are emptied, so
     * restoreDemo finds a blank demo and loads nothing.
     */
    public static void clearDemo() {
        DemoData.demo = null;
        DemoData.demoFile = null;
        PersistentCache.put("demo", "");
        PersistentCache.put("demoFile", "");
        PersistentCache.put("demoImageFiles", "");
        PersistentCache.put("demoImageIndex", "0");
        PersistentCache.save();
    }
    public static DemoFile toDemoFile(long spaceId, YpFile file) {
        DemoFile demoFile = new DemoFile();
        demoFile.setSpaceId(spaceId);
        demoFile.setFileId(file.getFileId());
        // A missing version is stored as 0, here and in the ImageViewFile overload.
        demoFile.setFileVersion(file.getVersion() == null ? 0 : file.getVersion());
        demoFile.setFileName(file.getName());
        demoFile.setFileExtension(file.getExtension());
        return demoFile;
    }

    public static DemoFile toDemoFile(ImageViewFile file) {
        DemoFile demoFile = new DemoFile();
        demoFile.setSpaceId(file.spaceId);
        demoFile.setFileId(file.fileId);
        demoFile.setFileVersion(file.version == null ? 0 : file.version);
        demoFile.setFileName(file.name);
        demoFile.setFileExtension(file.extension);
        return demoFile;
    }


    /**
     * Every file gets the same spaceId, and a null list throws.
     */
    public static List<DemoFile> toDemoFileList(long spaceId, List<YpFile> ypFileList) {
        List<DemoFile> demoFileList = new ArrayList<DemoFile>(ypFileList.size());
        for (YpFile ypFile : ypFileList) {
            demoFileList.add(toDemoFile(spaceId, ypFile));
        }
        return demoFileList;
    }

    /**
     * A null list is cached as an empty string, which fromJson reads back as null.
     */
    private static String toJson(List<DemoFile> demoFiles) {
        return demoFiles == null ? "" : new GsonBuilder().create().toJson(demoFiles, new DemoFileListCacheToken().getType());
    }

    /**
     * Unlike the YpFile overload, a null array gives an empty list.
     */
    public static List<DemoFile> toDemoFileList(ImageViewFile[] imageViewFiles) {
        List<DemoFile> demoFileList = new ArrayList<DemoFile>();
        if (imageViewFiles != null) {
            for (ImageViewFile imageFile : imageViewFiles) {
                demoFileList.add(toDemoFile(imageFile));
            }
        }
        return demoFileList;
    }

    /**
     * Does nothing when a demo is already in memory, so the cached copy never replaces a live
     * demo.
     */
    public static void restoreDemo() {
        if (DemoData.demo == null) {
            String saved = PersistentCache.get("demo");
            if (StringUtils.isNotBlank(saved)) {
                DemoData.demo = Demo.newInstance(saved);
                DemoData.demoFile = DemoFile.newInstance(PersistentCache.get("demoFile"));
                DemoData.demoImageFiles = fromJson(PersistentCache.get("demoImageFiles"));

                String demoImageIndex = PersistentCache.get("demoImageIndex");
                // A blank index keeps the value already in memory; text that is not a number would
                // make parseInt throw.
                if (StringUtils.isNotBlank(demoImageIndex)) {
                    DemoData.demoImageIndex = Integer.parseInt(demoImageIndex);
                }
            }
        }
    }
}
