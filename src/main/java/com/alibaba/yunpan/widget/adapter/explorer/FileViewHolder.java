/*
 * Holds the child views of one favourites row, so FavouriteAdapter.getView finds them only when a
 * row is inflated. After that it reaches them through the view tag when the row is recycled.
 */
package com.alibaba.yunpan.widget.adapter.explorer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 文件列表项视图ViewHolder
 */
final class FileViewHolder {
    /**
     * 所属适配器
     */
    final FavouriteAdapter adapter;

    /**
     * 图标
     */
    public ImageView icon;

    /**
     * 下载标签
     */
    public ImageView downloadedIcon;

    /**
     * 文件名称
     */
    public TextView nameView;

    /**
     * 文件大小
     */
    public TextView sizeView;

    /**
     * 日期文本
     */
    public TextView dateView;

    /**
     * 选择框
     */
    public CheckBox checkBox;

    /**
     * 进度条
     */
    public ProgressBar progressBar;

    /**
     * 摘要布局容器
     */
    public View summaryLayout;

    /**
     * 删除按钮
     */
    public ImageButton deleteButton;

    /**
     * 初始化文件列表项视图ViewHolder
     *
     * @param explorerAdapter 收藏列表适配器
     */
    FileViewHolder(FavouriteAdapter explorerAdapter) {
        // Only the owning adapter is set here; getView fills the view fields right after
        // construction.
        this.adapter = explorerAdapter;
    }
}
