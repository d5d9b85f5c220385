/*
 * Binds MediaStore file rows from a cursor into a checkable list and tracks which rows the user
 * picked. Selection is kept as a set of row ids plus an inverse flag: after select-all the set
 * holds the exceptions instead of the picks. isChecked, getSelectedCount and getSelection all read
 * the set through that flag. Row data is copied into PickFileInfo objects cached by position until
 * changeCursor swaps the cursor. Each selection change calls the owning fragment to refresh its
 * count, then redraws the list.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Files;
import android.support.v4.widget.CursorAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.commons.util.FileUtils;
import com.alibaba.commons.util.ViewUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.bean.explorer.PickFileInfo;
import com.alibaba.yunpan.utils.TimeFormatUtils;
import com.alibaba.yunpan.widget.adapter.SelectionHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

class PickFileCursorAdapter extends CursorAdapter implements SelectionHandler {

	final PickInListFragment fragment;

	// cache file info
	private SparseArray<PickFileInfo> infoCache = new SparseArray<PickFileInfo>();

	/**
	 * MediaStore _ID values, not positions: picked rows when inverse is false, unpicked rows when
	 * inverse is true.
	 */
	private HashSet<Long> checkedIds = new HashSet<Long>();
	private boolean inverse = false;

	/**
	 * Row total captured in changeCursor; in inverse mode the selected count is this minus the
	 * exceptions, e.g. 20 rows with 3 ids gives 17.
	 */
	private int cursorCount;
	private LayoutInflater inflater;
	
	public PickFileCursorAdapter(PickInListFragment fragment, Context context) {
        // No cursor yet; changeCursor delivers the data later, and the true flag asks
        // CursorAdapter to requery automatically.
        super(context, null, true);
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
	}

	private void fillItemView(Context context, final PickFileInfo info,
			View itemView) {
		ImageView iconView = ViewUtils.findViewInView(itemView, R.id.iv_icon);
		// Every row gets the same audio icon whatever the file type.
		iconView.setImageResource(R.drawable.ic_file_mp3);
		ViewUtils.<TextView> findViewInView(itemView, R.id.tv_file_name).setText(info.fileName);
		// MediaStore DATE_MODIFIED is in seconds, so it is scaled to milliseconds before
		// formatting.
		ViewUtils.<TextView> findViewInView(itemView, R.id.tv_time).setText(
			TimeFormatUtils.formatTime(info.modifiedDate * 1000));
		ViewUtils.<TextView> findViewInView(itemView, R.id.tv_size)
                .setText(FileUtils.formatSize(info.fileSize));
		
        // checkbox
        CheckBox cb;
        cb = ViewUtils.<CheckBox> findViewInView(itemView, R.id.cb_select);
        cb.setChecked(isChecked(info.id));
	}

	private boolean isChecked(long fileId) {
	    if (inverse) {
            return !this.checkedIds.contains(fileId);
	    }
	    return this.checkedIds.contains(fileId);
	}

	public PickFileInfo toFileInfo(Cursor cursor) {
		PickFileInfo info;
		info = new PickFileInfo();
		// Columns are looked up by name on each call, so the cursor's projection must include
		// these five MediaStore columns.
		info.id = cursor.getLong(cursor.getColumnIndex(Files.FileColumns._ID));
		info.filePath = cursor.getString(cursor.getColumnIndex(Files.FileColumns.DATA));
		info.fileName = cursor.getString(cursor.getColumnIndex(Files.FileColumns.DISPLAY_NAME));
		info.fileSize = cursor.getLong(cursor.getColumnIndex(Files.FileColumns.SIZE));
		info.modifiedDate = cursor.getLong(cursor.getColumnIndex(Files.FileColumns.DATE_MODIFIED));
		return info;
	}

    @Override
    public void selectAll() {
        // An empty exception set in inverse mode means every row reads as checked, including rows
        // never bound or cached.
        checkedIds.clear();
        inverse = true;
        fragment.updateSelectedCount();
        notifyDataSetChanged();
    }

    @Override
    public void selectItem(int position) {
        // Also caches the row's info.
        PickFileInfo item = getFileInfo(position);
        if (item == null) {
            return;
        }
        
        // Toggles membership; in inverse mode adding an id unchecks the row and removing it checks
        // it again.
        if (this.checkedIds.contains(item.id)) {
            this.checkedIds.remove(item.id);
        } else {
            this.checkedIds.add(item.id);
            // getSelectedCount reads through the inverse flag. In normal mode, reaching the row
            // count (e.g. 5 of 5) collapses into selectAll. In inverse mode, excluding every row
            // drops the count to 0, which resets to normal mode through clearSelection.
            if (this.getSelectedCount() == this.mCursor.getCount()) {
                // select all
                selectAll();
            } else if (this.getSelectedCount() == 0) {
                this.clearSelection();
            }
        }
        fragment.updateSelectedCount();
        notifyDataSetChanged();
    }

    public PickFileInfo getFileInfo(int position) {
        PickFileInfo info = null;
        // indexOfKey separates a cached entry from an absent key.
        if (this.infoCache.indexOfKey(position) >= 0) {
            info = infoCache.get(position);
        } else {
            // CursorAdapter.getItem moves the adapter's cursor to the position and returns it, so
            // toFileInfo reads that row.
            Cursor cursor = (Cursor) this.getItem(position);
            if (cursor == null || cursor.getCount() == 0)
                return null;
            info = toFileInfo(cursor);
            if (info == null) {
                return null;
            } else {
                // Keyed by position, so an entry is valid only until changeCursor clears the
                // cache.
                infoCache.put(position, info);
            }
        }
        return info;
    }

    @Override
    public void clearSelection() {
        checkedIds.clear();
        inverse = false;
        fragment.updateSelectedCount();
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Binding reads the row straight from the cursor, without the position cache.
        fillItemView(context, this.toFileInfo(cursor), view);
    }

    @Override
    public int getSelectedCount() {
        if (this.inverse) {
            return this.cursorCount - this.checkedIds.size();
        }
        return this.checkedIds.size();
    }

    @Override
    public void changeCursor(Cursor cursor) {
        this.infoCache.clear();
        // cursorCount is set before the fragment refresh so getSelectedCount already uses the new
        // total. checkedIds and inverse are kept, so ids picked before remain picked if they
        // reappear.
        this.cursorCount = (cursor == null) ? 0 : cursor.getCount();
        this.fragment.updateSelectedCount();
        super.changeCursor(cursor);
    }

    @Override
    public Object getSelection() {
        List<PickFileInfo> results = new ArrayList<PickFileInfo>();
        if (this.inverse) {
            // if it is inversed, return all items except items in checkedSet.
            Cursor cursor = this.getCursor();
            // getCursor and mCursor are the same cursor; getFileInfo may reposition it through
            // getItem, but only to the row already current, so moveToNext continues correctly.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int position = cursor.getPosition();
                    long fileId = this.mCursor.getLong(mCursor.getColumnIndex(Files.FileColumns._ID));
                    if (!checkedIds.contains(fileId)) {
                        PickFileInfo info = this.getFileInfo(position);
                        if (info != null) {
                            results.add(info);
                        }
                    }
                } while(cursor.moveToNext());
            }
        } else {
            // Rows of the current cursor are scanned, so the result does not depend on the cache.
            Cursor cursor = this.getCursor();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long fileId = cursor.getLong(cursor.getColumnIndex(Files.FileColumns._ID));
                    if (this.checkedIds.contains(fileId)) {
                        PickFileInfo info = this.getFileInfo(cursor.getPosition());
                        if (info != null) {
                            results.add(info);
                        }
                    }
                } while (cursor.moveToNext());
            }
        }
        return results;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Views are inflated without attaching to the parent; bindView fills them.
        return inflater.inflate(R.layout.listitem_pick_file, parent, false);
    }
}
