/*
 * Listens for "update_tab_bubble" broadcasts and shows or hides the badge on one of MainActivity's
 * tabs.
 */
package com.alibaba.yunpan.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.apache.commons.lang.StringUtils;

public class TabBubbleReceiver extends BroadcastReceiver {
    final MainActivity activity;

    public TabBubbleReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String s = intent.getAction();
            if (StringUtils.equals(s, "update_tab_bubble")) {
                // The tab comes from the "witch_tab" extra, spelled as it stands; if fromName
                // gives null, the broadcast is ignored.
                MainTab mainTab = MainTab.fromName(intent.getStringExtra("witch_tab"));
                if (mainTab != null) {
                    // If CLEAN_BUBBLE is true, the badge is always hidden. Otherwise a non-blank
                    // SET_BUBBLE text is shown, and a missing or blank one also hides the badge.
                    boolean flag = intent.getBooleanExtra("CLEAN_BUBBLE", false);
                    String s1 = intent.getStringExtra("SET_BUBBLE");
                    if (!flag && !StringUtils.isBlank(s1))
                        activity.showBubble(mainTab, s1);
                    else
                        activity.hideBubble(mainTab);
                }
            }
        }
    }
}
