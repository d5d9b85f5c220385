/*
 * Shows a media cursor as a grid of thumbnail cells, each with a check box, and tracks which rows
 * are picked. newView builds each cell, and bindView fills it from the current row, checking the
 * box when that row's id is in the selection map. toggleSelection, selectAll and unselectAll
 * change only that map and then call notifyDataSetChanged, so the grid binds its cells again and
 * the boxes follow.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.widget.CursorAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.alibaba.yunpan.enums.FileCategory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of thumbnails over a MediaCursorLoader cursor with multi-select. Selected items are kept by
 * MediaStore id, so they stay selected when the cursor is reloaded.
 */
class ImageGridAdapter extends CursorAdapter {

    final PickImageOrVideoFragment fragment;

    /**
     * Insertion order is the pick order, so getSelectedFiles lists files in the order they were
     * picked; putting an id again keeps its place.
     */
    private final Map<Long, SelectedFile> selected = new LinkedHashMap<Long, SelectedFile>();

    ImageGridAdapter(PickImageOrVideoFragment fragment, SherlockFragmentActivity activity) {
        // Starts with no cursor, so the grid is empty until one is set.
        super(activity, null, true);
        this.fragment = fragment;
    }

    /**
     * Reads the row the cursor is on now, so callers must move the cursor first.
     */
    private void select(Cursor cursor, boolean on) {
        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        if (on) {
            selected.put(id, new SelectedFile(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))));
        } else {
            selected.remove(id);
        }
    }

    int getSelectedCount() {
        return selected.size();
    }

    List<SelectedFile> getSelectedFiles() {
        return new ArrayList<SelectedFile>(selected.values());
    }

    void toggleSelection(int position) {
        // getItem moves the cursor to position, and select then reads that row; the id test uses
        // the same row, so a tap flips its state.
        Cursor cursor = (Cursor) getItem(position);
        if (cursor != null) {
            select(cursor, !selected.containsKey(getItemId(position)));
            notifyDataSetChanged();
        }
    }

    void selectAll() {
        Cursor cursor = getCursor();
        // Walks every row of the current cursor, leaving it past the last row; ids picked from
        // earlier cursors stay picked.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                select(cursor, true);
            } while (cursor.moveToNext());
        }
        notifyDataSetChanged();
    }

    void unselectAll() {
        selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        FrameLayout cell = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The height is a fixed 100 dp in pixels: at density 2.0 the image is 200 px tall, cropped
        // to fill.
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (100 * context.getResources().getDisplayMetrics().density)));
        CheckBox box = new CheckBox(context);
        // The grid item takes the tap, so the box only shows the state.
        box.setClickable(false);
        box.setFocusable(false);
        cell.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        return cell;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Expects the cell from newView: child 0 is the image and child 1 the box.
        ViewGroup cell = (ViewGroup) view;
        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        ImageView image = (ImageView) cell.getChildAt(0);
        if (fragment.category == FileCategory.Video) {
            image.setImageBitmap(MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id,
                    MediaStore.Video.Thumbnails.MICRO_KIND, null));
        } else {
            ImageLoader.getInstance().displayImage("file://" + cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)), image);
        }
        ((CheckBox) cell.getChildAt(1)).setChecked(selected.containsKey(id));
    }
}
