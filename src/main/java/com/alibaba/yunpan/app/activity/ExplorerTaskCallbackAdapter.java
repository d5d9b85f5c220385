/*
 * Forwards loader results to MainActivity: a loaded item triggers a summary refresh, and the
 * loaded summary count drives the homepage tab bubble.
 */
package com.alibaba.yunpan.app.activity;

import com.alibaba.yunpan.app.task.explorer.LoaderResultListener;

class ExplorerTaskCallbackAdapter implements LoaderResultListener {
    
    final MainActivity activity;
    
    ExplorerTaskCallbackAdapter(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemLoaded(int loaderId, Object newData) {
        activity.refreshSummary(true);
    }
    
    @Override
    public void onSummaryLoaded(int loaderId, Object result) {
        if (result == null) {
            return;
        }
        // The result is cast to a Long count; a count of 5 puts the text "5" on the homepage
        // bubble, while 0 hides it.
        long unreadCount = (Long) result;
        if (unreadCount == 0) {
            activity.hideBubble(MainTab.HOMEPAGE);
        } else {
            activity.showBubble(MainTab.HOMEPAGE, String.valueOf(unreadCount));
        }
    }
}
