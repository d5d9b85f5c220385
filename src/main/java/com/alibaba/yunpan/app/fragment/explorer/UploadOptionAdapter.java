/*
 * List adapter that shows the static UploadDialogFragment.uploadTypes list, one button per option
 * with its icon drawn above its text. Count and items are read by position straight from that
 * shared list, and the dialog fragment supplies the resources for the icons.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.alibaba.commons.util.ViewUtils;
import com.alibaba.yunpan.R;

/**
 * The list of upload options.
 *
 */
public class UploadOptionAdapter extends BaseAdapter {
    final UploadDialogFragment fragment;
    /**
     * The inflater.
     */
    private LayoutInflater inflater;

    /**
     * The context.
     */
    private Context context;

    /**
     * Instantiates a new upload option adapter.
     *
     * @param context the context
     */
    public UploadOptionAdapter(UploadDialogFragment f, Context context) {
        fragment = f;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return UploadDialogFragment.uploadTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return UploadDialogFragment.uploadTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell options apart; use the position or getItem
        // instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires uploadTypes to hold UploadOption entries.
        final UploadOption option = (UploadOption) getItem(position);

        // Recycled rows are reused; icon and text are set again each time, so nothing from an
        // earlier option stays.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.listitem_upload_dialog, parent, false);
        }
        Button actionBtn = ViewUtils.findViewInView(convertView, R.id.btn_upload_item);
        Drawable actionIcon = fragment.getResources().getDrawable(option.iconRes);
        // setCompoundDrawables needs explicit bounds; the icon's minimum size is used, so a 48 by
        // 48 drawable gets bounds 0, 0, 48, 48.
        actionIcon.setBounds(0, 0, actionIcon.getMinimumWidth(), actionIcon.getMinimumHeight());
        actionBtn.setCompoundDrawables(null, actionIcon, null, null);
        actionBtn.setText(option.textRes);
        return convertView;
    }
}
