// Stand-in for the kakalib scanning library: shows a message as a long toast.
package com.cyrarex.kakalib.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void toastLongMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
