/*
 * Hosts three main tabs (home explorer, tribe spaces, local downloads) in a TabHost driven by
 * TabSwitchManager, each tagged with its MainTab name. getCurrentFragment finds the active
 * fragment by that tag. The selected tab comes from the intent's "which_tab" extra or from saved
 * state, and an optional "frag_args" bundle is handed to the current fragment. Touches pass
 * through a gesture detector for swipe switching, and activity results and Back presses go to the
 * current fragment first. A local broadcast receiver updates tab bubbles while resumed, and the
 * summary loaders restart on resume and are destroyed on stop.
 */
package com.alibaba.yunpan.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.commons.util.NetworkUtils;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.commons.util.ViewUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.YunPan;
import com.alibaba.yunpan.app.fragment.BackPressHandler;
import com.alibaba.yunpan.app.fragment.FragmentArgsReceiver;
import com.alibaba.yunpan.app.fragment.SpaceListFragment;
import com.alibaba.yunpan.app.fragment.explorer.DownloadedListFragment;
import com.alibaba.yunpan.app.fragment.explorer.ExplorerFragment;
import com.alibaba.yunpan.app.task.explorer.DeliverSummaryLoaderCallback;
import com.alibaba.yunpan.bean.explorer.ExplorerParam;
import com.alibaba.yunpan.bean.space.SpaceType;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class MainActivity extends BasicSherlockFragmentActivity {

    public static Intent newIntent(Context context, Bundle args) {
        Intent intent = new Intent(context, MainActivity.class);
        if (args != null) {
            intent.putExtras(args);
        }
        // Activity 之外 context 启动，必须加
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Stores the tab's enum name under "which_tab", creating a bundle if none was passed; a null
     * tab leaves args untouched, so restoreTabFromIntent selects no tab from the intent.
     */
    public static Intent newIntentForTab(Context context, MainTab tab, Bundle args) {
        if (tab != null) {
            if (args == null) {
                args = new Bundle();
            }
            args.putString("which_tab", tab.name());
        }
        return newIntent(context, args);
    }

    /**
     * Chooses the tab in priority order: the intent's "which_tab" extra, then the saved state's
     * entry; otherwise the TabHost keeps its current tab. MainTab.valueOf throws
     * IllegalArgumentException for a name matching no constant. Selection happens before
     * "frag_args" delivery so getCurrentFragment looks up the newly selected tab's tag.
     */
    private void restoreTabFromIntent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        MainTab whichTab = null;
        if (bundle != null && bundle.containsKey("which_tab")) {
            String tabName = bundle.getString("which_tab");
            if (StringUtils.isNotBlank(tabName)) {
                whichTab = MainTab.valueOf(tabName);
            }
        }
        if (whichTab == null && savedInstanceState != null) {
            String tabName = savedInstanceState.getString("which_tab");
            if (StringUtils.isNotBlank(tabName)) {
                whichTab = MainTab.valueOf(tabName);
            }
        }
        if (whichTab != null) {
            tabHost.setCurrentTabByTag(whichTab.name());
        }
        if (bundle != null && bundle.containsKey("frag_args")) {
            Fragment currentFragment = getCurrentFragment();
            if (currentFragment != null && currentFragment instanceof FragmentArgsReceiver) {
                Bundle fragArgs = bundle.getBundle("frag_args");
                ((FragmentArgsReceiver) currentFragment).onResult(fragArgs);
            }
        }
    }

    /**
     * A remote refresh is skipped when the network is down; a local one runs regardless. The
     * callback is built once and reused. Loader id 113 serves remote and 114 local, and
     * restartLoader drops any earlier load under the same id, e.g. refreshSummary(false) from
     * onResume restarts loader 114 even offline.
     */
    void refreshSummary(boolean remote) {
        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(this);
        if (remote && !isNetworkAvailable) {
            return;
        }

        if (summaryLoaderCallback == null) {
            summaryLoaderCallback = new DeliverSummaryLoaderCallback(this,
                    new ExplorerTaskCallbackAdapter(this));
        }
        if (remote) {
            loaderManager.restartLoader(113, null, summaryLoaderCallback);
        } else {
            loaderManager.restartLoader(114, null, summaryLoaderCallback);
        }
    }

    /**
     * Sets the title and indicator colour from the MainTab and records the view in tabViews, which
     * is how setTabSelected, setTabUnselected and the bubble methods find it later.
     */
    private View createTabView(MainTab tab) {
        View view = inflater.inflate(R.layout.widget_main_tabwidget, null);
        TextView titleText = (TextView) ViewUtils.findViewInView(view, R.id.tv_tab_name);
        titleText.setText(tab.getTitleResId());
        View indicator = ViewUtils.findViewInView(view, R.id.v_indicator);
        indicator.setBackgroundResource(tab.colorResId);
        tabViews.put(tab, view);

        return view;
    }

    /**
     * Shows the indicator strip and tints the title with the tab's colour; tabs missing from
     * tabViews are ignored.
     */
    final void setTabSelected(MainTab tab) {
        View tabView = tabViews.get(tab);
        if (tabView != null) {
            View indicator = ViewUtils.findViewInView(tabView, R.id.v_indicator);
            ViewUtils.setVisible(indicator, true);
            TextView titleText = (TextView) ViewUtils.findViewInView(tabView, R.id.tv_tab_name);
            titleText.setTextColor(getResources().getColor(tab.getColorResId()));
        }
    }

    /**
     * Reverses setTabSelected: hides the indicator and restores normalTextColor, which is read
     * once in onCreate.
     */
    final void setTabUnselected(MainTab tab) {
        View tabView = tabViews.get(tab);
        if (tabView != null) {
            View indicator = ViewUtils.findViewInView(tabView, R.id.v_indicator);
            ViewUtils.setVisible(indicator, false);
            TextView titleText = (TextView) ViewUtils.findViewInView(tabView, R.id.tv_tab_name);
            titleText.setTextColor(normalTextColor);
        }
    }

    /**
     * Moves right with wrap-around: with 3 tabs, index 2 goes to 0; with 0 or 1 tab nothing
     * changes.
     */
    public void selectNextTab() {
        int idx;
        int size = tabHost.getTabWidget().getChildCount();
        if (size > 1) {
            idx = tabHost.getCurrentTab();
            if (idx == size - 1) {
                tabHost.setCurrentTab(0);
            } else {
                tabHost.setCurrentTab(idx + 1);
            }
        }
    }

    /**
     * Hides the tab's bubble image if it is showing; tabs missing from tabViews are ignored.
     */
    public synchronized void hideBubble(MainTab tab) {
        View tabView = tabViews.get(tab);
        if (tabView == null) {
            return;
        }
        ImageView bubbleV = (ImageView) ViewUtils.findViewInView(tabView, R.id.iv_tab_bubble);
        if (bubbleV.isShown()) {
            ViewUtils.setVisible(bubbleV, false);
        }
    }

    /**
     * Makes the tab's bubble image visible when it is not already shown; tabs missing from
     * tabViews are ignored.
     */
    public void showBubble(MainTab tab, String text) {
        View tabView = tabViews.get(tab);
        if (tabView == null) {
            return;
        }
        ImageView bubbleV = (ImageView) ViewUtils.findViewInView(tabView, R.id.iv_tab_bubble);
        if (!bubbleV.isShown()) {
            ViewUtils.setVisible(bubbleV, true);
        }
    }

    /**
     * Moves left with wrap-around: with 3 tabs, index 0 goes to 2; with 0 or 1 tab nothing
     * changes.
     */
    public void selectPreviousTab() {
        int idx;
        int size = tabHost.getTabWidget().getChildCount();
        if (size > 1) {
            idx = tabHost.getCurrentTab();
            if (idx == 0) {
                tabHost.setCurrentTab(size - 1);
            } else {
                tabHost.setCurrentTab(idx - 1);
            }
        }
    }

    /**
     * Returns null when no fragment carries the current tab tag; the callers in this class check
     * for that.
     */
    protected Fragment getCurrentFragment() {
        String tag = tabHost.getCurrentTabTag();
        return fragmentManager.findFragmentByTag(tag);
    }

    // 手势监听，用于滑动切换标签页
    private GestureDetectorCompat gestureDetector;
    // LayoutInflater 对象
    private LayoutInflater inflater;
    // 两次 Back 建检测
    private long lastBackPressTime = 0;
    // Fragment 管理对象
    FragmentManager fragmentManager;
    // TabHost 对象
    private TabHost tabHost;
    // Tab 切换管理器
    private TabSwitchManager tabManager;
    // 本地广播管理器
    private LocalBroadcastManager broadcastManager;
    // 监听 Tab Bubble 更新广播的接收器
    private TabBubbleReceiver tabBubbleReceiver;
    // 标签视图映射表
    private Map<MainTab, View> tabViews;
    // LoaderManager 对象
    private LoaderManager loaderManager;
    // 交付物摘要 LoaderCallback 对象
    private LoaderCallbacks<?> summaryLoaderCallback;
    // 普通文字的颜色
    private int normalTextColor;

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // The detector sees every event first. Events it reports as handled are consumed here,
        // except ACTION_DOWN, which always goes on to super so the views still see the start of
        // each gesture.
        return gestureDetector.onTouchEvent(e) && e.getAction() != MotionEvent.ACTION_DOWN
                || super.dispatchTouchEvent(e);
    }

    // 转发 ActivityResult 给当前的 Fragment 对象
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            // Masking keeps the low 16 bits, dropping the fragment index the support
            // FragmentActivity packs above them, e.g. 0x00020005 becomes 5.
            currentFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        }
    }

    // 按两次 Back 键才退出应用
    @Override
    public void onBackPressed() {
        // 调用当前的 Fragment 对象，处理 Back 事件
        Fragment currentFragment = getCurrentFragment();
        // The exit check runs only when there is no fragment, the fragment is not a
        // BackPressHandler, or its handler returns false.
        if (currentFragment == null || !(currentFragment instanceof BackPressHandler)
                || !((BackPressHandler) currentFragment).onBackPressed()) {
            // 之后再处理 Back 事件

            long currentTime = System.currentTimeMillis();
            // A second press within 3000 ms exits, e.g. presses at 10000 and 12500 ms exit. With
            // presses at 10000 and 13500 ms, the second only re-arms the timer and repeats the
            // toast. The initial 0 makes the first press always take the toast branch.
            if (currentTime - lastBackPressTime < 3000) {
                YunPan.resetState();
                // 彻底退出应用程序
                super.onBackPressed();
            } else {
                lastBackPressTime = currentTime;
                ToastUtils.showToastRes(this, R.string.press_back_again_to_exit);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // These must be set before the tabs are built and before onResume uses broadcastManager
        // and loaderManager.
        fragmentManager = getSupportFragmentManager();
        loaderManager = getSupportLoaderManager();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        tabBubbleReceiver = new TabBubbleReceiver(this);

        // 创建手势监听对象，传入滑动切换 Tab 监听器
        gestureDetector = new GestureDetectorCompat(this, new TabSwipeGestureListener(this));
        inflater = LayoutInflater.from(this);
        tabViews = new HashMap<MainTab, View>();
        normalTextColor = getResources().getColor(R.color.tab_widget_indicator_text_nor);

        // 加载和配置 TabHost 组件
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() is required before adding tabs when the TabHost is found by id rather than
        // provided by TabActivity.
        tabHost.setup();
        tabManager = new TabSwitchManager(this, this, tabHost, android.R.id.tabcontent);

        // 添加首页标签
        ExplorerParam param = ExplorerFragment.createExplorerParam(false);
        Bundle args = new Bundle();
        args.putParcelable("exp_param", param);
        // Tabs are added in order HOMEPAGE, TRIBE, DOWNLOADED; each spec tag is the MainTab name,
        // and its indicator view comes from createTabView.
        tabManager.addTab(
                MainTab.HOMEPAGE,
                tabHost.newTabSpec(MainTab.HOMEPAGE.name()).setIndicator(
                        createTabView(MainTab.HOMEPAGE)), ExplorerFragment.class, args);
        // 添加部落标签
        args = SpaceListFragment.createArguments(getString(R.string.main_list_group_tribe), false,
                SpaceType.TRIBE);
        tabManager.addTab(MainTab.TRIBE, tabHost.newTabSpec(MainTab.TRIBE.name()).setIndicator(
                createTabView(MainTab.TRIBE)), SpaceListFragment.class, args);
        // 添加本机下载标签
        tabManager.addTab(MainTab.DOWNLOADED, tabHost.newTabSpec(MainTab.DOWNLOADED.name())
                .setIndicator(createTabView(MainTab.DOWNLOADED)), DownloadedListFragment.class, null);
        // Runs last so every tab exists before one is selected by tag.
        restoreTabFromIntent(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is ignored so destruction still completes.
        try {
            broadcastManager.unregisterReceiver(tabBubbleReceiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes restoreTabFromIntent read the new extras; passing null skips the
        // saved-state fallback.
        setIntent(intent);
        restoreTabFromIntent(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registration in onResume, so bubble broadcasts are received only between
        // resume and pause.
        broadcastManager.unregisterReceiver(tabBubbleReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the summary from the local loader on every resume, whether or not the network is
        // up.
        refreshSummary(false);
        IntentFilter filter = new IntentFilter("update_tab_bubble");
        broadcastManager.registerReceiver(tabBubbleReceiver, filter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The tag is the MainTab name, so restoreTabFromIntent can turn it back into a MainTab
        // with valueOf.
        outState.putString("which_tab", tabHost.getCurrentTabTag());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Destroys both summary loaders, local 114 and remote 113, so no results arrive while
        // stopped; onResume restarts the local one.
        loaderManager.destroyLoader(114);
        loaderManager.destroyLoader(113);
    }
}
