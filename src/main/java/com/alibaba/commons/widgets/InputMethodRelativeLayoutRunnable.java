/*
 * A delayed task that hands one keyboard state to a relative layout's listener, and does nothing
 * if the listener was removed after posting.
 */
package com.alibaba.commons.widgets;

class InputMethodRelativeLayoutRunnable
    implements Runnable
{

    InputMethodRelativeLayoutRunnable(InputMethodRelativeLayout layout,
        boolean show)
    {
        this.layout = layout;
        this.show = show;
    }

    @Override
    public void run()
    {
        if (layout.listener != null)
        {
            layout.listener.onInputMethodChanged(show);
        }
    }

    final InputMethodRelativeLayout layout;

    final boolean show;
}
