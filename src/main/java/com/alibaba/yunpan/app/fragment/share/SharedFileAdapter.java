/*
 * Binds Selectable-wrapped shared files to list rows and opens a context menu for a file from each
 * row's option button. getView inflates or recycles a row through ShareItemViewHolder. It fills in
 * the name, the relative modify time, the download count and the icon, then stores the SharedFile
 * in the option button's tag. onClick reads that tag back, inflates the shared-file menu and shows
 * it in a ContextMenuWidget whose listener is the fragment. The adapter keeps at most one menu
 * reference and dismisses the previous menu before showing a new one.
 */
package com.alibaba.yunpan.app.fragment.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.alibaba.commons.util.ViewUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.bean.common.Selectable;
import com.alibaba.yunpan.database.entity.SharedFile;
import com.alibaba.yunpan.utils.TimeFormatUtils;
import com.alibaba.yunpan.utils.YpFileUtils;
import com.alibaba.yunpan.widget.ContextMenuWidget;

import java.util.Date;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

class SharedFileAdapter extends ArrayAdapter<Selectable<SharedFile>> implements
		View.OnClickListener {

	// UI对象
	private LayoutInflater layoutInflater;
	/**
	 * The most recently shown menu. It is kept so it can be dismissed before a new one opens and
	 * when a load finishes.
	 */
	private ContextMenuWidget contextMenu;
	/**
	 * Created on the first menu build and reused afterwards.
	 */
	private MenuInflater menuInflater;

	final SharedFilesFragment fragment;

	SharedFileAdapter(SharedFilesFragment fragment, Context context,
			List<Selectable<SharedFile>> selectedFiles) {
		// Resource id 0 is passed because getView inflates its own layout. The list is the
		// fragment's selectedFiles, so the fragment's in-place changes appear after
		// notifyDataSetChanged.
		super(context, 0, selectedFiles);
		this.fragment = fragment;
		layoutInflater = LayoutInflater.from(context);
	}

	private void showContextMenu(Menu menu, SharedFile file) {
		dismissContextMenu();
		contextMenu = new ContextMenuWidget(fragment.activity);
		contextMenu.setMenu(menu);
		contextMenu.setListener(fragment);
		contextMenu.show(file);
	}

	private MenuBuilder buildContextMenuMenu() {
		// A fresh MenuBuilder is made on each call, so items from an earlier inflate never pile up
		// in one menu.
		MenuBuilder menu = new MenuBuilder(fragment.activity);
		if (menuInflater == null) {
			menuInflater = new MenuInflater(fragment.activity);
		}
		menuInflater.inflate(R.menu.context_menu_shared, menu);
		return menu;
	}

	/**
	 * 关闭上下文菜单。
	 */
	public void dismissContextMenu() {
		if (contextMenu != null) {
			contextMenu.dismiss();
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareItemViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.listitem_shared_file, null);
			holder = new ShareItemViewHolder(this);
			holder.name = (TextView) ViewUtils.findViewInView(convertView,
					R.id.tv_name);
			holder.icon = (ImageView) ViewUtils.findViewInView(convertView,
					R.id.iv_icon);
			holder.date = (TextView) ViewUtils.findViewInView(convertView,
					R.id.tv_date);
			holder.count = (TextView) ViewUtils.findViewInView(convertView,
					R.id.tv_count);
			holder.optionButton = (ImageButton) ViewUtils.findViewInView(
					convertView, R.id.iv_file_option);
			// The adapter handles every option-button click; the file it acts on comes from the
			// button's tag, which is set during binding.
			holder.optionButton.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ShareItemViewHolder) convertView.getTag();
		}

		// 进行绑定操作
		Selectable<SharedFile> item = getItem(position);
		if (item != null) {
			SharedFile sharedFile = item.getObject();
			String name = sharedFile.getName();
			if (StringUtils.isNotBlank(name)) {
				holder.name.setText(sharedFile.getName());
			} else {
				holder.name.setText(R.string.no_name);
			}
			// getModifyTime is passed to Date as epoch milliseconds and shown relative to now.
			holder.date.setText(TimeFormatUtils.formatRelativeTime(new Date(
					sharedFile.getModifyTime())));
			holder.count.setText(fragment.getString(
					R.string.download_count, sharedFile.getDownloadCount()));

			// 设置图标
			if (sharedFile.isDir()) {
				holder.icon.setImageResource(R.drawable.ic_folder);
			} else {
				// The icon comes from the extension of the raw name, for example "report.pdf"
				// gives "pdf".
				holder.icon.setImageResource(YpFileUtils.getFileIconRes(
						FilenameUtils.getExtension(name)));
			}

			// 绑定对象
			SharedFile file = item.getObject();
			// The tag is rewritten on every bind, so a recycled button points to the row's current
			// file and not to the one it showed before.
			holder.optionButton.setTag(file);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_file_option:
			SharedFile file = (SharedFile) ((ImageButton) v).getTag();
			// A button that was never bound to a file has no tag and opens no menu.
			if (file != null) {
				MenuBuilder builder = buildContextMenuMenu();
				showContextMenu(builder, file);
			}
			break;
		}

	}
}
