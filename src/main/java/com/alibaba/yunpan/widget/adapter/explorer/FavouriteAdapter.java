/*
 * Adapts a list of favourite files for a list view and tracks which rows are selected. Each row
 * shows the name, modify time, size, a downloaded mark, and either a remote image loaded through
 * the image loader or a standard icon by extension. A row can also show a download progress bar
 * read from a map the caller owns. When the mode is NONE, each row shows a delete button that
 * reports its file to the ItemClickListener. In any other mode, each row shows a checkbox instead.
 * Selection is held either as an all-selected flag or as an explicit set of files, and every
 * change to it triggers a redraw.
 */
package com.alibaba.yunpan.widget.adapter.explorer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.BooleanUtils;

/**
 * 收藏夹适配器
 */
public class FavouriteAdapter extends ArrayAdapter<YpFile> implements View.OnClickListener, SelectionListener {

    /**
     * 选择模式
     */
    private SelectMode mode;

    /**
     * 选择的文件列表
     */
    private Set<YpFile> selectedFiles;

    /**
     * 是否全选
     */
    private boolean allSelected;

    /**
     * 视图构造器
     */
    private LayoutInflater inflater;

    /**
     * 用户ID
     */
    private String userId;

    /**
     * 文件的下载进度
     */
    private ConcurrentHashMap<YpFile, Integer> downloadProgress;

    /**
     * 图片加载器
     */
    private ImageLoader imageLoader;

    /**
     * These are the base display options: cache in memory and on disc, and show the picture icon
     * as stub, for an empty URI and on failure; getView adds the downloader extra for each row.
     */
    private DisplayImageOptions.Builder optionsBuilder;

    /**
     * 点击事件处理接口
     */
    private ItemClickListener itemClickListener;

    /**
     * 初始化收藏列表适配器
     *
     * @param context          上下文
     * @param items            文件列表
     * @param downloadProgress 下载文件及进度数据映射表
     */
    public FavouriteAdapter(Context context, List<YpFile> items, ConcurrentHashMap<YpFile, Integer> downloadProgress) {
        // Resource 0 is passed because getView inflates its own row layout; the given list backs
        // getCount and getItem.
        super(context, 0, items);
        mode = SelectMode.NONE;
        // 默认不选择任何
        selectedFiles = new HashSet<YpFile>();
        allSelected = false;
        // The value of getAccessTokenValue is stored as userId and later passed to
        // createImageTaskInfo for each image row.
        inflater = LayoutInflater.from(context);
        AccountController ctrl = AccountController.getInstance();
        userId = ctrl.getAccessTokenValue();

        // The adapter only reads this map and may receive null. A row shows new progress values
        // only when getView binds it again, so the caller must notify after updating.
        this.downloadProgress = downloadProgress;
        // 图片显示
        imageLoader = ImageLoader.getInstance();
        optionsBuilder = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).showStubImage(R.drawable.ic_file_pic)
                .showImageForEmptyUri(R.drawable.ic_file_pic).showImageOnFail(R.drawable.ic_file_pic);
    }

    /**
     * 获取已选定的文件列表
     *
     * @return 已选定的文件列表
     */
    public ArrayList<YpFile> getSelectedFiles() {
        // With the all-selected flag set, the result is every item in list order; otherwise it is
        // the explicit set, in the set's own iteration order.
        ArrayList<YpFile> list = new ArrayList<YpFile>();
        if (isAllSelected()) {
            int len = getCount();
            for (int i = 0; i < len; i++) {
                YpFile file = getItem(i);
                list.add(file);
            }
        } else {
            list.addAll(selectedFiles);
        }
        return list;
    }

    /**
     * 选中单项记录
     */
    @Override
    public void selectSingle(int position) {
        // Favourites support only toggling, so a call here always fails with
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("收藏列表不需要单选操作");
    }

    @Override
    public void setSelectionMode(SelectMode mode) {
        // 清空已选项
        this.mode = mode;
        // Switching mode always drops the current selection, and clearSelection also redraws the
        // list.
        clearSelection();
    }

    /**
     * 设置单击事件处理监听
     *
     * @param clickListener 点击事件处理监听
     */
    public void setItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public void selectAll() {
        // While allSelected is true the set is kept empty; readers take every item from the list
        // instead of the set.
        selectedFiles.clear();
        allSelected = true;
        notifyDataSetChanged();
    }

    /**
     * 点击事件反转某个选项
     *
     * @param position 点击项的位置
     */
    @Override
    public void toggleSelection(int position) {
        // If all 5 rows are selected and row 2 is toggled, the flag is dropped and rows 0, 1, 3
        // and 4 go into the set. With a single row, the result is an empty selection.
        if (isAllSelected()) {
            // 如果是全选，则除该项外全部加入选择列表中
            allSelected = false;
            selectedFiles.clear();
            int len = getCount();
            for (int i = 0; i < len; i++) {
                if (i != position) {
                    YpFile file = getItem(i);
                    selectedFiles.add(file);
                }
            }
        } else {
            YpFile file = getItem(position);
            if (selectedFiles.contains(file)) {
                selectedFiles.remove(file);
            } else {
                selectedFiles.add(file);
            }
            // 数量一致则表示全选
            if (selectedFiles.size() == getCount()) {
                selectAll();
            }
        }

        notifyDataSetChanged();
    }

    /**
     * 清空选择
     */
    public void clearSelection() {
        selectedFiles.clear();
        allSelected = false;

        notifyDataSetChanged();
    }

    /**
     * 获取选中的个数
     *
     * @return 选中的个数
     */
    public int getSelectedCount() {
        // This matches getSelectedFiles: the full item count while all are selected, otherwise the
        // size of the set.
        return isAllSelected() ? getCount() : selectedFiles.size();
    }

    /**
     * 是否全选
     */
    public boolean isAllSelected() {
        return allSelected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // 持有者，用于记录每个项的状态
        FileViewHolder holder;
        // The row is inflated against the parent without attaching it, and its child views are
        // found once and kept in the holder stored in the view tag.
        if (view == null) {
            view = inflater.inflate(R.layout.listitem_favour_list, parent, false );

            holder = new FileViewHolder(this);
            holder.icon = (ImageView) ViewUtils.findViewInView(view, R.id.iv_icon);
            holder.downloadedIcon = (ImageView) ViewUtils.findViewInView(view, R.id.iv_downloaded);
            holder.checkBox = (CheckBox) ViewUtils.findViewInView(view, R.id.cb_select);
            holder.nameView = (TextView) ViewUtils.findViewInView(view, R.id.tv_name);
            holder.summaryLayout = ViewUtils.findViewInView(view, R.id.lyt_summary);
            holder.sizeView = (TextView) ViewUtils.findViewInView(view, R.id.tv_size);
            holder.dateView = (TextView) ViewUtils.findViewInView(view, R.id.tv_date);
            holder.progressBar = (ProgressBar) ViewUtils.findViewInView(view, R.id.pgb_progress);
            holder.deleteButton = (ImageButton) ViewUtils.findViewInView(view, R.id.btn_delete);

            // One listener, the adapter itself, serves every delete button; onClick tells the rows
            // apart by the position tag set below.
            holder.deleteButton.setOnClickListener(this);

            view.setTag(holder);
        } else {
            holder = (FileViewHolder) view.getTag();
        }

        YpFile file = getItem(position);
        if (file != null) {

            holder.nameView.setText(YpFileUtils.joinNameAndExtension(file.getName(), file.getExtension()));
            // The modify time is handed to Date as epoch milliseconds.
            holder.dateView.setText(TimeFormatUtils.formatDateTime(new Date(file.getModifyTime())));
            holder.sizeView.setText(FileUtils.formatSize(file.getSize()));

            // Both branches set the icon, so a recycled row never keeps the downloaded mark of a
            // file shown earlier.
            if (file.isDownloaded()) {
                ViewUtils.setVisible(holder.downloadedIcon, true);
                holder.downloadedIcon.setImageResource(R.drawable.ic_downloaded);
            } else {
                ViewUtils.setVisible(holder.downloadedIcon, false);
                holder.downloadedIcon.setImageDrawable(null);
            }

            if (YpFileUtils.isImageExtension(file.getExtension())) {
                // 远程缩略图显示

                TransTaskInfo taskInfo = TransTaskFactory.createImageTaskInfo(userId, file, "N100x100");

                // 扩展参数设置
                DisplayImageOptions options = optionsBuilder.extraForDownloader(taskInfo).build();

                // The options object is built from the shared builder just after this row's task
                // info is attached, so it carries this row's info to the downloader.
                imageLoader.displayImage(taskInfo.getRemoteURL(), holder.icon, options);
            } else {
                // 其它类型，使用标准图标
                imageLoader.cancelDisplayTask(holder.icon);
                holder.icon.setImageResource(YpFileUtils.getFileIconRes(file.getExtension()));
            }

            // Exactly one of the two controls is visible: the delete button in NONE mode, the
            // checkbox in any other mode.
            boolean visible = (this.mode == SelectMode.NONE);
            ViewUtils.setVisible(holder.deleteButton, visible);
            ViewUtils.setVisible(holder.checkBox, BooleanUtils.negate(visible));

            // The position stored here is read back by onClick to find the clicked file.
            holder.deleteButton.setTag( position);

            // The checked state is only set while the checkbox is visible; in NONE mode it is
            // hidden, so a stale state does not show.
            if (!visible) {
                // 如果全选，或者在选择列表中才选中
                boolean select = (isAllSelected() || selectedFiles.contains(file));
                holder.checkBox.setChecked(select);
            }

            // 显示进度
            Integer progress = (downloadProgress != null) ? downloadProgress.get(file) : null;
            // An entry in the map means the file is downloading, so the progress bar takes the
            // place of the size and date summary.
            if (progress != null) {
                // 正在下载
                ViewUtils.setVisible(holder.summaryLayout, false);
                ViewUtils.setVisible(holder.progressBar, true);
                holder.progressBar.setProgress(progress.intValue());
            } else {
                // 不在下载中
                ViewUtils.setVisible(holder.summaryLayout, true);
                ViewUtils.setVisible(holder.progressBar, false);
            }
        }

        return view;
    }

    /**
     * 删除按钮的监听处理
     * 
     * @param v 按钮对象
     */
    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // The tag holds the position that getView stored on this button when it last bound the
            // row.
            Integer position = (Integer) v.getTag();
            if (position != null && position >= -1 && position < getCount()) {
                itemClickListener.onItemClick(v,  getItem(position));
            }
        }
    }
}
