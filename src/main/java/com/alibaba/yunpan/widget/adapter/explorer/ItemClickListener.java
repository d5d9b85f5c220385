package com.alibaba.yunpan.widget.adapter.explorer;

import android.view.View;

import com.alibaba.yunpan.bean.YpFile;

/**
 * 列表视图项Item的单击事件
 */
public interface ItemClickListener {

    /**
     * 按钮的点击事件处理
     * 
     * @param view 被点击的按钮
     * @param file 对应的文件
     */
    void onItemClick(View view, YpFile file);

}
