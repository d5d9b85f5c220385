/*
 * Action-mode callback for the tribe explorer that keeps the base SelectionActionCallback
 * behaviour and hides the delivery action in the menu.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.yunpan.R;

class TribeExplorerActionModeCallback extends SelectionActionCallback {
    final TribeExplorerFragment fragment2;

    TribeExplorerActionModeCallback(final TribeExplorerFragment f) {
        super(f);
        this.fragment2 = f;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        super.onPrepareActionMode(mode, menu);

        final MenuItem deliveryMenu = menu.findItem(R.id.action_delivery);
        if (deliveryMenu != null) {
            deliveryMenu.setVisible(false);
        }
        // Returns true whatever the base call returned, reporting the menu as changed.
        return true;
    }
}
