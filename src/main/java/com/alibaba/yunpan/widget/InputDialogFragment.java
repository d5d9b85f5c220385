/*
 * Dialog fragment showing an AlertDialog with an optional message and a text field, configured
 * through protected fields set before it is shown. onCreate caches the activity and the input
 * method manager. onCreateDialog inflates the layout, fills it through updateViews, then adds a
 * title and up to three buttons, each only when its resource id is not -1, falling back to
 * defaultListener when no listener was given. The dialog window asks for the soft keyboard and
 * resizes around it.
 */
package com.alibaba.yunpan.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.commons.util.ViewUtils;
import com.alibaba.yunpan.R;

public class InputDialogFragment extends DialogFragment {

    private Activity activity;

    protected DialogInterface.OnCancelListener cancelListener;

    protected CharSequence inputText;

    protected EditText inputView;

    protected DialogInterface.OnClickListener negativeListener;

    protected CharSequence message;

    protected TextView messageView;

    protected DialogInterface.OnClickListener neutralListener;

    protected DialogInterface.OnClickListener positiveListener;

    protected CharSequence title;

    /**
     * -1 marks every resource-id field as unset; updateViews and onCreateDialog test against it.
     */
    protected int hintResId = -1;

    protected int messageResId = -1;

    protected int titleResId = -1;

    protected int negativeResId = -1;

    protected int neutralResId = -1;

    protected int positiveResId = -1;

    /**
     * Passed to setCanceledOnTouchOutside when the dialog is built; false unless a subclass sets
     * it.
     */
    protected boolean cancelOnTouchOutside;

    protected InputMethodManager inputMethodManager;

    /**
     * Stands in for any configured button that has no listener of its own.
     */
    protected DialogInterface.OnClickListener defaultListener = new DefaultClickListener(this);

    private void applySoftInputMode(Dialog dialog) {
        Window window = dialog.getWindow();
        // ALWAYS_VISIBLE raises the keyboard when the window takes focus, and ADJUST_RESIZE
        // shrinks the window so the buttons stay above it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Needs messageView and inputView, which onCreateDialog assigns, and the activity from
     * onCreate.
     */
    protected void updateViews() {
        if (isDetached()) {
            return;
        }

        // A message resource id overrides any message text, and a null message hides the message
        // view.
        if (messageResId != -1) {
            message = activity.getString(messageResId);
        }
        if (message != null) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }

        if (hintResId != -1) {
            inputView.setHint(hintResId);
        } else {
            inputView.setHint(null);
        }

        // A null inputText clears the field; otherwise the text is set and
        // ViewUtils.moveCursorToEnd is applied to the field.
        if (inputText != null) {
            inputView.setText(inputText);
            ViewUtils.moveCursorToEnd(inputView);
        } else {
            inputView.setText(null);
        }

    }

    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
    }

    public void setInputText(CharSequence inputText) {
        this.inputText = inputText;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Forwards a cancel, such as the back key or an outside touch, to cancelListener when one
        // is set.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because onCreateDialog and updateViews read the activity and therefore
        // depend on onCreate having run.
        activity = getActivity();
        inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(activity).inflate(
                R.layout.widget_input_dialog, null, false);
        messageView = (TextView) view.findViewById(R.id.tv_dialog_msg);
        inputView = (EditText) view.findViewById(R.id.et_dialog_input);
        // Runs right after the views are found, before the builder exists, so they hold the
        // configured text when the dialog appears.
        updateViews();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);

        // title
        if (titleResId != -1) {
            // A title resource id overrides the title field; a null title is passed through
            // unchanged.
            title = activity.getString(titleResId);
        }
        builder.setTitle(title);

        // negative button
        if (negativeResId != -1) {
            if (negativeListener == null) {
                negativeListener = defaultListener;
            }
            // The wrapper is given this fragment, whose negativeListener has just been made
            // non-null.
            builder.setNegativeButton(negativeResId, new NegativeClickListener(
                    this));
        }

        // positive button
        if (positiveResId != -1) {
            if (positiveListener == null) {
                positiveListener = defaultListener;
            }
            builder.setPositiveButton(positiveResId, new PositiveClickListener(
                    this));
        }

        // neutral button
        if (neutralResId != -1) {
            if (neutralListener == null) {
                neutralListener = defaultListener;
            }
            builder.setNeutralButton(neutralResId, new NeutralClickListener(
                    this));
        }

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        applySoftInputMode(dialog);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only delegates; this class adds nothing to the dismiss handling or to the saved state.
        super.onDismiss(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
