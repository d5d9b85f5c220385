/*
 * Finishes the activity passed to the constructor when the dialog it listens to is clicked on any
 * button or cancelled, so either way of leaving the dialog ends that screen.
 */
package com.cyrarex.kakalib;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
  private final Activity activityToFinish;

  public FinishListener(Activity activityToFinish) {
    this.activityToFinish = activityToFinish;
  }

  public void onCancel(DialogInterface dialogInterface) {
    run();
  }

  public void onClick(DialogInterface dialogInterface, int i) {
    run();
  }

  private void run() {
    this.activityToFinish.finish();
  }
}
