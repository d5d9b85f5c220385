/*
 * Binds YpFile items to file-list rows and keeps the selection state, the row action buttons and
 * the per-file context menu that subclasses share. Selection is held in one of two forms:
 * allSelected stands for every selectable item without listing them; otherwise selectedFiles holds
 * the chosen files. Each method that changes one form clears or rebuilds the other and then
 * redraws. getView reads selectMode and that state to decide whether a row shows its check box or
 * its operate button. Tapping an operate button goes through OperateClickListener back to
 * buildContextMenu and showContextMenu, which pop up a ContextMenuWidget that reports to the
 * listener given to setListener.
 */
package com.alibaba.yunpan.widget.adapter.explorer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.alibaba.commons.util.FileUtils;
import com.alibaba.commons.util.ViewUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.trans.TransTaskFactory;
import com.alibaba.yunpan.controller.trans.TransTaskInfo;
import com.alibaba.yunpan.enums.SelectMode;
import com.alibaba.yunpan.utils.TimeFormatUtils;
import com.alibaba.yunpan.utils.YpFileUtils;
import com.alibaba.yunpan.utils.YunPanLog;
import com.alibaba.yunpan.widget.ContextMenuWidget;
import com.alibaba.yunpan.widget.FileActionListener;
import com.alibaba.yunpan.widget.TipBubble;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * 文件列表适配器的基类，实现一些文件列表公共业务逻辑。
 */
public class ExplorerAdapter extends ArrayAdapter<YpFile> implements SelectionListener {
    protected SherlockFragmentActivity activity;
    protected ImageLoader imageLoader;
    protected LayoutInflater inflater;
    protected MenuInflater menuInflater;
    protected FileActionListener listener;
    protected ContextMenuWidget menuHelper;
    /**
     * This builder is shared, and getView overwrites its extraForDownloader for each image row
     * before building, so options built for one row carry that row's task info.
     */
    protected DisplayImageOptions.Builder optionsBuilder;
    /**
     * Starts in browsing mode, where rows show the operate button and no check box.
     */
    protected SelectMode selectMode = SelectMode.NONE;
    // 在多选状态下，被选中的文件
    protected Set<YpFile> selectedFiles = new HashSet<YpFile>();
    // 全选状态，此时selectedFiles无效。
    protected boolean allSelected = false;
    /**
     * One instance serves every row's operate button; it finds the file through the button's tag.
     */
    protected OperateClickListener clickListener;
    /**
     * Holds the access token value read once at construction; getView passes it to
     * TransTaskFactory for each thumbnail.
     */
    protected String userId;

    public ExplorerAdapter(SherlockFragmentActivity activity, List<YpFile> files) {
        super(activity, 0, files);
        init(activity);
    }

    private void init(SherlockFragmentActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(getContext());
        imageLoader = ImageLoader.getInstance();
        // Every file thumbnail falls back to the same generic picture drawable while loading, for
        // a missing URI and on failure.
        this.optionsBuilder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showStubImage(R.drawable.ic_file_pic)
                .showImageForEmptyUri(R.drawable.ic_file_pic)
                .showImageOnFail(R.drawable.ic_file_pic);

        userId = AccountController.getInstance().getAccessTokenValue();
        clickListener = new OperateClickListener(this);
    }


    /**
     * Any menu still open is dismissed before a new one is created, so only one context menu shows
     * at a time. Whatever listener is set at this moment receives the chosen action.
     */
    final void showContextMenu(Menu menu, YpFile file) {
        dismissMenu();
        menuHelper = new ContextMenuWidget(activity);
        menuHelper.setMenu(menu);
        menuHelper.setListener(listener);
        menuHelper.show(file);
    }

    protected int getFolderIconRes(YpFile file) {
        return file.isReceivedFolder() ? R.drawable.ic_folder_received : R.drawable.ic_folder;
    }

    /**
     * 空实现，供子类重写
     */
    public void reset() {

    }

    @Override
    public void selectSingle(int position) {
        // Replaces any selection, including all-selected mode, with just this position's file; a
        // null item leaves the selection empty. Exceptions, such as one from a position outside
        // the list, are logged instead of thrown.
        try {
            allSelected = false;
            selectedFiles.clear();
            YpFile file = getItem(position);
            if (file != null) {
                selectedFiles.add(file);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("DefaultExplorerAdapter", "ExplorerAdapter.singleSelectItem() excountered exception:", e);
        }
    }

    /**
     * Hook called once when a row is inflated, before its holder is tagged; subclasses can
     * configure the check box here.
     */
    protected void initCheckBox(CheckBox checkBox) {
    }

    /**
     * Same hook for the operate button; the base class leaves it as laid out.
     */
    protected void initOperateButton(ImageButton operateButton) {

    }

    @Override
    public void setSelectionMode(SelectMode mode) {
        // Changing mode always clears the selection and redraws, so choices made under one mode
        // never carry into another.
        this.selectMode = mode;
        clearSelection();
    }

    public void setListener(FileActionListener listener) {
        this.listener = listener;
    }

    protected MenuBuilder buildContextMenu(YpFile YpFile) {
        // A new MenuBuilder is filled on every call, while the MenuInflater is created on first
        // use and then reused; directories lose the download action.
        MenuBuilder menuBuilder = new MenuBuilder(activity);
        if (menuInflater == null) {
            menuInflater = new MenuInflater(activity);
        }
        menuInflater.inflate(R.menu.context_menu_explorer, menuBuilder);
        if (YpFile.isDir()) {
            menuBuilder.removeItem(R.id.action_download);
        }
        return menuBuilder;
    }

    public void selectAll() {
        // Records all-selected mode as a flag and empties selectedFiles; the selectable files are
        // listed only when getSelectedFiles or getSelectedCount asks for them.
        selectedFiles.clear();
        allSelected = true;
        notifyDataSetChanged();
    }

    @Override
    public void toggleSelection(int position) {
        if (isAllSelected()) {
            // 全选状态下取消勾选一项：改为逐个记录除该项外的可选文件
            allSelected = false;
            selectedFiles.clear();
            // Example: with five rows where positions 0, 1, 2 and 4 are selectable, toggling
            // position 2 leaves selectedFiles holding the files at 0, 1 and 4.
            int len = getCount();
            for (int i = 0; i < len; i++) {
                if (i != position) {
                    YpFile file = getItem(i);
                    if (file.isCanSelect()) {
                        selectedFiles.add(file);
                    }
                }
            }
        } else {
            // A file already chosen is unchecked; a file that isn't selectable is never added.
            YpFile file = getItem(position);
            if (selectedFiles.contains(file)) {
                selectedFiles.remove(file);
            } else if (file.isCanSelect()) {
                selectedFiles.add(file);
            }
            // When the set covers every selectable file, it collapses into all-selected mode. With
            // 3 selectable files and 2 chosen, checking the third gives size 3 and calls
            // selectAll, which redraws itself; the early return avoids a second redraw.
            if (selectedFiles.size() == getSelectableCount()) {
                selectAll();
                return;
            }
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedFiles.clear();
        allSelected = false;
        notifyDataSetChanged();
    }

    /**
     * Scans every item on each call, so its cost grows with list length; getSelectedCount and
     * toggleSelection both call it.
     */
    public int getSelectableCount() {
        int count = getCount();
        int selectableCount = 0;
        for (int i = 0; i < count; i++) {
            selectableCount = getItem(i).isCanSelect() ? selectableCount + 1 : selectableCount;
        }
        return selectableCount;
    }

    public int getSelectedCount() {
        // In all-selected mode the count is recomputed from the current items rather than stored,
        // so it follows items added or removed later.
        return isAllSelected() ? getSelectableCount() : selectedFiles.size();
    }

    public boolean isAllSelected() {
        return allSelected;
    }


    /**
     * 获得当前选中的文件集合。
     */
    public ArrayList<YpFile> getSelectedFiles() {
        // Returns a new list on each call. In all-selected mode it lists the selectable items in
        // adapter order; otherwise it copies the HashSet, whose order is not defined.
        ArrayList<YpFile> files = new ArrayList<YpFile>();
        if (isAllSelected()) {
            int len = getCount();
            for (int i = 0; i < len; i++) {
                YpFile file = getItem(i);
                if (file.isCanSelect()) {
                    files.add(file);
                }
            }
        } else {
            files.addAll(selectedFiles);
        }
        return files;
    }

    @Override
    public long getItemId(int position) {
        // A null item gets id -1. Because hasStableIds returns true, ids must stay tied to the
        // file id for rows to keep their identity across redraws.
        YpFile YpFile = getItem(position);
        return YpFile == null ? -1 : YpFile.getFileId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExplorerViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_basic_explorer, null);
            holder = new ExplorerViewHolder();
            holder.label = (TextView) ViewUtils.findViewInView(convertView, R.id.tv_label);
            holder.icon = (ImageView) ViewUtils.findViewInView(convertView, R.id.iv_icon);
            holder.bubbleStub = (ViewStub) ViewUtils.findViewInView(convertView, R.id.vs_bubble_stub);
            holder.downloadedIcon = (ImageView) ViewUtils.findViewInView(convertView, R.id.iv_downloaded);
            holder.sizeText = (TextView) ViewUtils.findViewInView(convertView, R.id.tv_size);
            holder.dateText = (TextView) ViewUtils.findViewInView(convertView, R.id.tv_date);
            holder.summaryLayout = (ViewGroup) ViewUtils.findViewInView(convertView, R.id.lyt_summary);
            holder.checkBox = (CheckBox) ViewUtils.findViewInView(convertView, R.id.cb_select);
            initCheckBox(holder.checkBox);
            holder.operateButton = (ImageButton) ViewUtils.findViewInView(convertView, R.id.iv_list_item_operate);
            initOperateButton(holder.operateButton);
            convertView.setTag(holder);
        } else {
            holder = (ExplorerViewHolder) convertView.getTag();
        }
        YpFile file = getItem(position);
        // Cancels a thumbnail load still running for the file this recycled row showed before, so
        // it can't overwrite the icon set below.
        imageLoader.cancelDisplayTask(holder.icon);
        // A null item leaves the row's previous contents in place.
        if (file != null) {
            // The downloaded badge and the bubble are reset first because a recycled row may still
            // show them for its earlier file; each is turned back on below only when this file
            // needs it.
            holder.downloadedIcon.setImageDrawable(null);
            ViewUtils.setVisible(holder.downloadedIcon, false);
            if (holder.bubble != null) {
                holder.bubble.hide();
            }

            // Folders hide the size and date line and use a drawable icon. Files show the name
            // joined with the extension, the relative modify time and the formatted size.
            if (file.isDir()) {
                holder.summaryLayout.setVisibility(View.GONE);
                holder.label.setText(file.getName());
                holder.icon.setImageResource(getFolderIconRes(file));
            } else {
                holder.summaryLayout.setVisibility(View.VISIBLE);
                holder.label.setText(YpFileUtils.joinNameAndExtension(file.getName(), file.getExtension()));
                holder.dateText.setText(TimeFormatUtils.formatRelativeTime(new Date(file.getModifyTime())));
                holder.sizeText.setText(FileUtils.formatSize(file.getSize()));
                if (file.isDownloaded()) {
                    holder.downloadedIcon.setImageResource(R.drawable.ic_downloaded);
                    ViewUtils.setVisible(holder.downloadedIcon, true);
                }
                String ext = file.getExtension();
                // Image files get a server thumbnail. The task info built from the token, the file
                // and the fixed "N100x100" argument is attached to the options, so the downloader
                // receives it along with the remote URL.
                if (YpFileUtils.isImageExtension(ext)) {
                    TransTaskInfo imageParam = TransTaskFactory.createImageTaskInfo(userId, file, "N100x100");
                    DisplayImageOptions displayImageOptions = optionsBuilder.extraForDownloader(imageParam)
                            .build();
                    imageLoader.displayImage(imageParam.getRemoteURL(), holder.icon, displayImageOptions);
                } else {
                    int iconRes = YpFileUtils.getFileIconRes(file.getExtension());
                    holder.icon.setImageResource(iconRes);
                }
            }
            if (StringUtils.isNotEmpty(file.getBubbleMsg())) {
                // The bubble's ViewStub is inflated at most once per row; later binds reuse the
                // TipBubble kept in the holder.
                if (holder.bubble == null) {
                    holder.bubble = (TipBubble) holder.bubbleStub.inflate();
                }
                holder.bubble.reset();
                holder.bubble.setText(file.getBubbleMsg());
            }

            // 决定是否显示勾选按钮和文件操作按钮
            boolean noDirMode = selectMode == SelectMode.MULTIPLY_NO_DIR || selectMode == SelectMode.SINGLE_NO_DIR;
            boolean showCheckBox;
            boolean showContextMenu;
            if (selectMode == SelectMode.NONE) {
                // 浏览模式，只显示文件操作按钮
                showCheckBox = false;
                showContextMenu = true;
            } else if (file.isDir() && noDirMode) {
                // 不支持操作目录的模式下，目录既不可勾选也不显示操作按钮
                showCheckBox = false;
                showContextMenu = false;
            } else {
                showCheckBox = true;
                showContextMenu = false;
            }

            // Both rules must pass for the check box to show, so a file that isn't selectable
            // stays hidden even in a selecting mode. The checked state comes from the all-selected
            // flag or from set membership, so it stays correct after recycling.
            if (!file.isCanSelect() || !showCheckBox) {
                ViewUtils.setVisible(holder.checkBox, false);
            } else {
                ViewUtils.setVisible(holder.checkBox, true);
                boolean checked = isAllSelected() || selectedFiles.contains(file);
                holder.checkBox.setChecked(checked);
            }

            // The file goes into the button's tag, where OperateClickListener reads it on click;
            // each bind overwrites the tag, so a recycled button refers to its current file.
            if (!file.hasOperateMenu() || !showContextMenu) {
                ViewUtils.setVisible(holder.operateButton, false);
            } else {
                ViewUtils.setVisible(holder.operateButton, true);
                holder.operateButton.setTag(file);
                holder.operateButton.setOnClickListener(clickListener);
            }
        }


        return convertView;
    }

    /**
     * Does nothing when no menu has been shown yet.
     */
    public void dismissMenu() {
        if (menuHelper != null) {
            menuHelper.dismiss();
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        // Stops the shared loader's running image tasks before the redraw; getView then requests
        // images again for the rows it binds.
        imageLoader.stop();
        super.notifyDataSetChanged();
    }

}
