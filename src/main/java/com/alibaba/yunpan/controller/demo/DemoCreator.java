/*
 * Starts a demo of one file by building a createDemo request and sending it through DemoRequest.
 * It holds the context, the file, the image list and index, the optional listen id and the result
 * listener. DemoCreateCallback reads all of these when the reply arrives.
 */
package com.alibaba.yunpan.controller.demo;

import android.content.Context;

import com.alibaba.yunpan.bean.demo.Demo;
import com.alibaba.yunpan.bean.demo.DemoFile;
import com.alibaba.yunpan.controller.AccountController;

import java.util.List;

public class DemoCreator {

    Context context;
    DemoFile demoFile;
    List<DemoFile> demoImageFiles;
    int demoImageIndex;
    DemoResultListener listener;
    /**
     * When this is null or blank, the connect-listen step after creation is skipped.
     */
    String listenId;

    public DemoCreator(Context context, DemoFile demoFile, List<DemoFile> demoImageFiles, int demoImageIndex, String listenId) {
        this.context = context;
        this.demoFile = demoFile;
        this.demoImageFiles = demoImageFiles;
        this.demoImageIndex = demoImageIndex;
        this.listenId = listenId;
    }

    /**
     * Set the listener before calling this: the success path calls creator.listener without a null
     * check.
     */
    public void createDemo() {
        Demo demo = new Demo();
        demo.setAction("createDemo");
        demo.setDemoOwner(AccountController.getInstance().getUserId());
        demo.setSpaceId(demoFile.getSpaceId());
        demo.setFileId(demoFile.getFileId());
        demo.setFileVersion(demoFile.getFileVersion());
        demo.setDemoPage(1);

        DemoRequest request = new DemoRequest(context);
        DemoCreateCallback callback = new DemoCreateCallback(this, context);
        request.sendDemo(demo.getSpaceId(), demo, callback);
    }

    public void setListener(DemoResultListener listener) {
        this.listener = listener;
    }
}
