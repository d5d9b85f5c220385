/*
 * Feeds an expandable list in which each group is a space group and each child is one space in it.
 * Group rows carry a label chosen by the group's space type. When showGroups is false, each group
 * row is replaced with an empty View. Child rows show the space name with a folder icon and an
 * enter icon picked by space type, and they carry the Space itself in the plain view tag. Ids are
 * just positions, and hasStableIds reports false.
 */
package com.alibaba.yunpan.widget.adapter.explorer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.commons.util.ViewUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.bean.space.Space;
import com.alibaba.yunpan.bean.space.SpaceGroup;
import com.alibaba.yunpan.bean.space.SpaceType;

import java.util.ArrayList;
import java.util.List;

/**
 * 空间/空间组的适配器
 */
public class SpaceGroupAdapter extends BaseExpandableListAdapter {

	/**
	 * 所有的空间及分组列表
	 */
	private List<SpaceGroup> groups;

	/**
	 * 空间组是否需要显示
	 */
	protected boolean showGroups;
	
	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 视图构造器
	 */
	private LayoutInflater inflater;
	
	/**
	 * 初始化空间组适配器
	 *
	 * @param context 上下文
	 * @param groups 空间/空间组数据
	 */
	public SpaceGroupAdapter(Context context, List<SpaceGroup> groups) {
		super();
		
		showGroups = true;
		
		// 上下文
		this.context = context;
		
		// 空间及分组数据
		this.groups = groups;
		// A null list becomes empty, so getGroupCount is 0 rather than failing.
		if (this.groups == null) {
			this.groups = new ArrayList<SpaceGroup>();
		}
		
		// 视图构造器
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * 获取某个空间组的某个空间
	 * @param groupPosition 空间组的索引位置
	 * @param position 空间的索引位置
	 * @return 空间
	 */
	public Space getSpace(int groupPosition, int position) {
		// groupPosition must be a valid index. A null group, a null space list, or a childPosition
		// at or past the list size returns null.
		SpaceGroup group = groups.get(groupPosition);
		if (group != null && group.getSpaces() != null) {
			List<Space> list = group.getSpaces();
			if (list.size() > position) {
				return list.get(position);
			}
		}
		return null;
	}
	
	/**
	 * 获取某个空间组的类别
	 * @param groupPosition 空间组的索引位置
	 * @return 空间类别
	 */
	public SpaceType getGroupSpaceType(int groupPosition) {
		SpaceGroup group = groups.get(groupPosition);
		// A null group yields a null type; getGroupView then leaves the label as it is.
		return group != null? group.getSpaceType() : null;
	}
	
	/**
	 * 设置空间组是否显示
	 * @param showGroups 是否需要显示空间组
	 */
	public void setShowGroups(boolean showGroups) {
		// The list is not notified here; the new value takes effect when getGroupView next runs.
		this.showGroups = showGroups;
	}
	
	/**
	 * 是否显示了空间组
	 *
	 * @return 是否显示
	 */
	public boolean isShowGroups() {
		return showGroups;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getSpace(groupPosition, childPosition);
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are just positions inside the group, so they change when the list changes,
		// which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
		View convertView, ViewGroup parent) {
		View view = convertView;
		
		SpaceViewHolder holder;
		if (view == null) {
			// 初始化空间列表项
			view = inflater.inflate(R.layout.listitem_space_list_item, null);
			
			holder = new SpaceViewHolder(this);
			holder.label = (TextView) view.findViewById(R.id.tv_label);
			holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
			holder.enterIcon = (ImageView) view.findViewById(R.id.iv_enter_icon);
			
			// The holder goes under a keyed tag because the plain tag is overwritten with the
			// bound Space below.
			view.setTag(R.id.list_item_tag, holder);
		} else {
			holder = (SpaceViewHolder) view.getTag(R.id.list_item_tag);
		}

		Space space = getSpace(groupPosition, childPosition);

		holder.label.setText(space.getSpaceName());
		int iconRes;
		// Personal spaces get the plain folder and the blue enter icon, tribe spaces get the tribe
		// folder and the purple enter icon, and other types get the plain folder.
		switch (space.getSpaceType()) {
		case PERSONAL:
			iconRes = R.drawable.ic_folder;
			holder.enterIcon.setImageResource(R.drawable.ic_folder_blue_in);
			break;
		case TRIBE:
			iconRes = R.drawable.ic_folder_tribe;
			holder.enterIcon.setImageResource(R.drawable.ic_folder_purple_in);
			break;
		default:
			iconRes = R.drawable.ic_folder;
			break;
		}
		holder.icon.setImageResource(iconRes);
		
		// The plain tag holds the bound Space, so whoever handles a click on this row can read it
		// from getTag().
		view.setTag(space);
		
		return view;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		SpaceGroup group = groups.get(groupPosition);
		// A null group or space list counts as no children.
		return group != null && group.getSpaces() != null? group.getSpaces().size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getGroupSpaceType(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
		ViewGroup parent) {
		View view = convertView;
		
		if (isShowGroups()) {
			// A recycled view is reused only if its tag is a group holder; the empty View from
			// hidden mode has no such tag, so a full group row is inflated.
			if (view == null || !(view.getTag() instanceof SpaceGroupViewHolder)) {
				// 初始化空间组视图
				view = inflater.inflate(R.layout.listitem_space_list_group, null);
				
				SpaceGroupViewHolder holder = new SpaceGroupViewHolder(this);
				holder.label = (TextView) ViewUtils.findViewInView(view, R.id.tv_group_label);
				
				view.setTag(holder);
			}

			SpaceGroupViewHolder holder = (SpaceGroupViewHolder) view.getTag();

			SpaceType spaceType = getGroupSpaceType(groupPosition);
			if (spaceType != null) {
				String name;
				switch (spaceType) {
				case PERSONAL:
					name = context.getString(R.string.main_list_group_person);
					break;
				case TRIBE:
					name = context.getString(R.string.main_list_group_tribe);
					break;
				default:
					// A type other than personal or tribe sets a null label, so it shows no text.
					name = null;
					break;
				}
				holder.label.setText(name);
			}

		} else {
			// 不显示空间组时使用空视图
			view = new View(context);
		}
		
		return view;
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
