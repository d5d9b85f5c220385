/*
 * Declares list selection operations: select one position or all, clear, and report the selected
 * count and the selection.
 */
package com.alibaba.yunpan.widget.adapter;

public interface SelectionHandler {
    void selectItem(int position);

    void selectAll();

    void clearSelection();

    int getSelectedCount();

    Object getSelection();
}
