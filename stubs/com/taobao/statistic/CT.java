// Stand-in for the usage-statistics SDK: the control types passed to TBS.Page.
package com.taobao.statistic;

public enum CT {
    Button, List, ListItem, MenuItem, Tab
}
