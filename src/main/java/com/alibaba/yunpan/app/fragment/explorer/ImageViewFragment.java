/*
 * A full-screen image pager that shows one image file per page, with the file name as the title,
 * an "n / total" indicator, and a footer menu bar for demo, share and download actions. Files come
 * from a "FILELIST" parcelable list in the arguments, or, when that key is absent, from loader 111
 * while a progress dialog is shown. The FILELIST path goes through setFiles, which binds the
 * files, picks the start page from "FOCUSID" and fills the pager adapter. files, pageCount and
 * currentPage are shared by showPage, getCurrentFile and the menu logic. Tapping the indicator
 * opens a go-to-page dialog. Swiping updates the current page and the menu.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.commons.util.StorageUtils;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.commons.util.ViewUtils;
import com.alibaba.commons.widgets.HackyViewPager;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.fragment.BasicSherlockFragment;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.demo.DemoUtils;
import com.alibaba.yunpan.controller.explorer.ExplorerController;
import com.alibaba.yunpan.controller.share.ShareUtils;
import com.alibaba.yunpan.controller.trans.TransTaskFactory;
import com.alibaba.yunpan.controller.trans.TransTaskInfo;
import com.alibaba.yunpan.widget.ActionMenuBar;
import com.alibaba.yunpan.widget.ActionMenuListener;
import com.alibaba.yunpan.widget.adapter.explorer.ImageViewPagerAdapter;
import com.taobao.statistic.TBS;

import java.util.ArrayList;

import org.apache.commons.lang.BooleanUtils;

/**
 * 图片查看器
 * 
 */
public class ImageViewFragment extends BasicSherlockFragment implements OnPageChangeListener, View.OnClickListener, ActionMenuListener {

	SherlockFragmentActivity activity;

	private LoaderManager loaderManager;
	private ActionBar actionBar;
	HackyViewPager pager;
	private ImageViewPagerAdapter pagerAdapter;
	private ViewGroup footer;
	private TextView pageIndicator;
	private ActionMenuBar menuBar;
	private DialogFragment pageDialog;
	private DialogFragment progressDialog;

	ExplorerController explorerSettings;

	long userId;

	private ImageViewFile[] files;

	private int pageCount = 0;
	private int currentPage = 0;
	private String spaceKey;
	String[] pageTitles;
	DialogInterface.OnClickListener dialogClickListener;

	public ImageViewFragment() {
		// One dialog listener is created per fragment and handed to the go-to-page dialog.
		dialogClickListener = new GotoPageClickListener(this);
	}

	/**
	 * 工厂函数
	 * 
	 * @param args
	 *            参数{@link Bundle}
	 * @return {@link ImageViewFragment}实例
	 */
	public static ImageViewFragment newInstance(Bundle args) {
		ImageViewFragment fragment = new ImageViewFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 绑定文件结构
	 * 
	 * @param array
	 *            文件数组
	 */
	private void bindFiles(ImageViewFile[] array) {
		Bundle args = getArguments();
		// -1 means no focus was given, and the first page is shown.
		long focusID = args.getLong("FOCUSID", -1);
		// For a null or empty array a toast is shown and the activity finishes; files stays
		// unchanged.
		if (array == null || array.length < 1) {
			ToastUtils.showToastRes(activity, R.string.common_miss_param);
			activity.finish();
		} else {
			int index = 0;
			this.pageCount = array.length;
			for (int i = 0; i < pageCount; i++) {
				ImageViewFile vf = array[i];
				// Null entries are skipped here but still count as pages in pageCount.
				if (vf == null)
					continue;
				// Each file gets its download task info built from its space, the user, the access
				// token and its version, with a null version becoming 0.
				TransTaskInfo p = TransTaskFactory.createFileTaskInfo(vf.spaceId, userId, spaceKey, vf.fileId, vf.version == null ? 0L : vf.version);
				vf.downloadParam = p;
				// Example: file ids [5, 9, 7] with FOCUSID 9 give index 1, so page "2 / 3" is
				// shown first. If ids repeat, the last match wins.
				if (focusID != -1L && vf.fileId == focusID)
					index = i;
			}
			// files is assigned before showPage because showPage reads the current file through
			// it.
			files = array;
			showPage(index);
		}
	}

	/**
	 * 载入文件列表
	 */
	private void loadFileList() {
		Bundle args = getArguments();
		if (args != null) {
			// An empty or null FILELIST does nothing. files stays null, so the next onResume tries
			// again.
			if (args.containsKey("FILELIST")) {
				ArrayList<YpFile> fileList = args.getParcelableArrayList("FILELIST");
				if (fileList != null && !fileList.isEmpty()) {
					ImageViewFile[] files = new ImageViewFile[fileList.size()];
					int i = 0;
					for (YpFile vfile : fileList) {
						ImageViewFile pdfVFile = new ImageViewFile(vfile);
						files[i] = pdfVFile;
						i++;
					}
					this.setFiles(files);
				}
			} else {
				showProgress();
				// The arguments are passed to the loader unchanged.
				loaderManager.restartLoader(111, args, new ImageViewLoaderCallbacks(this));
			}
		}
	}

	final boolean onBackKey() {
		// The back key only toggles the bars and is always consumed.
		toggleFooter();
		return true;
	}

	private void toggleFooter() {
		// The action bar's visibility decides the footer state, so the two always switch together.
		if (actionBar.isShowing()) {
			actionBar.hide();
			footer.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_bottom));
			footer.setVisibility(View.GONE);
		} else {
			actionBar.show();
			footer.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_bottom));
			footer.setVisibility(View.VISIBLE);
		}
	}

	private void showProgress() {
		// Any added dialog is dismissed before the same instance is added again.
		// commitAllowingStateLoss avoids an exception when state is already saved.
		dismissProgress();
		// One dialog instance is created lazily and reused for every later show.
		if (progressDialog == null)
			progressDialog = new ImageViewProgressDialog(this);
		getChildFragmentManager().beginTransaction().add(progressDialog, "prg_dialog").commitAllowingStateLoss();
	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isAdded())
			progressDialog.dismissAllowingStateLoss();
	}

	/**
	 * Gives up on the image list: the progress dialog goes and the viewer closes.
	 */
	final void cancelTask() {
		dismissProgress();
		activity.finish();
	}

	/**
	 * 重新加载menuBar
	 */
	final void invalidateMenu() {
		activity.supportInvalidateOptionsMenu();
	}

	/**
	 * 打开演示界面
	 */
	private void openDemo() {
		// The demo gets the whole array and starts at the current page.
		DemoUtils.startDemo(activity, files, getCurrentIndex());
	}

	/**
	 * 显示跳转框
	 */
	private void showPageDialog() {
		// A go-to-page dialog is shown only when there are at least two pages.
		if (pageCount >= 2) {
			// Page labels are built once, 1-based, from the page_x format string.
			if (pageTitles == null) {
				pageTitles = new String[pageCount];
				for (int i = 0; i < pageCount; i++) {
					pageTitles[i] = String.format(getResources().getString(R.string.page_x), i + 1);
				}
			}
			// The dialog is shown only when it is not added, so the same fragment is not added
			// twice.
			if (pageDialog == null) {
				pageDialog = new GotoPageDialog(this);
				pageDialog.show(getFragmentManager(), "images");
			} else if (!pageDialog.isAdded()) {
				pageDialog.show(getFragmentManager(), "images");
			}
		}
	}

	/**
	 * 显示指定页
	 * 
	 * @param index
	 *            索引
	 */
	public void showPage(int index) {
		// An out-of-range index only shows a toast; currentPage and the labels stay as they were.
		if (index < pageCount && index >= 0) {
			currentPage = index;
			// A null entry at this page keeps the previous title.
			if (getCurrentFile() != null)
				actionBar.setTitle(getCurrentFile().name);
			pageIndicator.setText(formatPageLabel(index + 1));
		} else {
			ToastUtils.showToastRes(activity, R.string.page_error);
		}
	}

	@Override
	public void onActionMenuItemSelected(MenuItem item) {
		// Ignored once detached, since the actions need the activity and child fragment manager.
		if (!isAdded())
			return;
		switch (item.getItemId()) {
		case android.R.id.home:
			activity.finish();
			break;
		case R.id.action_airshow: // 开启演示模式
			TBS.Page.buttonClicked("Demo");
			openDemo();
			break;
		case R.id.action_share:
			TBS.Page.buttonClicked("Share");
			ShareUtils.showCreateShareDialog(activity, getChildFragmentManager(), userId, getCurrentFile().fileId);
			break;
		case R.id.action_download:
		// Download and unfavour share one path and differ only in the statistics label.
		case R.id.action_unfavour:
			String label = item.getItemId() == R.id.action_unfavour ? "Unfavour" : "Download";
			TBS.Page.buttonClicked(label);
			// Both actions need mounted external storage; otherwise a toast is shown and nothing
			// runs.
			if (!StorageUtils.isExternalStorageMounted()) {
				ToastUtils.showToastRes(activity, R.string.external_storage_not_avaliable);
				break;
			}
			new FavourTask(this).execute();
			break;
		}
	}

	protected void setFiles(ImageViewFile[] files) {
		// Order matters: bindFiles sets pageCount and currentPage first, so the pager then jumps
		// without animation to the chosen page. The menu is invalidated last so the download item
		// matches that page's file.
		dismissProgress();
		bindFiles(files);
		pagerAdapter.setFiles(files);
		pagerAdapter.notifyDataSetChanged();
		pager.setCurrentItem(getCurrentIndex(), false);
		invalidateMenu();
	}

	protected String formatPageLabel(int currentPage) {
		// The argument is 1-based: page 2 of 5 gives "2 / 5".
		StringBuilder formatted = new StringBuilder(10);
		formatted.append(currentPage).append(" / ").append(pageCount);
		return formatted.toString();
	}

	public int getCurrentIndex() {
		return currentPage;
	}

	public ImageViewFile getCurrentFile() {
		// Null until files are bound; an entry itself can also be null.
		return files != null ? files[getCurrentIndex()] : null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pager:
			showPageDialog();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		activity = getSherlockActivity();
		actionBar = getActionBar();
		// The title set here shows until showPage sets the file name.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setTitle(R.string.my_share);
		// Without arguments the activity finishes and the rest of setup is skipped, which leaves
		// loaderManager null.
		if (args == null) {
			ToastUtils.showToastRes(activity, R.string.common_miss_param);
			activity.finish();
			return;
		}
		spaceKey = AccountController.getInstance().getAccessTokenValue();
		explorerSettings = ExplorerController.getInstance();
		userId = AccountController.getInstance().getUserId();
		loaderManager = getLoaderManager();
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is loaded into the footer bar, not the action bar's menu. The bar exists only
		// after onCreateView.
		if (menuBar != null) {
			menuBar.setMenus(R.menu.bar_file_view_menu);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container no view is created, and pager, footer and menuBar stay null.
		if (container == null) {
			return null;
		}
		View rootView = inflater.inflate(R.layout.fragment_image_view, container, false);
		pager = (HackyViewPager) ViewUtils.findViewInView(rootView, R.id.vp_img_view_pager);
		pager.setOnPageChangeListener(this);
		footer = (ViewGroup) ViewUtils.findViewInView(rootView, R.id.lyt_footer);
		menuBar = (ActionMenuBar) ViewUtils.findViewInView(rootView, R.id.amb_menu_bar);
		menuBar.setOnActionMenuSelectedListener(this);
		pageIndicator = (TextView) ViewUtils.findViewInView(rootView, R.id.tv_pager);
		pageIndicator.setOnClickListener(this);
		pagerAdapter = new ImageViewPagerAdapter(activity);
		pagerAdapter.setTapListener(new ImageViewTapListener(this));
		pager.setAdapter(pagerAdapter);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Exceptions are ignored, including the one thrown when onCreate returned early and
		// loaderManager is null.
		try {
			loaderManager.destroyLoader(111);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (!isAdded())
			return super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			activity.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int selectedIndex) {
		// The page is updated first so the menu is rebuilt for the newly shown file.
		showPage(selectedIndex);
		invalidateMenu();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		ImageViewFile file = getCurrentFile();
		// The download item is hidden for favoured files and shown otherwise. The bar is refreshed
		// only when visibility actually changes.
		if (file != null && menuBar != null) {
			MenuItem item = menuBar.getMenus().findItem(R.id.action_download);
			boolean supposeVisible = BooleanUtils.negate(file.favour);
			if (item.isVisible() != supposeVisible) {
				item.setVisible(supposeVisible);
				menuBar.refresh();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		invalidateMenu();
		// 开始加载文件
		if (files == null)
			loadFileList();
	}

	public static class ImageViewFile implements Parcelable {

		/**
		 * The creator rebuilds instances through the Parcel constructor below.
		 */
		public static final Parcelable.Creator<ImageViewFile> CREATOR = ParcelableCompat.newCreator(new ImageViewFileCreator());

		public long spaceId;
		public long folderId;
		public long fileId;
		public String name;
		public String extension;
		public Long size;
		public Long version;
		public boolean favour;
		public TransTaskInfo downloadParam;
		public boolean downloaded;

		/**
		 * Fields are read in exactly the order writeToParcel writes them; changing one side
		 * without the other misaligns every later field.
		 */
		public ImageViewFile(Parcel in) {
			spaceId = in.readLong();
			folderId = in.readLong();
			fileId = in.readLong();
			name = in.readString();
			extension = in.readString();
			// A size or version written as 0 because it was null comes back as 0, not null.
			size = in.readLong();
			version = in.readLong();
			favour = BooleanUtils.toBoolean(in.readInt());
			downloadParam = (TransTaskInfo) in.readParcelable(TransTaskInfo.class.getClassLoader());
			downloaded = BooleanUtils.toBoolean(in.readInt());
		}

		public ImageViewFile() {

		}

		/**
		 * downloadParam is not set here; bindFiles fills it in later.
		 */
		public ImageViewFile(YpFile vfile) {
			super();
			this.spaceId = vfile.getSpaceId();
			this.folderId = vfile.getFolderId();
			this.fileId = vfile.getFileId();
			this.name = vfile.getName();
			this.extension = vfile.getExtension();
			this.size = vfile.getSize();
			this.version = vfile.getVersion();
			this.favour = vfile.isFavour();
			this.downloaded = vfile.isDownloaded();
		}

		@Override
		public int describeContents() {
			// No file descriptors are written, so no content flags are reported.
			return 0;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("ImageViewFile [spaceId=").append(spaceId).append(", folderId=").append(folderId).append(", fileId=").append(fileId).append(", name=")
					.append(name).append(", extension=").append(extension).append(", size=").append(size).append(", version=").append(version).append(", downloadParam=")
					.append(downloadParam).append(",isDownloaded=").append(downloaded).append("]");
			return builder.toString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(spaceId);
			dest.writeLong(folderId);
			dest.writeLong(fileId);
			dest.writeString(name);
			dest.writeString(extension);
			// A null size or version is written as 0.
			dest.writeLong(size == null ? 0L : size);
			dest.writeLong(version == null ? 0L : version);
			dest.writeInt(BooleanUtils.toInteger(favour));
			// always written so that the reader, which always reads it, stays aligned
			dest.writeParcelable(downloadParam, 0);
			dest.writeInt(BooleanUtils.toInteger(downloaded));
		}

	}

}
