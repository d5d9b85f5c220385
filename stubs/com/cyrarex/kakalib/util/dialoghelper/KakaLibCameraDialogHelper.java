// Stand-in for the kakalib scanning library: the "opening camera" dialog and the camera error dialog.
package com.cyrarex.kakalib.util.dialoghelper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.cyrarex.kakalib.FinishListener;
import com.cyrarex.kakalib.KakaLibScanController;

public class KakaLibCameraDialogHelper {
    private static final String TAG = "kakalibOpenCameraDialog";
    private final FragmentActivity activity;

    public KakaLibCameraDialogHelper(FragmentActivity activity, KakaLibScanController scanController) {
        this.activity = activity;
    }

    public static void showOpenCameraDialog(FragmentManager manager) {
        if (manager != null && manager.findFragmentByTag(TAG) == null) {
            manager.beginTransaction().add(new OpenCameraDialog(), TAG).commitAllowingStateLoss();
        }
    }

    public static void dismissOpenCameraDialogWithOutAnim(FragmentManager manager) {
        Fragment dialog = manager == null ? null : manager.findFragmentByTag(TAG);
        if (dialog != null) {
            manager.beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
    }

    /** May be called from any thread. */
    public void dismissOpenCameraDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissOpenCameraDialogWithOutAnim(activity.getSupportFragmentManager());
            }
        });
    }

    /** May be called from any thread; closing the message closes the scan page. */
    public void showOpenCameraErrorDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissOpenCameraDialogWithOutAnim(activity.getSupportFragmentManager());
                if (!activity.isFinishing()) {
                    FinishListener finish = new FinishListener(activity);
                    new AlertDialog.Builder(activity).setMessage("无法打开相机").setPositiveButton(android.R.string.ok, finish)
                            .setOnCancelListener(finish).show();
                }
            }
        });
    }

    public static class OpenCameraDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setMessage("正在打开相机…");
            return dialog;
        }
    }
}
