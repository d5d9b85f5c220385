package com.alibaba.commons.widgets;

/**
 * The InputMethod layouts call this through a handler 50 ms after the size change.
 */
public interface OnInputMethodChangedListener
{
    /**
     * Invoked when input method status changed.
     * 
     * @param shown <code>true</code> if input method shown;
     *            <code>false</code> otherwise.
     */
    void onInputMethodChanged(boolean shown);
}
