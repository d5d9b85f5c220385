/*
 * Provides null-tolerant helpers for common view tasks. getScrollPosition captures a ListView's
 * first visible position and its top offset as a pair, which restoreScrollPosition takes to scroll
 * back.
 */
package com.alibaba.commons.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class ViewUtils {
    
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewInActivity(Activity activity, int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller's assignment. A missing id gives null.
        return (T) activity.findViewById(id);
    }
    
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewInView(View view, int id) {
        return (T) view.findViewById(id);
    }

    public static void setVisible(final View view, boolean visible) {
        if (view == null) {
            return;
        }
        // GONE, not INVISIBLE, so a hidden view also takes no layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void moveCursorToEnd(EditText editText) {
        if (editText == null) {
            return;
        }
        int length = editText.getText().toString().length();
        // 避免负数
        length = Math.max(0, length);
        // The cursor goes after the last character.
        editText.setSelection(length);
    }

    /** API 16 以下使用 setAlpha，否则使用 setImageAlpha */
    @SuppressLint("NewApi")
    public static void setImageOpacity(ImageView imageView, int opacityInt) {
        if (imageView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < 16) {
            imageView.setAlpha(opacityInt);
        } else {
            imageView.setImageAlpha(opacityInt);
        }
    }

    /**
     * 恢复{@link ListView}滚动到之前的位置
     * 
     * @param target
     *            目标滚动view
     * @param position
     *            对应的列表位置
     * @param top
     *            对应的距离顶部高度
     */
    public static void restoreScrollPosition(final ListView target, int position, int top) {
        try {
            // A position of up to the adapter's item count is accepted. A larger one is ignored, a
            // negative one is clamped to 0, and any exception is only logged.
            if (target != null && (target.getAdapter() == null
                    || target.getAdapter().getCount() >= position)) {
                target.setSelectionFromTop(Math.max(position, 0), top);
            }
        } catch (Exception e) {
            // 保护条款..
            Log.e("UIUtilities", "setListViewScrollPosition() encountered exception!");
        }
    }

    /**
     * 设置{@link TextView}的文字，并进行空指针判断
     * 
     * @param target
     *            目标{@link TextView}
     * @param text
     *            的文字内容
     * @return 是否文字设置成功
     */
    public static boolean setTextSafe(TextView target, CharSequence text) {
        if (target == null) {
            return false;
        }
        target.setText(text);
        return true;
    }

    /**
     * 获得{@link ListView}滚动位置
     * 
     * @param target
     *            目标滚动view
     * @return 对应的列表位置和距离顶部高度
     */
    public static int[] getScrollPosition(final ListView target) {
        // Returns null when there is no adapter or it is empty.
        if (target == null || target.getAdapter() == null || target.getAdapter().getCount() == 0) {
            return null;
        }
        final View topView = target.getChildAt(0);
        // The top of the first visible child is negative when that row is partly scrolled off,
        // which lets restoreScrollPosition reproduce the exact offset.
        int top = topView == null ? 0 : topView.getTop();
        int position = target.getFirstVisiblePosition();
        return new int[] { position, top };
    }
}
