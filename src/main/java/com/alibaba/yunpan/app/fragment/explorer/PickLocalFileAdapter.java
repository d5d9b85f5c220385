/*
 * Lists local files and directories with checkboxes and keeps a running count of selected items.
 * Each entry is a Selectable wrapping a File, and only plain files can be selected. Directories
 * get a folder icon and no checkbox. selectAll, selectItem and clearSelection change the wrappers'
 * flags and keep selectedCount in step, so getSelectedCount reports without scanning. getSelection
 * scans for flagged entries instead. Image files get a thumbnail loaded asynchronously by
 * Universal Image Loader; other files get a type icon.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.commons.util.FileUtils;
import com.alibaba.commons.util.ViewUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.bean.common.Selectable;
import com.alibaba.yunpan.utils.YpFileUtils;
import com.alibaba.yunpan.widget.adapter.SelectionHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.time.DateFormatUtils;

class PickLocalFileAdapter extends ArrayAdapter<Selectable<File>> implements SelectionHandler {

    final PickLocalFileFragment fragment;
    
    private LayoutInflater inflater;

    /**
     * Updated step by step by the selection methods and reset by clear; an item flag changed
     * outside these methods leaves it out of step.
     */
    private int selectedCount = 0;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public PickLocalFileAdapter(PickLocalFileFragment fragment, Context context,
            List<Selectable<java.io.File>> objects) {
        super(context, 0, objects);
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);

        this.imageLoader = ImageLoader.getInstance();
        // Thumbnails are cached in memory only; the default file icon shows while loading, for an
        // empty URI and on failure.
        this.displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisc(false).showStubImage(R.drawable.ic_file_default)
            .showImageForEmptyUri(R.drawable.ic_file_default)
            .showImageOnFail(R.drawable.ic_file_default).build();
    }

    @Override
    public void selectAll() {
        // Rebuilt from zero while walking every item, so it ends equal to the number of files
        // flagged; directories are explicitly unflagged.
        selectedCount = 0;
        int count = getCount();
        for (int i = 0; i < count; i++) {
        	Selectable<File> object = (Selectable<File>) getItem(i);
            if (object.getObject().isFile()) {
                object.setSelected(true);
                selectedCount ++;
            } else {
            	object.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }
    
    @Override
    public void selectItem(int position) {
    	Selectable<File> object = (Selectable<File>) getItem(position);
        // Taps on directories change nothing and trigger no redraw.
        if (object.getObject().isFile()) {
            boolean selected = !object.isSelected();
            object.setSelected(selected);
            if (selected) {
                selectedCount ++;
            } else {
                // Keeps the count in step with the toggle, e.g. 2 selected and one unselected
                // gives 1.
                selectedCount --;
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void clearSelection() {
        // Reset to zero together with every item's flag, so the count and flags agree afterwards.
        selectedCount = 0;
        int count = getCount();
        for (int i = 0; i < count; i++) {
            getItem(i).setSelected(false);
        }
        notifyDataSetChanged();
    }

	@Override
	public int getSelectedCount() {
		return selectedCount;
	}

	@Override
	public void clear() {
		super.clear();
		// Only clear is overridden here, so adding or removing single items leaves selectedCount
		// as it was.
		selectedCount = 0;
	}

	public List<File> getSelectedFiles() {
		final int count = getCount();
		List<File> files = new ArrayList<File>();
		for (int i = 0; i < count; i++) {
			Selectable<File> item = (Selectable<File>) getItem(i);
			// selectAll and selectItem flag files only, so a directory appears here only if it
			// arrived already flagged.
			if (item.isSelected()) {
				files.add(item.getObject());
			}
		}
		return files;
	}

    @Override
    public Object getSelection() {
        return getSelectedFiles();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a new view gets a ViewHolder stored as its tag, and a recycled one
		// reuses it, so every field below must be set again for each position.
		if (convertView == null) {
			holder = new ViewHolder(this);
			convertView = this.inflater.inflate(R.layout.listitem_pick_file, parent,
					false);
			holder.icon = ViewUtils.<ImageView> findViewInView(convertView, R.id.iv_icon);
			holder.nameText = ViewUtils.<TextView> findViewInView(convertView, R.id.tv_file_name);
			holder.timeText = ViewUtils.<TextView> findViewInView(convertView, R.id.tv_time);
			holder.sizeText = ViewUtils.<TextView> findViewInView(convertView, R.id.tv_size);
			holder.selectBox = ViewUtils.<CheckBox> findViewInView(convertView, R.id.cb_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Selectable<File> item = (Selectable<File>) getItem(position);
		if (item != null) {
			File file = item.getObject();
            // File.lastModified gives milliseconds, or 0 for a file that no longer exists.
            holder.timeText.setText(DateFormatUtils.format(file.lastModified(),
                    "yyyy-MM-dd HH:mm:ss"));
			if (file.isDirectory()) {
                ViewUtils.setVisible(holder.selectBox, false);
                holder.nameText.setText(file.getName());
                ViewUtils.setVisible(holder.sizeText, false);
                holder.sizeText.setVisibility(View.GONE);

                // A recycled row may still have a pending thumbnail load from an image file;
                // cancelling it stops that image from replacing the folder icon.
                imageLoader.cancelDisplayTask(holder.icon);
                holder.icon.setImageResource(R.drawable.ic_folder);
			} else {
                ViewUtils.setVisible(holder.selectBox, true);
                holder.selectBox.setChecked(item.isSelected());
                holder.nameText.setText(file.getName());
                ViewUtils.setVisible(holder.sizeText, true);
                holder.sizeText.setText(FileUtils.formatSize(file.length()));

                // load icon
                String ext = FilenameUtils.getExtension(file.getName());
                if (YpFileUtils.isImageExtension(ext)) {
                    imageLoader.displayImage("file://" + file.getAbsolutePath(),
                            holder.icon, displayOptions);
                } else {
                    // Same cancellation as for directories, before the static type icon is set.
                    imageLoader.cancelDisplayTask(holder.icon);
                    holder.icon.setImageResource(YpFileUtils.getFileIconRes(ext));
                }
			}
		}

		return convertView;
	}
}
