// Stand-in for ActionBar-PullToRefresh 0.9: a view scrolled by its own scrollY is at its top when scrollY is 0.
package uk.co.senab.actionbarpulltorefresh.library.viewdelegates;

import android.view.View;

public class ScrollYDelegate {
    public boolean isReadyForPull(View view, float x, float y) {
        return view.getScrollY() <= 0;
    }
}
