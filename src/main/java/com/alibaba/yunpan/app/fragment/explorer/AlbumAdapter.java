/*
 * Fills each album row from a MediaStoreHelper.AlbumInfo and reuses the pick-file row layout. Its
 * name, size and time fields show the album name, item count and date, and the image loader puts
 * the thumbnail Uri into the icon.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.alibaba.commons.util.ViewUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.controller.explorer.MediaStoreHelper;
import com.alibaba.yunpan.utils.TimeFormatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Album rows: thumbnail, name, item count and the date of the newest item. Albums are opened, not
 * selected, so the row's check box is hidden.
 */
class AlbumAdapter extends ArrayAdapter<MediaStoreHelper.AlbumInfo> {

    /**
     * Resource id 0 is never inflated, because getView is overridden and inflates the row layout
     * itself.
     */
    AlbumAdapter(PickAlbumFragment fragment, SherlockFragmentActivity activity, List<MediaStoreHelper.AlbumInfo> albums) {
        super(activity, 0, albums);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled field by field, check box included, so no value from an
        // earlier album remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.listitem_pick_file, parent, false);
        MediaStoreHelper.AlbumInfo album = getItem(position);
        ViewUtils.<TextView> findViewInView(view, R.id.tv_file_name).setText(album.name);
        // count is the number of media items in the bucket, shown as plain digits.
        ViewUtils.<TextView> findViewInView(view, R.id.tv_size).setText(String.valueOf(album.count));
        // DATE_ADDED is in seconds.
        ViewUtils.<TextView> findViewInView(view, R.id.tv_time).setText(TimeFormatUtils.formatTime(album.dateAdded * 1000));
        // AppAdapter uses the same layout with a visible check box, so hiding it on every bind
        // keeps it hidden here.
        ViewUtils.setVisible(ViewUtils.findViewInView(view, R.id.cb_select), false);
        // The thumbnail is a content Uri passed in its string form, the id appended to the table
        // Uri.
        ImageLoader.getInstance().displayImage(String.valueOf(album.thumbnail),
                ViewUtils.<ImageView> findViewInView(view, R.id.iv_icon));
        return view;
    }
}
