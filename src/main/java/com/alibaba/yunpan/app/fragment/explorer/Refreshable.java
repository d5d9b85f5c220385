/*
 * Contract for objects that can reload their contents on demand through refresh().
 */
package com.alibaba.yunpan.app.fragment.explorer;

/**
 * 可刷新的对象
 */
public interface Refreshable {

    void refresh();

}
