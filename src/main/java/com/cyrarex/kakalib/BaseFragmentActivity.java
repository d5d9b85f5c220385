package com.cyrarex.kakalib;

import android.support.v4.app.FragmentActivity;

import com.taobao.statistic.TBS;

/**
 * Base of the library's screens: a page given a name is reported to the statistics as it shows
 * and hides.
 */
public class BaseFragmentActivity extends FragmentActivity {
    private String pageName;

    protected void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pageName != null) {
            TBS.Page.enter(pageName);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pageName != null) {
            TBS.Page.leave(pageName);
        }
    }
}
