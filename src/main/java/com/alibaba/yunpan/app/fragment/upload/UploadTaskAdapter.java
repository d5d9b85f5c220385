/*
 * Feeds an expandable list with two groups of upload tasks: group 0 holds waiting or running
 * tasks, group 1 every other status. setTasks splits a fresh list into the two backing lists and
 * notifies the view. Every other method reads those lists by group index, treating any position
 * other than 0 as the finished group. Each row shows the file name, creation time, size, a
 * thumbnail or type icon, and a progress bar that only unfinished rows in group 0 reveal.
 */
package com.alibaba.yunpan.app.fragment.upload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.commons.util.FileUtils;
import com.alibaba.commons.util.ViewUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.database.entity.UploadedFile;
import com.alibaba.yunpan.enums.TaskStatus;
import com.alibaba.yunpan.utils.CommonUtils;
import com.alibaba.yunpan.utils.TimeFormatUtils;
import com.alibaba.yunpan.utils.YpFileUtils;
import com.alibaba.yunpan.utils.YunPanLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

final class UploadTaskAdapter extends BaseExpandableListAdapter {

    final UploadTaskListFragment fragment;
    
    /**
     * Tasks whose status code is RUNNING or STANDBY, shown as group 0; refilled only by setTasks.
     */
    private List<UploadedFile> runningTasks = new ArrayList<UploadedFile>();

    /**
     * Tasks of any other status, shown as group 1.
     */
    private List<UploadedFile> finishedTasks = new ArrayList<UploadedFile>();

    private LayoutInflater inflater;
    
    private ImageLoader imageLoader;
    
    /**
     * Built in the constructor: images are cached in memory only, and the generic picture icon
     * shows while loading, for an empty URI and on failure.
     */
    private DisplayImageOptions displayOptions;

    UploadTaskAdapter(UploadTaskListFragment fragment, Context context) {
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(false)
            .showStubImage(R.drawable.ic_file_pic)
            .showImageForEmptyUri(R.drawable.ic_file_pic)
            .showImageOnFail(R.drawable.ic_file_pic)
            .build();
    }

    /**
     * 获取等待或运行中任务的数量
     */
    public int getRunningCount() {
        return runningTasks.size();
    }

    /**
     * 获取任务
     */
    public UploadedFile getTask(int groupPosition, int childPosition) {
        // Any group other than 0 reads the finished list; a child position outside the list throws
        // IndexOutOfBoundsException.
        return groupPosition == 0 ? runningTasks.get(childPosition) : finishedTasks.get(childPosition);
    }

    /**
     * 设置任务，对任务进行初始的分类（等待或运行中任务、完成任务等）
     */
    public void setTasks(List<UploadedFile> taskes) {
        // Both lists are emptied first, so a null or empty input leaves the adapter empty and
        // getGroupCount returns 0.
        runningTasks.clear();
        finishedTasks.clear();
        if ((taskes != null) && !taskes.isEmpty()) {
            for (UploadedFile file : taskes) {
                // Example: statuses RUNNING, FINISHED, STANDBY give runningTasks two entries and
                // finishedTasks one, each keeping input order.
                if ((file.getStatus() == TaskStatus.RUNNING.getCode())
                        || (file.getStatus() == TaskStatus.STANDBY.getCode())) {
                    runningTasks.add(file);
                } else {
                    finishedTasks.add(file);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 获取完成的任务数量
     */
    public int getFinishedCount() {
        return finishedTasks.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getTask(groupPosition, childPosition);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Uses the task's get_Id value, which hasStableIds declares stable across data changes.
        return groupPosition == 0 ? runningTasks.get(childPosition).get_Id() : finishedTasks.get(childPosition).get_Id();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ItemViewHolder viewHolder;
        // Only a new row is inflated and has its views looked up; a recycled row already carries
        // its ItemViewHolder as the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_upload_task, null);
            viewHolder = new ItemViewHolder(this);
            viewHolder.icon = (ImageView) ViewUtils.findViewInView(convertView, R.id.iv_icon);
            viewHolder.label = (TextView) ViewUtils.findViewInView(convertView, R.id.tv_label);
            viewHolder.sizeText = (TextView) ViewUtils.findViewInView(convertView, R.id.tv_size);
            viewHolder.dateText = (TextView) ViewUtils.findViewInView(convertView, R.id.tv_date);
            viewHolder.progressBar = (ProgressBar) ViewUtils.findViewInView(convertView, R.id.pgb_progress);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        UploadedFile task = getTask(groupPosition, childPosition);
        if (task != null) {
            // The bar is hidden first, so a recycled row that showed progress in group 0 does not
            // keep it when reused elsewhere.
            ViewUtils.setVisible(viewHolder.progressBar, false);
            // Finished tasks reset the bar to 0 and leave it hidden; unfinished tasks outside
            // group 0 also stay hidden.
            if (TaskStatus.fromCode(task.getStatus()) == TaskStatus.FINISHED) {
                viewHolder.progressBar.setProgress(0);
            } else {
                if (groupPosition == 0) {
                    // 设置进度
                    ViewUtils.setVisible(viewHolder.progressBar, true);
                    Long uploadedSize = task.getUploadedSize();
                    int progress = 0;
                    // A null or zero uploaded size shows 0 without calling CommonUtils.percent. If
                    // percent throws, the error is logged and the bar shows 0.
                    if ((uploadedSize != null) && (uploadedSize != 0)) {
                        try {
                            progress = CommonUtils.percent(uploadedSize, task.getSize());
                        } catch (Exception e) {
                            YunPanLog.error("UploadTaskListFragment", "计算上传进度时产生异常：" + e.getMessage());
                        }
                        viewHolder.progressBar.setProgress(progress);
                    } else {
                        viewHolder.progressBar.setProgress(0);
                    }
                }
            }
            // FilenameUtils.getName keeps only the part after the last path separator, so
            // "dir/a.jpg" shows "a.jpg".
            viewHolder.label.setText(FilenameUtils.getName(task.getName()));
            viewHolder.dateText.setText(TimeFormatUtils.formatTime(task.getCreateTime()));
            viewHolder.sizeText.setText(FileUtils.formatSize(task.getSize()));
            String extension = FilenameUtils.getExtension(task.getName());
            if (YpFileUtils.isImageExtension(extension)) {
                imageLoader.displayImage("file://" + task.getLocalPath(), viewHolder.icon, displayOptions);
            } else {
                imageLoader.cancelDisplayTask(viewHolder.icon);
                viewHolder.icon.setImageResource(YpFileUtils.getFileIconRes(extension));
            }
        }
        return convertView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return groupPosition == 0 ? runningTasks.size() : finishedTasks.size();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getGroupCount() {
        // With both lists empty there are no groups, which lets the list show its empty view.
        // Otherwise both headers appear, even when one group has no children.
        return (runningTasks.size() == 0 && finishedTasks.size() == 0) ? 0 : 2;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Headers are recycled too; the label is set again on every call because a reused view may
        // have shown the other group.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_common_group, null);
        }
        TextView textView = (TextView) ViewUtils.findViewInView(convertView, R.id.tv_group_label);
        if (groupPosition == 0){
            textView.setText(R.string.uploadlist_list_group_waitings);
        } else {
            textView.setText(R.string.uploadlist_list_group_finisheds);
        }
        return convertView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasStableIds() {
        // True because child ids come from task ids rather than from positions.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for taps to reach the fragment's onChildClick.
        return true;
    }
}
