/*
 * Shows one fragment at a time in a container as the TabHost selection changes. addTab registers
 * each MainTab under its name() tag and gives the TabHost a TabContentFactory as content;
 * onTabChanged then detaches the current tab's fragment and attaches, or creates on first use, the
 * new one in a single transaction. Fragments are added with the same name tag, so after recreation
 * addTab finds them again and detaches them until their tab is chosen. previousTab and currentTab
 * track the last two selections.
 */
package com.alibaba.yunpan.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.TabHost;

import com.alibaba.commons.widgets.TabContentFactory;
import com.alibaba.yunpan.utils.YunPanLog;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.HashMap;

/**
 * 以Fragment的方式实现类似TabHost的效果的管理器
 */
public class TabSwitchManager implements TabHost.OnTabChangeListener {	
	
    final MainActivity activity;
    final private MainActivity fragmentActivity;
	final private TabHost tabHost;
    final private int containerId;
    final private HashMap<String, TabInfo> tabInfoMap;
    
    TabInfo previousTab;
    TabInfo currentTab;
	
	/**
     * 初始化tab切换管理器
     * 
     * @param fragmentActivity 需要管理的FragmentActivity
     * @param tabHost tab的控制对象
     * @param containerId tab fragment的载体页面容器的Id
     */
    public TabSwitchManager(MainActivity activity, MainActivity fragmentActivity, TabHost tabHost, int containerId) {
    	this.activity = activity;
        this.tabInfoMap = new HashMap<String, TabInfo>();
        this.fragmentActivity = fragmentActivity;
        this.tabHost = tabHost;
        this.containerId = containerId;
        this.tabHost.setOnTabChangedListener(this);
    }
    
    /**
     * 向Activity中添加一个切换Tab
     * 
     * @param tabId tab的标识，其name()作为tab的唯一Tag
     * @param tabSpec tab的控制对象
     * @param fragmentClass tab对应展示fragment的类型
     * @param args 显示fragment时传递的参数
     */
    public void addTab(MainTab tabId, TabHost.TabSpec tabSpec, Class<?> fragmentClass, Bundle args) {
    	tabSpec.setContent(new TabContentFactory(fragmentActivity));
        String tag = tabId.name();
        TabInfo tabInfo = new TabInfo(this, tabId, fragmentClass, args);
        if (fragmentClass != null) {
            // Check to see if we already have a fragment for this tab, probably
            // from a previously saved state.  If so, deactivate it, because our
            // initial state is that a tab isn't shown.
            tabInfo.fragment = activity.fragmentManager.findFragmentByTag(tag);
            if (tabInfo.fragment != null && !tabInfo.fragment.isDetached()) {
                FragmentTransaction ft = activity.fragmentManager.beginTransaction();
                ft.detach(tabInfo.fragment);
                ft.commitAllowingStateLoss();
            }
        }
        // Mapped before tabHost.addTab, because adding the first tab makes TabHost select it and
        // call onTabChanged, which looks the tag up in this map.
        tabInfoMap.put(tag, tabInfo);
        tabHost.addTab(tabSpec);
    }

	@Override
    public void onTabChanged(String tabId) {
		TBS.Page.ctrlClicked(CT.Tab, tabId);
		// Tab input is disabled while the transaction runs and re-enabled afterwards even if it
		// throws, since every Throwable is caught and logged.
		tabHost.setEnabled(false);
		try {
			synchronized (tabHost) {
				TabInfo newTab = tabInfoMap.get(tabId);
				// Reselecting the current tab does nothing; an unmapped tag yields null, which
				// only detaches the current fragment and leaves currentTab null.
				if (currentTab != newTab) {
					FragmentTransaction ft = activity.fragmentManager.beginTransaction();
					if (currentTab != null) {
						if (currentTab.fragment != null) {
							ft.detach(currentTab.fragment);
						}
						activity.setTabUnselected(currentTab.tab);
					}
					if (newTab != null) {
						if (newTab.fragment == null) {
							newTab.fragment = Fragment.instantiate(fragmentActivity, 
									newTab.fragmentClass.getName(), newTab.arguments);
							ft.add(containerId, newTab.fragment, newTab.tab.name());
						} else {
							ft.attach(newTab.fragment);
						}
						activity.setTabSelected(newTab.tab);
					}
					previousTab = currentTab;
					currentTab = newTab;
					ft.commitAllowingStateLoss();
					// Runs the committed transaction right away, so the new fragment is in place
					// before this method returns.
					activity.fragmentManager.executePendingTransactions();
				}
			}
		} catch (Throwable e) {
			YunPanLog.errorWithThrowable("MainActivity", "切换tab出现异常", e);
		}
		tabHost.setEnabled(true);
	}

}
