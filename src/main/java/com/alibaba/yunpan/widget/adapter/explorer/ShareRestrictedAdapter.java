/*
 * Restyles the explorer list in purple, through its folder icon, checkbox and operate button. It
 * also strips the share and delivery items from the parent's context menu.
 */
package com.alibaba.yunpan.widget.adapter.explorer;

import android.widget.CheckBox;
import android.widget.ImageButton;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.bean.YpFile;

import java.util.List;

/**
 * 不提供分享和投递操作的文件列表适配器
 */
public class ShareRestrictedAdapter extends ExplorerAdapter {

    @Override
    protected int getFolderIconRes(YpFile file) {
        return R.drawable.ic_folder_purple;
    }

    @Override
    protected void initCheckBox(CheckBox checkBox) {
        checkBox.setButtonDrawable(R.drawable.ic_checkbox_purple);
    }

    @Override
    protected void initOperateButton(ImageButton operateButton) {
        operateButton.setImageResource(R.drawable.ic_btn_purple_context_menu);
    }

    /**
     * 初始化文件列表适配器
     *
     * @param activity 容器活动
     * @param items    文件列表
     */
    public ShareRestrictedAdapter(SherlockFragmentActivity activity, List<YpFile> items) {
        super(activity, items);
    }

    @Override
    protected MenuBuilder buildContextMenu(YpFile file) {
        // The parent's menu is built first, then the share and delivery items are removed from it
        // by id.
        MenuBuilder menuBuilder = super.buildContextMenu(file);

        menuBuilder.removeItem(R.id.action_share);
        menuBuilder.removeItem(R.id.action_delivery);

        return menuBuilder;
    }
}
