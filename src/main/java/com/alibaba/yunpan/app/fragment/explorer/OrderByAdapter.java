/*
 * Rows of the single-choice sort list: the base adapter inflates or reuses each row, and getView
 * then overwrites its text and check mark.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.alibaba.yunpan.R;
import com.alibaba.yunpan.enums.SortOrder;

/**
 * The offered sort orders as single-choice rows, the current one checked. Labels come from
 * R.array.sort_orders, one per SortOrder constant in declaration order.
 */
class OrderByAdapter extends ArrayAdapter<SortOrder> {

    private final SortOrder current;
    private final String[] labels;

    OrderByAdapter(FragmentActivity activity, SortOrder current, SortOrder[] orders) {
        super(activity, android.R.layout.simple_list_item_single_choice, orders);
        this.current = current;
        // Read once; the array must have an entry for every ordinal offered.
        this.labels = activity.getResources().getStringArray(R.array.sort_orders);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
        // The label goes by ordinal, not position, so a shorter orders array still shows the right
        // names.
        view.setText(labels[getItem(position).ordinal()]);
        view.setChecked(getItem(position) == current);
        return view;
    }
}
