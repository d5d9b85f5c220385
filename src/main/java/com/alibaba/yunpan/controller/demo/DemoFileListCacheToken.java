/*
 * Gives Gson the generic type List<DemoFile> so the cached image list can be written.
 */
package com.alibaba.yunpan.controller.demo;

import com.alibaba.yunpan.bean.demo.DemoFile;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class DemoFileListCacheToken extends TypeToken<List<DemoFile>> {
    DemoFileListCacheToken() {
    }
}
