/*
 * Hides the soft keyboard for an edit box: it first clears the box's focus, then asks the input
 * method manager to hide input for the box's window.
 */
package com.alibaba.yunpan.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 输入法键盘工具类
 * 
 */
public class KeyboardUtils {

    /** 关闭输入键盘
     * @param context 上下文
     * @param editText 输入框编辑框
     */
    public static void hideKeyboard(Context context, EditText editText){
    	editText.clearFocus();
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
