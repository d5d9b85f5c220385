package com.alibaba.yunpan.app.fragment.explorer;

import com.alibaba.yunpan.enums.SortOrder;

/**
 * Told by OrderByDialogFragment when the user picks a sort order other than the current one.
 */
public interface OrderChangeListener {
    void onSortOrderChanged(SortOrder order, SortOrder newOrder);
}
