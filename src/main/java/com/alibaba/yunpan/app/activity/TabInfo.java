/*
 * Holds one tab's registration for TabSwitchManager: its MainTab, the fragment class and arguments
 * used to build it, and the fragment once restored or created.
 */
package com.alibaba.yunpan.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

final class TabInfo {
    final TabSwitchManager owner;
    final MainTab tab;
    final Class<?> fragmentClass;
    final Bundle arguments;
    Fragment fragment;
    TabInfo(TabSwitchManager owner, MainTab tab, Class fragmentClass, Bundle args) {
        this.owner = owner;
        this.tab = tab;
        this.fragmentClass = fragmentClass;
        this.arguments = args;
    }
}
