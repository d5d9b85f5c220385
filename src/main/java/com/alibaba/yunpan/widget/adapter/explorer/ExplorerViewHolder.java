/*
 * Caches a file row's child views for ExplorerAdapter.getView. bubble stays null until the row
 * first needs a tip, when bubbleStub is inflated and the result is kept here.
 */
package com.alibaba.yunpan.widget.adapter.explorer;

import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.yunpan.widget.TipBubble;

public class ExplorerViewHolder {
    public TextView label;
    public ImageView icon;
    public TipBubble bubble;
    public ViewStub bubbleStub;
    public ImageView downloadedIcon;
    public ViewGroup summaryLayout;
    public TextView sizeText;
    public TextView dateText;
    public CheckBox checkBox;
    public ImageButton operateButton;

    protected ExplorerViewHolder() {
    }
}
