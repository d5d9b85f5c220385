/*
 * Shows a single-choice dialog of four sort orders, with the one stored under "ORDER_BY" in the
 * account preferences chosen. When the user picks a different order, it tells an
 * OrderChangeListener the old and new values. This class only reads the preference.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.AdapterView;

import com.alibaba.yunpan.R;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.enums.SortOrder;
import com.alibaba.yunpan.widget.ChoiceListener;
import com.alibaba.yunpan.widget.SingleChoiceDialogFragment;

/**
 * 排序规则选择器
 * 
 */
public class OrderByDialogFragment extends SingleChoiceDialogFragment implements ChoiceListener {

	private SharedPreferences preferences;
	private SortOrder orderBy;
	private OrderChangeListener orderChangeListener;

	public static OrderByDialogFragment newInstance(OrderChangeListener orderChangeListener) {
		OrderByDialogFragment fragment = new OrderByDialogFragment();
		fragment.setOrderChangeListener(orderChangeListener);
		return fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, int position) {
		Object item = parent.getAdapter().getItem(position);
		// Non-SortOrder items are ignored. Picking the current order, or having no listener, does
		// nothing.
		if (item != null && item instanceof SortOrder) {
			SortOrder order = (SortOrder) item;
			if (orderBy != order && orderChangeListener != null) {
				orderChangeListener.onSortOrderChanged(orderBy, order);
			}
		}
	}

	public void setOrderChangeListener(OrderChangeListener orderChangeListener) {
		this.orderChangeListener = orderChangeListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = AccountController.getInstance().getPreferences();
		// NAME_ASC is used when there are no preferences or no stored value. SortOrder.valueOf
		// throws IllegalArgumentException if the stored string is not a constant name.
		this.orderBy = SortOrder.NAME_ASC;
		if (preferences != null) {
			this.orderBy = SortOrder.valueOf(preferences.getString("ORDER_BY", SortOrder.NAME_ASC.name()));
		}
		setTitle(getString(R.string.order_by_dialog_title));
		setChoiceListener(this);
		// This array fixes the order, and so the positions, of the choices in the list.
		SortOrder[] array = new SortOrder[] { SortOrder.NAME_ASC, SortOrder.NAME_DESC, SortOrder.DATE_ASC, SortOrder.DATE_DESC };
		setAdapter(new OrderByAdapter(getActivity(), orderBy, array));
	}

}
