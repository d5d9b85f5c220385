package com.alibaba.yunpan.app.fragment.demo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;

/**
 * Lists the invite options from R.array.demo_share_items.
 */
class ShareChoiceDialogFragment extends DialogFragment {
    final DemoFragment fragment;

    ShareChoiceDialogFragment(DemoFragment demoFragment) {
        this.fragment = demoFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(this.fragment.activity).setTitle(R.string.demo_select_invite_way).setItems(R.array.demo_share_items, new ShareChoiceClickListener(this)).create();
    }
}
