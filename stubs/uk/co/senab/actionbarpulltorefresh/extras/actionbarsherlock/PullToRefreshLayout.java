// Stand-in for ActionBar-PullToRefresh 0.9 (ActionBarSherlock extra): the same layout under the extra's name.
package uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshLayout extends uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout {
    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
