/*
 * Contract for combining an existing result of type T with values from an Android Bundle,
 * returning the merged T.
 */
package com.alibaba.yunpan.controller;

import android.os.Bundle;

public interface BundleMerger<T> {
    
    /**
     * 完成业务处理
     */
    T merge(T resultArr, Bundle args);
}
