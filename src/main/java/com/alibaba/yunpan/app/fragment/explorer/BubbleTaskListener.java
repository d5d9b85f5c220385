/*
 * Turns the results of two background loads into badge updates for the explorer fragment. An item
 * result only asks the fragment to reload its delivery summary, and that summary comes back
 * through onSummaryLoaded. There the count is stored on the fragment, written onto the received
 * folder when the user's own root is shown, and passed to the tab badge.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import com.alibaba.yunpan.app.task.explorer.LoaderResultListener;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.bean.explorer.ExplorerParam;
import com.alibaba.yunpan.controller.space.SpaceManager;

class BubbleTaskListener implements LoaderResultListener {

    final ExplorerFragment fragment;

    BubbleTaskListener(ExplorerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemLoaded(int loaderId, Object data) {
        fragment.reloadDeliverSummary(true);
    }

    @Override
    public void onSummaryLoaded(int loaderId, Object result) {
        if (result != null) {
            fragment.pendingSpaceId = (Long) result;

            ExplorerParam param = fragment.getParam();
            if (param != null && fragment.files != null && !fragment.files.isEmpty()) {
                long userId = SpaceManager.getInstance().getUserId(fragment.spaceId);
                if (param.getSpaceId() == userId && param.getFolderId() == 0) {
                    for (YpFile file : fragment.files) {
                        if (file.isReceivedFolder()) {
                            // Example: a count of 3 gives the bubble text "3", and a count of 0
                            // clears the bubble with null. FileListLoader applies the same rule to
                            // newly loaded lists.
                            file.setBubbleMsg(fragment.pendingSpaceId == 0 ? null
                                    : String.valueOf(fragment.pendingSpaceId));
                            break;
                        }
                    }
                    fragment.fileAdapter.notifyDataSetChanged();
                }
            }

            fragment.updateTabBubble(fragment.pendingSpaceId);
        }
    }
}
