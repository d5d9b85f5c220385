/*
 * Explorer screen for tribe folders that puts a ShareRestrictedAdapter and its own action-mode
 * callback in place of ExplorerFragment's.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import com.actionbarsherlock.view.ActionMode;
import com.alibaba.yunpan.bean.explorer.ExplorerParam;
import com.alibaba.yunpan.widget.adapter.explorer.ShareRestrictedAdapter;

/**
 * 「部落文件」目录
 * 
 */
public class TribeExplorerFragment extends ExplorerFragment {

    public static TribeExplorerFragment newInstance(ExplorerParam param) {
        TribeExplorerFragment fragment = new TribeExplorerFragment();
        fragment.setParam(param);
        return fragment;
    }

    @Override
    protected void initAdapter() {
        fileAdapter = new ShareRestrictedAdapter(getSherlockActivity(), files);
        fileAdapter.setListener(this);
        setListAdapter(fileAdapter);
    }

    @Override
    protected ActionMode.Callback getActionModeCallback() {
        // Created only while the inherited field is still null, then reused for later action
        // modes.
        if (actionModeCallback == null) {
            actionModeCallback = new TribeExplorerActionModeCallback(this);
        }
        return actionModeCallback;
    }
}
