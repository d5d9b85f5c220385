// Stand-in for ActionBar-PullToRefresh 0.9: told when a pull on the content starts a refresh.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
    void onRefreshStarted(View view);
}
