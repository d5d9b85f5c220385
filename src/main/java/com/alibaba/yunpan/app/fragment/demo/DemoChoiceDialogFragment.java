/*
 * Offers a choice for a scanned code held in rawResult. The positive button hands it to the
 * CameraFragment as the listen id and handles it. The negative button finishes the activity, and
 * the code goes unused.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;

public class DemoChoiceDialogFragment extends DialogFragment {
    final CameraFragment fragment;
    /**
     * The scanned text, passed on unchanged to setListenId. It is null in a restored copy, which
     * onCreate dismisses.
     */
    final String rawResult;

    public DemoChoiceDialogFragment() {
        this(null, null);
    }

    DemoChoiceDialogFragment(CameraFragment cameraFragment, String rawResult) {
        this.fragment = cameraFragment;
        this.rawResult = rawResult;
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
        // The builder uses getActivity() rather than an activity field of the CameraFragment.
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.camera_had_demo_title).setMessage(R.string.camera_had_demo_message).setPositiveButton(R.string.camera_btn_new_demo, new UseNewDemoClickListener(this)).setNegativeButton(R.string.camera_btn_old_demo, new FinishActivityClickListener(this)).create();
    }
}
