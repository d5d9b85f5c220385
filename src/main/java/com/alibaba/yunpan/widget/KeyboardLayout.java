/*
 * RelativeLayout that reports two keyboard-related events to listeners. dispatchKeyEventPreIme
 * sees the back key before the input method consumes it, hides the soft keyboard on a completed
 * back press and notifies KeyboardBackListener. onLayout treats every bounds change after the
 * first layout as a keyboard state change. Back handling only runs when the context is an
 * Activity.
 */
package com.alibaba.yunpan.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

public class KeyboardLayout extends RelativeLayout {

    /**
     * Stays false until the first changed layout, so the initial layout is not reported as a
     * keyboard change.
     */
    private boolean laidOut = false;

    private KeyboardBackListener keyboardBackListener;

    private KeyboardStateListener keyboardStateListener;

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns null when the view was inflated with a context that is not itself an Activity, which
     * turns off back handling.
     */
    private Activity getActivity() {
        Context context = getContext();
        return (context instanceof Activity) ? ((Activity) context) : null;
    }

    /**
     * Uses this view's window token and does nothing when no input method manager is available.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Acting only on an up that matches a tracked, uncanceled first down means repeats,
        // canceled presses and stray ups do nothing.
        if (getActivity() != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            KeyEvent.DispatcherState ds = getKeyDispatcherState();
            if (ds != null) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    // Start tracking the initial down of the KEYCODE_BACK
                    ds.startTracking(event, this);
                } else if (event.getAction() == KeyEvent.ACTION_UP
                        && !event.isCanceled() && ds.isTracking(event)) {
                    hideKeyboard();
                    if (keyboardBackListener != null) {
                        keyboardBackListener.onKeyboardBack();
                    }
                }
            }
        }
        // The event always continues to super, so back handling here never consumes it.
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // When the window resizes, for example as the keyboard opens, this layout's bounds change
        // and the listener is told; any other size change is reported the same way, with no sizes
        // passed.
        if (changed) {
            if (!laidOut) {
                laidOut = true;
            } else if (keyboardStateListener != null) {
                keyboardStateListener.onKeyboardStateChanged();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setOnKeyboardBackListener(KeyboardBackListener listener) {
        keyboardBackListener = listener;
    }

    public void setOnkbdStateListener(KeyboardStateListener listener) {
        keyboardStateListener = listener;
    }
}
