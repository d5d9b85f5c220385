/*
 * Carries the settings of a file browsing screen: target space and folder, titles, a
 * directory-only flag, included and excluded extension lists, the selection mode, scroll position
 * and free-form extras. The constructors that take a space id chain down to the four-argument one,
 * while filter and filterFileType decide per YpFile whether it is hidden. Instances travel between
 * Android components as a Parcelable, so writeToParcel and the Parcel constructor must handle the
 * same fields in the same order; clone gives a shallow copy.
 */
package com.alibaba.yunpan.bean.explorer;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.bean.space.Space;
import com.alibaba.yunpan.enums.SelectMode;

import java.util.Arrays;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 文件浏览界面的配置参数
 * 
 */
public class ExplorerParam implements Parcelable, Cloneable {

	/**
	 * 指定了空间
	 * 
	 * @param spaceId
	 */
	public ExplorerParam(long spaceId) {
		// Folder id 0, a null folder name and no choice mode, so choiceMode keeps its
		// SelectMode.NONE default.
		this(spaceId, 0, null);
	}

	/**
	 * 指定了空间和目录
	 * 
	 * @param spaceId
	 * @param folderId
	 * @param folderName
	 */
	public ExplorerParam(long spaceId, long folderId, String folderName) {
		this(spaceId, folderId, folderName, null);
	}

	/**
	 * 指定空间、目录 和 选择模式
	 * 
	 * @param spaceId
	 * @param folderId
	 * @param folderName
	 * @param choiceMode
	 */
	public ExplorerParam(long spaceId, long folderId, String folderName,
			SelectMode choiceMode) {
		this.spaceId = spaceId;
		this.folderId = folderId;
		this.folderName = folderName;
		// A null mode is ignored so the field keeps its NONE default instead of becoming null,
		// which writeToParcel relies on when it calls name().
		if (choiceMode != null) {
			this.choiceMode = choiceMode;
		}
	}

	/**
	 * 指定标题和空间
	 * 
	 * @param title
	 * @param spaceId
	 */
	public ExplorerParam(String title, long spaceId) {
		this(spaceId);
		this.title = title;

	}

	/**
	 * 指定标题、空间和目录
	 * 
	 * @param title
	 * @param spaceId
	 * @param folderId
	 * @param folderName
	 */
	public ExplorerParam(String title, long spaceId, long folderId,
			String folderName) {
		this(spaceId, folderId, folderName);
		this.title = title;

	}

	public ExplorerParam() {

	}

	private String titlePrefix = null;
	/**
	 * 标题
	 */
	private String title = null;
	/**
	 * 二级标题
	 */
	private String subtitle = null;

	/**
	 * 空间id
	 */
	private long spaceId = 0;

	/**
	 * 目录id
	 */
	private long folderId = 0;

	/**
	 * 目录。若有id，可以为null
	 */
	private String folderName;

	/**
	 * 是否只显示目录。
	 */
	private boolean onlyDirectory = false;

	/**
	 * 包含的扩展名。空则表示全部都要。
	 */
	private String[] includedExtensions;

	/**
	 * 排除的扩展名
	 */
	private String[] excludedExtensions;

	/**
	 * 选择模式。用于多选
	 */
	private SelectMode choiceMode = SelectMode.NONE;

	/**
	 * 空间对象。若有id，可以不用。
	 */
	private Space space;

	/**
	 * 记住滚动的位置。
	 */
	private int[] listScrollPosition;

	/**
	 * 自定义参数。
	 */
	private Bundle extras;

	/**
	 * 判断是否过滤的快速检测
	 * 
	 * @return 是否需要过滤
	 */
	public boolean isNeedFilter() {
		// ArrayUtils.isEmpty treats null and zero-length arrays alike, so with both lists empty
		// and onlyDirectory false nothing is ever filtered and filter skips all checks.
		return onlyDirectory || !ArrayUtils.isEmpty(includedExtensions)
				|| !ArrayUtils.isEmpty(excludedExtensions);
	}

	/**
	 * Object.clone copies fields shallowly: the extension arrays, scroll position, Space and
	 * Bundle stay shared with the original, so changing an array element affects both.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * 过滤不接受的文件。返回true表示需要被过滤掉
	 * 
	 * @param file
	 * @return 是否需要被过滤掉
	 */
	public boolean filter(YpFile file) {
		// Stays false unless isNeedFilter reports some rule to apply.
		boolean needFilter = false;
		if (this.isNeedFilter()) {
			// Directory-only mode takes precedence: every non-directory is hidden and the
			// extension lists are not consulted.
			if (this.onlyDirectory) {
				needFilter = !file.isDir();
			} else {
				// Otherwise directories always pass; only files are checked against the lists.
				if (!file.isDir()) {
					// The extension is lowercased before lookup but the lists are not, so entries
					// need to be lowercase to match; e.g. with includedExtensions {"jpg"}, a file
					// with extension "JPG" passes and one with "png" is hidden.
					String ext = StringUtils.lowerCase(file.getExtension());
					// Exclusion is checked first, so an extension present in both lists is hidden.
					if (!ArrayUtils.isEmpty(this.excludedExtensions)
							&& ArrayUtils.contains(this.excludedExtensions, ext)) {
						needFilter = true;
					} else if (!ArrayUtils.isEmpty(this.includedExtensions)
							&& !ArrayUtils.contains(this.includedExtensions, ext)) {
						needFilter = true;
					}
				}
			}
		}
		return needFilter;
	}

	/**
	 * 过滤不接受的文件类型
	 * 
	 * @param file
	 * @return 是否需要被过滤掉
	 */
	public boolean filterFileType(YpFile file) {
		// Same extension rules as filter but applied to any YpFile, directories included, and
		// without the onlyDirectory check; with both lists empty nothing is hidden.
		boolean needFilter = false;
		String ext = StringUtils.lowerCase(file.getExtension());
		if (!ArrayUtils.isEmpty(this.excludedExtensions)
				&& ArrayUtils.contains(this.excludedExtensions, ext)) {
			needFilter = true;
		} else if (!ArrayUtils.isEmpty(this.includedExtensions)
				&& !ArrayUtils.contains(this.includedExtensions, ext)) {
			needFilter = true;
		}
		return needFilter;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 返回选择模式
	 * 
	 * @return 选择模式
	 */
	public SelectMode getChoiceMode() {
		return choiceMode;
	}

	/**
	 * 返回排除的扩展名
	 * 
	 * @return 排除的扩展名
	 */
	public String[] getExcludedExtensions() {
		return excludedExtensions;
	}

	/**
	 * 返回额外参数
	 * 
	 * @return 额外参数
	 */
	public Bundle getExtras() {
		return extras;
	}

	/**
	 * 返回folderId
	 * 
	 * @return folderId
	 */
	public long getFolderId() {
		return folderId;
	}

	/**
	 * 返回folderName
	 * 
	 * @return folderName
	 */
	public String getFolderName() {
		return folderName;
	}

	/**
	 * 返回包含的扩展名
	 * 
	 * @return 包含的扩展名
	 */
	public String[] getIncludedExtensions() {
		return includedExtensions;
	}

	/**
	 * 返回记住的滚动位置
	 * 
	 * @return 滚动位置
	 */
	public int[] getListScrollPosition() {
		return listScrollPosition;
	}

	/**
	 * 返回space
	 * 
	 * @return space
	 */
	public Space getSpace() {
		return space;
	}

	/**
	 * 返回spaceId
	 * 
	 * @return spaceId
	 */
	public long getSpaceId() {
		return spaceId;
	}

	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * 返回标题
	 * 
	 * @return 标题
	 */
	public String getTitle() {
		return title;
	}

	public String getTitlePrefix() {
		return titlePrefix;
	}

	/**
	 * 返回是否只显示目录
	 * 
	 * @return 是否只显示目录
	 */
	public boolean isOnlyDirectory() {
		return onlyDirectory;
	}

	/**
	 * 设置选择模式
	 * 
	 * @param choiceMode
	 */
	public void setChoiceMode(SelectMode choiceMode) {
		this.choiceMode = choiceMode;
	}

	/**
	 * 设置排除的扩展名
	 * 
	 * @param excludedExtensions
	 */
	public void setExcludedExtensions(String[] excludedExtensions) {
		this.excludedExtensions = excludedExtensions;
	}

	/**
	 * 设置额外参数
	 * 
	 * @param extras
	 */
	public void setExtras(Bundle extras) {
		this.extras = extras;
	}

	/**
	 * 设置folderId
	 * 
	 * @param folderId
	 *            要设置的folderId
	 */
	public void setFolderId(long folderId) {
		this.folderId = folderId;
	}

	/**
	 * 设置folderName
	 * 
	 * @param folderName
	 *            要设置的folderName
	 */
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	/**
	 * 设置InclusdedExtensions
	 * 
	 * @param includedExtensions
	 */
	public void setIncludedExtensions(String[] includedExtensions) {
		this.includedExtensions = includedExtensions;
	}

	/**
	 * 设置listScrollPosition
	 * 
	 * @param listScrollPosition
	 *            要设置的listScrollPosition
	 */
	public void setListScrollPosition(int[] listScrollPosition) {
		this.listScrollPosition = listScrollPosition;
	}

	/**
	 * 设置是否只显示目录
	 * 
	 * @param onlyDirectory
	 *            要设置的onlyDirectory
	 */
	public void setOnlyDirectory(boolean onlyDirectory) {
		this.onlyDirectory = onlyDirectory;
	}

	/**
	 * 设置空间
	 * 
	 * @param space
	 */
	public void setSpace(Space space) {
		this.space = space;
	}

	/**
	 * 设置空间id
	 * 
	 * @param spaceId
	 *            要设置的空间id
	 */
	public void setSpaceId(long spaceId) {
		this.spaceId = spaceId;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 *            要设置的标题
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitlePrefix(String titlePrefix) {
		this.titlePrefix = titlePrefix;
	}

	@Override
	public String toString() {
		return "ExplorerParam [title=" + title + ", subtitle=" + subtitle
				+ ", spaceId=" + spaceId + ", folderId=" + folderId
				+ ", folderName=" + folderName + ", onlyDirectory="
				+ onlyDirectory + ", includedExtensions="
				+ Arrays.toString(includedExtensions) + ", excludedExtensions="
				+ Arrays.toString(excludedExtensions) + ", choiceMode="
				+ choiceMode + ", space=" + space + ", listScrollPosition="
				+ listScrollPosition + ", extras=" + extras + "]";
	}

	/**
	 * Field order here is the wire format: the Parcel constructor reads titlePrefix, title,
	 * subtitle, spaceId, folderId, folderName, both arrays, choiceMode, onlyDirectory, space,
	 * scroll position and extras in exactly this sequence, so any change must be made in both
	 * places.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(titlePrefix);
		dest.writeString(title);
		dest.writeString(subtitle);
		dest.writeLong(spaceId);
		dest.writeLong(folderId);
		dest.writeString(folderName);
		dest.writeStringArray(includedExtensions);
		dest.writeStringArray(excludedExtensions);
		// The enum goes over as its name and comes back through SelectMode.fromName.
		dest.writeString(choiceMode.name());
		// The boolean is sent as 1 or 0 and restored with BooleanUtils.toBoolean, which maps any
		// nonzero value to true.
		dest.writeInt(BooleanUtils.toInteger(onlyDirectory));
		dest.writeParcelable(space, 0);
		dest.writeIntArray(listScrollPosition);
		dest.writeBundle(extras);

	}

	public ExplorerParam(Parcel in) {

		this.titlePrefix = in.readString();
		this.title = in.readString();
		this.subtitle = in.readString();
		this.spaceId = in.readLong();
		this.folderId = in.readLong();

		this.folderName = in.readString();
		includedExtensions = in.createStringArray();
		excludedExtensions = in.createStringArray();
		this.choiceMode = SelectMode.fromName(in.readString());
		this.onlyDirectory = BooleanUtils.toBoolean(in.readInt());
		// Space is read with its own class loader so its Parcelable creator can be found.
		this.space = in.readParcelable(Space.class.getClassLoader());
		this.listScrollPosition = in.createIntArray();

		this.extras = in.readBundle();

	}

	/**
	 * Android looks up this static CREATOR field to rebuild ExplorerParam objects and arrays from
	 * a Parcel.
	 */
	public static final Parcelable.Creator<ExplorerParam> CREATOR = new Parcelable.Creator<ExplorerParam>() {
		public ExplorerParam createFromParcel(Parcel in) {
			return new ExplorerParam(in);
		}

		public ExplorerParam[] newArray(int size) {
			return new ExplorerParam[size];
		}
	};

}
