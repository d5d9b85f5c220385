/*
 * Consumes every group header click in the upload task list.
 */
package com.alibaba.yunpan.app.fragment.upload;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;

public class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final Fragment fragment;
    
    public GroupClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true marks the click as handled, so the list does not expand or collapse the
        // group.
        return true;
    }
}
