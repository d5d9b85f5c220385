package com.alibaba.yunpan.app.fragment.upload;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final UploadTaskListFragment fragment;
    
    GroupClickListener(UploadTaskListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returning true consumes the click, so groups never collapse.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
