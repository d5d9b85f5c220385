// Stand-in for the Taobao usage-statistics SDK: the control types passed to TBS.Page.
package com.taobao.statistic;

public enum CT {
    Button, List, ListItem, MenuItem, Tab
}
