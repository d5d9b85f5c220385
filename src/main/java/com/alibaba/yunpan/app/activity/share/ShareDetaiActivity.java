/*
 * Shows one shared file's name, owner, download count, size and type icon, and lets the user copy
 * the file into their own space. Loader id 100 fetches the details and id 8005 runs the copy. Both
 * go through ShareDetailLoader, which reads shareId and the controllers from this activity and
 * writes the detail fields back on a background thread. onLoadFinished dismisses the loading
 * dialog, then shows the fields or a toast with the copy outcome. The details reload on every
 * onStart, and shareId survives re-creation through the saved state.
 */
package com.alibaba.yunpan.app.activity.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.commons.util.ErrorInfo;
import com.alibaba.commons.util.FileUtils;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.activity.BasicSherlockFragmentActivity;
import com.alibaba.yunpan.bean.BizResult;
import com.alibaba.yunpan.bean.space.SpaceResult;
import com.alibaba.yunpan.controller.share.ShareManager;
import com.alibaba.yunpan.controller.space.SpaceManager;
import com.alibaba.yunpan.utils.YpFileUtils;
import com.taobao.statistic.TBS;

import org.apache.commons.lang.ObjectUtils;

/**
 * 分享详情 要取回数据 文件图标，文件名，拥有者，下载量，文件大小
 * 支持另存为
 */
public class ShareDetaiActivity extends BasicSherlockFragmentActivity
		implements LoaderManager.LoaderCallbacks<Object>, View.OnClickListener {

	private TextView fileNameView;
	private TextView authorView;
	private TextView downloadCountView;
	private TextView fileSizeView;
	private DialogFragment loadingDialog;
	private ImageView fileTypeIcon;

	/**
	 * Package-private so ShareDetailLoader can fill them; they hold Java defaults (null and 0)
	 * until a detail load returns data.
	 */
	String authorName;
	int downloadCount;
	long fileSize;
	String fileExtension;
	String fileName;
	String shareId;

	private LoaderManager loaderManager;

	/**
	 * Set in onCreate from the two singletons and used only by the loader.
	 */
	ShareManager detailController;

	SpaceManager saveController;

	private void setupViews() {
		fileTypeIcon = (ImageView) findViewById(R.id.share_file_type);
		fileNameView = (TextView) findViewById(R.id.share_file_name);
		authorView = (TextView) findViewById(R.id.share_file_author);
		fileSizeView = (TextView) findViewById(R.id.share_file_size);
		downloadCountView = (TextView) findViewById(R.id.share_file_download_cnt);
		findViewById(R.id.saveas).setOnClickListener(this);

		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setTitle(R.string.sharedetail_detail);
	}

	public static void start(Context context, String shareId) {
		Intent intent = new Intent(context, ShareDetaiActivity.class);
		intent.putExtra("SHARE_ID", shareId);
		context.startActivity(intent);
	}

	/**
	 * Called even when loading failed, so it shows whatever the fields hold; before any successful
	 * load the count reads "0" and the size is formatted from 0.
	 */
	private void showDetail() {
		fileNameView.setText(fileName);
		authorView.setText(authorName);
		downloadCountView.setText(ObjectUtils.toString(downloadCount));
		fileSizeView.setText(FileUtils.formatSize(fileSize));

		fileTypeIcon
				.setImageResource(YpFileUtils.getFileIconRes(fileExtension));
	}

	/**
	 * restartLoader drops any running load with id 100 and starts a fresh one, so each onStart
	 * fetches again.
	 */
	private void loadDetail() {
		showLoadingDialog();
		loaderManager.restartLoader(100, null, this);
	}

	private void showLoadingDialog() {
		// Reuse a single dialog and only show it when it is not already added, so dialogs do not stack.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialogFragment(this);
			loadingDialog.show(getSupportFragmentManager(), null);
		} else {
			if (!loadingDialog.isAdded()) {
				loadingDialog.show(getSupportFragmentManager(), null);
			}
		}
	}

	/**
	 * The state-loss form lets this run after the activity's state has been saved, when a plain
	 * dismiss would throw.
	 */
	private void dismissLoadingDialog() {
		loadingDialog.dismissAllowingStateLoss();
	}

	/**
	 * Records the tap with TBS, then starts the copy; no loading dialog is shown for it.
	 */
	private void saveAs() {
		TBS.Page.buttonClicked("Save");
		loaderManager.restartLoader(8005, null, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.saveas:
			saveAs();
			break;
		default:

			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_detail);

		// The saved bundle wins over the intent, so a re-created activity keeps the same share.
		if (savedInstanceState != null) {
			shareId = savedInstanceState.getString("SHARE_ID");
		} else {
			shareId = getIntent().getStringExtra("SHARE_ID");
		}

		loaderManager = getSupportLoaderManager();
		detailController = ShareManager.getInstance();
		saveController = SpaceManager.getInstance();

		setupViews();
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		return new ShareDetailLoader(this, this, id);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		loaderManager.destroyLoader(100);
		loaderManager.destroyLoader(8005);
	}

	/**
	 * Each finished load dismisses the dialog first, whichever id it came from.
	 */
	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		dismissLoadingDialog();
		switch (loader.getId()) {
		case 100:
			showDetail();
			// A null result means the fetch returned nothing, and the loader left the fields
			// unchanged.
			if (data == null) {
				ToastUtils.showToastRes(this, R.string.loading_failure);
			}
			break;

		case 8005:
			BizResult<SpaceResult> result = (BizResult<SpaceResult>) data;
			if (result != null) {
				SpaceResult r = result.getResult();
				// Success needs all three conditions: the call succeeded, a SpaceResult came back,
				// and its value is true. Otherwise the server's error text is shown if there is
				// one, or else a generic failure message.
				if (result.isSuccess() && (r != null) && r.value) {
					ToastUtils.showToastRes(ShareDetaiActivity.this,
							R.string.saveas_success);
				} else {
					ErrorInfo err = result.getErrorInfo();
					if (err != null) {
						ToastUtils.showToastText(ShareDetaiActivity.this,
								err.getErrorDesc());
					} else {
						ToastUtils.showToastRes(ShareDetaiActivity.this,
								R.string.saveas_failure);
					}
				}
			} else {
				ToastUtils.showToastRes(ShareDetaiActivity.this,
						R.string.saveas_failure);
			}
			break;
		}

	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the read in onCreate; both use the same "SHARE_ID" key as start.
		outState.putString("SHARE_ID", shareId);
	}

	@Override
	public void onStart() {
		super.onStart();
		loadDetail();
	}

}
