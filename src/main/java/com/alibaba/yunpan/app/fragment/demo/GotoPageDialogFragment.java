package com.alibaba.yunpan.app.fragment.demo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;

/**
 * Lists pageTitles so the user can jump to a page.
 */
class GotoPageDialogFragment extends DialogFragment {
    final DemoFragment fragment;

    GotoPageDialogFragment(DemoFragment demoFragment) {
        this.fragment = demoFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(this.fragment.activity).setTitle(R.string.demo_goto_page).setItems(this.fragment.pageTitles, new GotoPageClickListener(this)).create();
    }
}
