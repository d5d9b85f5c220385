/*
 * Asks whether to close the demo, offering three buttons. Close sends the close request through
 * CloseDemoClickListener, keep-in-background finishes the activity through
 * KeepInBackgroundClickListener, and cancel only dismisses. The dialog is built on the owning
 * DemoFragment's activity.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;

public class CloseDemoDialogFragment extends DialogFragment {
    /**
     * Null when the public no-argument constructor is used, as the framework does when restoring
     * the fragment. onCreate then dismisses this copy.
     */
    final DemoFragment fragment;

    public CloseDemoDialogFragment() {
        this(null);
    }

    CloseDemoDialogFragment(DemoFragment demoFragment) {
        this.fragment = demoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy restored without its owner closes itself, before any dialog is built.
        if (fragment == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(this.fragment.activity).setTitle(R.string.demo_close_demo).setMessage(R.string.demo_close_demo_message).setPositiveButton(R.string.demo_close_demo, new CloseDemoClickListener(this)).setNeutralButton(R.string.demo_keep_background, new KeepInBackgroundClickListener(this)).setNegativeButton(android.R.string.cancel, null).create();
    }
}
