/*
 * Binds a list of SpaceCapacity records to rows that show a name, a usage progress bar and a
 * used-of-total text. It also offers the two static helpers that compute those values, so other
 * screens can reuse them. getView reuses row views through the CapacityViewHolder kept in each
 * view's tag, clears the bar and text, and then fills them from the item at that position. An
 * exception while binding a row is logged rather than thrown, so one malformed record leaves its
 * row partly blank instead of breaking the list.
 */
package com.alibaba.yunpan.widget.adapter.capacity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.commons.util.FileUtils;
import com.alibaba.commons.util.ViewUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.database.entity.SpaceCapacity;
import com.alibaba.yunpan.utils.CommonUtils;
import com.alibaba.yunpan.utils.YunPanLog;

import java.util.List;

public class CapacityFormatter extends ArrayAdapter<SpaceCapacity> {
    private Context context;
    private LayoutInflater inflater;

    public CapacityFormatter(Context context, List<SpaceCapacity> spaces) {
        super(context, 0, spaces);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Returns the used share of capacity. A null record gives 0, and a null used or total value is
     * treated as 0 before both go to CommonUtils.percent; for example, used 512 of total 2048
     * passes (512, 2048).
     */
    public static int getUsagePercent(SpaceCapacity spaceCapacity) {
        if (spaceCapacity == null) {
            return 0;
        }
        Long used = spaceCapacity.getUsedCapacity();
        Long capacity = spaceCapacity.getCapacity();
        if (used == null) {
            used = 0l;
        }
        return CommonUtils.percent(used,
                capacity == null ? 0l : capacity);
    }

    /**
     * 生成已用容量与总容量的文本
     *
     * @param context needed for string resource (do not has to be an activity)
     */
    public static String getCapacityText(Context context, SpaceCapacity spaceCapacity) {
        // A null context or record gives null, which getView sets as empty text.
        if (context == null || spaceCapacity == null) {
            return null;
        }

        // Both stored values are multiplied by 1024 before formatting, so they are held in units
        // 1024 times smaller than what formatSize takes; a used value of 2048 is formatted as
        // 2097152.
        return context.getString(R.string.capacity_pattern,
                FileUtils.formatSize(spaceCapacity.getUsedCapacity() * 1024),
                FileUtils.formatSize(spaceCapacity.getCapacity() * 1024));
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CapacityViewHolder holder;
        // Child views are looked up only when a row is first inflated; recycled rows get their
        // holder back from the tag.
        if (convertView == null) {
            holder = new CapacityViewHolder();
            convertView = inflater.inflate(R.layout.listitem_space_capacity, parent, false);
            holder.nameView = (TextView) ViewUtils.findViewInView(convertView, R.id.tv_space_name);
            holder.progressBar = (ProgressBar) ViewUtils.findViewInView(convertView, R.id.pgb_capacity);
            holder.capacityView = (TextView) ViewUtils.findViewInView(convertView, R.id.tv_capacity);
            convertView.setTag(holder);
        } else {
            holder = (CapacityViewHolder) convertView.getTag();
        }
        // Clears values left from the row's previous item, so a null item or a failure partway
        // through doesn't show stale progress or text.
        holder.progressBar.setProgress(0);
        holder.capacityView.setText(null);
        SpaceCapacity capacity = getItem(position);
        if (capacity != null) {
            try {
                holder.nameView.setText(capacity.getName());
                holder.progressBar.setProgress(getUsagePercent(capacity));
                String capacityText = getCapacityText(context, capacity);
                holder.capacityView.setText(capacityText);
            } catch (Exception e) {
                YunPanLog.errorWithThrowable("TribeCapacityAdapter", "getView() encontered exception!", e);
            }
        }
        return convertView;
    }
}
