/*
 * Builds the settings screen: avatar and nick, storage capacity, cache size, the
 * download-confirmation switch, version, and rows that open other screens or dialogs. Data comes
 * from two loaders made in onCreateLoader as CapacityLoader. Their results arrive in
 * onLoadFinished, which passes each CapacityResult to updateCapacity. refresh restarts loader 2
 * every time, but loader 1 only when forced by pull-to-refresh or when the FeedbackThrottle allows
 * it, and only with network. onCreate must run first, because it fills the controllers,
 * preferences, throttle and image options the later callbacks use. onDestroyView drops both
 * loaders.
 */
package com.alibaba.yunpan.app.fragment.pref;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.commons.util.ViewUtils;
import com.alibaba.commons.widgets.CircleBitmapDisplayer;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.YunPan;
import com.alibaba.yunpan.app.activity.pref.FeedbackActivity;
import com.alibaba.yunpan.app.activity.pref.ProfileDetailActivity;
import com.alibaba.yunpan.app.activity.pref.UploadTaskActivity;
import com.alibaba.yunpan.app.fragment.BasicSherlockFragment;
import com.alibaba.yunpan.app.task.VersionUpdateTask;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.AppSettings;
import com.alibaba.yunpan.controller.ResultProcessor;
import com.alibaba.yunpan.controller.explorer.ExplorerController;
import com.alibaba.yunpan.controller.feedback.FeedbackThrottle;
import com.alibaba.yunpan.controller.trans.TransTaskFactory;
import com.alibaba.yunpan.controller.trans.TransTaskInfo;
import com.alibaba.yunpan.database.entity.UserInfo;
import com.alibaba.yunpan.utils.YpFileUtils;
import com.alibaba.yunpan.utils.YunPanLog;
import com.alibaba.yunpan.widget.adapter.capacity.CapacityFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.statistic.TBS;

import java.io.File;

import org.apache.commons.io.FileUtils;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class SettingsFragment extends BasicSherlockFragment implements
                                                           LoaderManager.LoaderCallbacks<Object>, OnClickListener, OnRefreshListener {
    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }

    /**
     * Taken from getSherlockActivity in onCreate. Used for the cache directories, the loaders, the
     * capacity text and toasts.
     */
    SherlockFragmentActivity   activity;
    protected PullToRefreshLayout refreshLayout;

    private ActionBar          actionBar;

    private LoaderManager      loaderManager;
    private TextView           nameView;
    private TextView           capacityView;
    private TextView           versionView;
    TextView                   cacheSizeView;
    private CheckBox           confirmDownloadCheck;
    private ProgressBar        capacityBar;

    private AccountController  accountController;
    private UserInfo           userInfo;
    private ImageView          avatarView;
    private ImageLoader        imageLoader;
    private DisplayImageOptions.Builder optionsBuilder;
    private SharedPreferences  preferences;
    /**
     * Holds the user id from AccountController. It becomes the id of the avatar thumbnail task in
     * updateProfile.
     */
    long                               taskId;
    /**
     * A FeedbackThrottle. refresh asks validate whether loader 1 may reload, and onLoadFinished
     * calls process after loader 1 returns a capacity.
     */
    private ResultProcessor<Void> refreshTask;

    /**
     * Fills the progress bar with CapacityFormatter's usage percentage and the text view with its
     * formatted capacity text.
     */
    private void updateCapacity(CapacityResult result) {
        capacityBar.setProgress(CapacityFormatter.getUsagePercent(result.capacity));
        String capacityText = CapacityFormatter.getCapacityText(activity, result.capacity);
        capacityView.setText(capacityText);

        // A null or zero size clears the label instead of showing a formatted zero. For example, 0
        // leaves it empty, while any positive byte count goes through FileUtils.formatSize.
        if (null == result.size || result.size == 0) {
            cacheSizeView.setText(null);
        } else {
            cacheSizeView.setText(com.alibaba.commons.util.FileUtils.formatSize(result.size));
        }

    }

    private void refresh(boolean force) {
        // The throttle is asked on every call, even when force makes its answer irrelevant.
        boolean shouldLoad = refreshTask.validate(null);

        // Loader 2 restarts on every refresh, with no throttle or network check.
        loaderManager.restartLoader(2, null, this);

        // The capacity is only reloaded when forced or when the throttle allows it
        if (force || shouldLoad) {
            if (checkNetwork()) {
                loaderManager.restartLoader(1, null, this);
            } else {
                // Loader 1 is not started here, so the pull-to-refresh indicator is ended right
                // away.
                refreshLayout.setRefreshComplete();
            }
        }
    }

    private void updateActionBar() {
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
                                    | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_USE_LOGO);
        actionBar.setLogo(R.drawable.ic_action_logo_settings);
        actionBar.setTitle(R.string.profile_setting_title);
    }

    private void updateProfile() {
        String accesstoken = AccountController.getInstance().getAccessTokenValue();

        TransTaskInfo taskInfo = TransTaskFactory.createThumbnailTaskInfo(taskId, accesstoken);
        // The builder from onCreate is reused. Each call sets a new downloader extra, a thumbnail
        // task built from the user id and access token, before build.
        DisplayImageOptions options = optionsBuilder.extraForDownloader(taskInfo).build();

        imageLoader.displayImage(taskInfo.getRemoteURL(), avatarView, options);

        // The checkbox shows the inverse of download_file_direct. The default stored false
        // therefore shows as checked.
        boolean defVal = preferences.getBoolean("download_file_direct", false);
        confirmDownloadCheck.setChecked(!defVal);

        versionView.setText(AppSettings.getInstance().versionName);
    }

    private void openUploadList() {
        UploadTaskActivity.start(getActivity());
        getActivity().overridePendingTransition(R.anim.enter_right, R.anim.exit_left);
    }

    private void openShareList() {
        ProfileDetailActivity.startSharedFiles(getActivity());

        getActivity().overridePendingTransition(R.anim.enter_right, R.anim.exit_left);
    }

    private void openCapacity() {
        ProfileDetailActivity.startSpaceCapacity(getActivity());
        getActivity().overridePendingTransition(R.anim.enter_right, R.anim.exit_left);
    }

    private void openRecommand() {
        ProfileDetailActivity.startRecommend(getActivity());

        getActivity().overridePendingTransition(R.anim.enter_right, R.anim.exit_left);
    }

    private void openAbout() {
        ProfileDetailActivity.startAboutYunPan(getActivity());

        getActivity().overridePendingTransition(R.anim.enter_right, R.anim.exit_left);
    }

    private void checkUpdate() {
        if (checkNetwork()) {
            // Runs only when checkNetwork passes. The task is flagged manual before it executes.
            VersionUpdateTask updateTask = (VersionUpdateTask) new VersionUpdateTask(getActivity());
            updateTask.setManual(true);
            updateTask.execute();
        }
    }

    private void toggleDownloadConfirm() {
        // The stored value is always the old checked state. For example, checked (true) becomes
        // unchecked, and download_file_direct is set to true, which matches updateProfile's
        // inverse reading.
        boolean defVal = confirmDownloadCheck.isChecked();
        confirmDownloadCheck.setChecked(!defVal);
        preferences.edit().putBoolean("download_file_direct", defVal).commit();
    }

    /**
     * Adds the size of the account cache dir (only if it exists) to the size of the app cache dir.
     * On any exception it logs and returns what was counted so far. Synchronized with cleanCache,
     * so a size is not measured while cleaning runs.
     */
    final synchronized long getCacheSize() {
        long cacheSize = 0;
        try {
            String accountNick = AccountController.getInstance().getNick();
            File localCacheDir = ExplorerController.getLocalCacheDir(activity, accountNick);
            if (localCacheDir != null && localCacheDir.exists()) {
                cacheSize += FileUtils.sizeOf(localCacheDir);
            }
            localCacheDir = YpFileUtils.getAppCacheDir(YunPan.getInstance());
            if (localCacheDir != null) {
                cacheSize += FileUtils.sizeOf(localCacheDir);
            }
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("SettingsFragment", "getCacheSize() encountered exception :", e);
        }
        return cacheSize;
    }

    /**
     * Measures each directory before emptying it, so the return value is the number of bytes
     * removed. The account directory is counted only if it exists. Both image loader caches are
     * cleared as well. On an exception it logs, skips the remaining steps and returns what was
     * counted so far.
     */
    final synchronized long cleanCache() {
        long cleanupSize = 0;
        try {
            String accountNick = AccountController.getInstance().getNick();
            File localCacheDir = ExplorerController.getLocalCacheDir(activity, accountNick);
            if (localCacheDir != null && localCacheDir.exists()) {
                cleanupSize += FileUtils.sizeOf(localCacheDir);
                FileUtils.cleanDirectory(localCacheDir);
            }
            localCacheDir = YpFileUtils.getAppCacheDir(YunPan.getInstance());
            if (localCacheDir != null) {
                cleanupSize += FileUtils.sizeOf(localCacheDir);
                FileUtils.cleanDirectory(localCacheDir);
            }
            imageLoader.clearDiscCache();
            imageLoader.clearMemoryCache();
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("SettingsFragment", "cleanCache() encountered exception :", e);
        }
        return cleanupSize;
    }

    public void openFeedback() {
        FeedbackActivity.start(getActivity());
        getActivity().overridePendingTransition(R.anim.enter_right, R.anim.exit_left);
    }

    public void showCleanCacheDialog() {
        // The dialog receives this fragment through its constructor.
        CleanCacheDialogFragment cacheDialog = new CleanCacheDialogFragment(this);
        cacheDialog.show(getFragmentManager(), null);
    }

    public void showLogoutDialog() {
        // The dialog receives this fragment through its constructor, like the clean cache dialog.
        LogoutDialogFragment logoutDialog = new LogoutDialogFragment(this);
        logoutDialog.show(getFragmentManager(), null);
    }

    @Override
    public void onClick(View v) {
        // Each row first reports a click with its name through TBS.Page, then performs its action.
        // Unknown ids do nothing.
        switch (v.getId()) {
            case R.id.lyt_upload_list:
                TBS.Page.buttonClicked("UploadList");
                openUploadList();
                break;
            case R.id.lyt_share_list:
                TBS.Page.buttonClicked("ShareList");
                openShareList();
                break;
            case R.id.lyt_download_confirm:
                TBS.Page.buttonClicked("DownloadConfirm");
                toggleDownloadConfirm();
                break;
            case R.id.lyt_clean_cache:
                TBS.Page.buttonClicked("CleanCache");
                showCleanCacheDialog();
                break;
            case R.id.lyt_check_update:
                TBS.Page.buttonClicked("CheckUpdate");
                checkUpdate();
                break;
            case R.id.lyt_recommand:
                TBS.Page.buttonClicked("Recommand");
                openRecommand();
                break;
            case R.id.lyt_feedback:
                TBS.Page.buttonClicked("Feedback");
                openFeedback();
                break;
            case R.id.lyt_about:
                TBS.Page.buttonClicked("About");
                openAbout();
                break;
            case R.id.btn_logout:
                TBS.Page.buttonClicked("Logout");
                showLogoutDialog();
                break;
            case R.id.lyt_capacity:
                TBS.Page.buttonClicked("ShowCapacity");
                openCapacity();
                break;
            default:
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getSherlockActivity();
        // Everything the later callbacks use is captured here once: the activity, loader manager,
        // action bar, account data, preferences, throttle and image options.
        loaderManager = getLoaderManager();
        actionBar = getActionBar();
        accountController = AccountController.getInstance();
        userInfo = accountController.getUser();
        taskId = accountController.getUserId();
        preferences = accountController.getPreferences();
        refreshTask = new FeedbackThrottle();

        imageLoader = ImageLoader.getInstance();

        // The stub, empty-URI and failure cases all show the default portrait. Images are cached
        // in memory and on disc and drawn by CircleBitmapDisplayer.
        optionsBuilder = new DisplayImageOptions.Builder()
                                                           .cacheInMemory(true).cacheOnDisc(true)
                                                           .showStubImage(R.drawable.ic_common_portrait)
                                                           .showImageForEmptyUri(R.drawable.ic_common_portrait)
                                                           .showImageOnFail(R.drawable.ic_common_portrait)
                                                           .displayer(new CircleBitmapDisplayer());
        setHasOptionsMenu(true);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // Both loader ids get a CapacityLoader. The id and this fragment are passed to it.
        Loader<Object> loader = new CapacityLoader(this, activity, id);

        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_preference, container, false);

        // This is the PullToRefreshLayout. It wraps the children and is used to
        // track if the user is pulling down.
        refreshLayout = (PullToRefreshLayout) ViewUtils.findViewInView(rootView, R.id.ptr_layout);

        // We can now setup the PullToRefreshLayout
        ActionBarPullToRefresh.from(getActivity())
                                                         .allChildrenArePullable()
                                                         .listener(this)
                                                         .setup(refreshLayout);

        avatarView = (ImageView) ViewUtils.findViewInView(rootView, R.id.iv_avatar);
        nameView = (TextView) ViewUtils.findViewInView(rootView, R.id.tv_name);
        // Shows an empty name when AccountController has no user.
        nameView.setText((null == userInfo) ? "" : userInfo.getNick());
        capacityBar = (ProgressBar) ViewUtils.findViewInView(rootView, R.id.pgb_personal_capacity);
        capacityView = (TextView) ViewUtils.findViewInView(rootView, R.id.tv_personal_capacity);
        confirmDownloadCheck = (CheckBox) ViewUtils.findViewInView(rootView, R.id.chk_confirm_download);
        versionView = (TextView) ViewUtils.findViewInView(rootView, R.id.tv_version);
        cacheSizeView = (TextView) ViewUtils.findViewInView(rootView, R.id.tv_cache_size);

        ViewUtils.findViewInView(rootView, R.id.lyt_capacity).setOnClickListener(this);
        ViewUtils.findViewInView(rootView, R.id.lyt_upload_list).setOnClickListener(this);
        ViewUtils.findViewInView(rootView, R.id.lyt_share_list).setOnClickListener(this);
        ViewUtils.findViewInView(rootView, R.id.lyt_download_confirm).setOnClickListener(this);
        ViewUtils.findViewInView(rootView, R.id.lyt_clean_cache).setOnClickListener(this);
        ViewUtils.findViewInView(rootView, R.id.lyt_check_update).setOnClickListener(this);
        ViewUtils.findViewInView(rootView, R.id.lyt_recommand).setOnClickListener(this);
        ViewUtils.findViewInView(rootView, R.id.lyt_feedback).setOnClickListener(this);
        ViewUtils.findViewInView(rootView, R.id.lyt_about).setOnClickListener(this);
        ViewUtils.findViewInView(rootView, R.id.btn_logout).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Loaders are destroyed together with the views, so no result reaches views that are gone.
        // onResume restarts them through refresh.
        loaderManager.destroyLoader(1);
        loaderManager.destroyLoader(2);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // Any finished load, from either id, ends the pull-to-refresh indicator.
        refreshLayout.setRefreshComplete();
        CapacityResult result = (CapacityResult) data;
        switch (loader.getId()) {
            // Only loader 1's result is checked. A non-null capacity is reported to the throttle,
            // and a null one shows a failure toast. updateCapacity runs in every case.
            case 1:
                if (result.capacity != null) {
                    refreshTask.process(null);
                } else {
                    ToastUtils.showToastRes(activity, R.string.refresh_profile_capacity_failed);
                }

                break;
        }

        updateCapacity(result);
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up finishes the activity held since onCreate. Other items go to the superclass.
                activity.finish();

                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onRefreshStarted(View view) {
        // Pull-to-refresh forces loader 1 regardless of the throttle, provided there is network.
        refresh(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateActionBar();

        updateProfile();
        // An unforced refresh: the profile and loader 2 update on every resume, while the capacity
        // reload follows the throttle.
        refresh(false);
    }
}
