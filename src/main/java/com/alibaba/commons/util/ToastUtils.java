/*
 * Shows short-duration toasts, either from a string resource, a formatted resource or plain text.
 */
package com.alibaba.commons.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
    public static void showToastRes(Context context, int resId) {
        showToastText(context, context.getResources().getString(resId));
    }

    public static void showFormattedToast(Context context, int resId,
            Object... formatArgs) {
        // formatArgs fill the resource's format placeholders in the same way as String.format.
        String formatedString = context.getResources().getString(resId,
                formatArgs);
        showToastText(context, formatedString);
    }

    public static void showToastText(Context context, CharSequence toastText) {
        Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
    }
}
