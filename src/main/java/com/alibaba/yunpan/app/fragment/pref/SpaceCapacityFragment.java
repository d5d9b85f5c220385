/*
 * Shows the user's avatar, nickname and personal storage use, with a list of group spaces below,
 * and refreshes them by pull-to-refresh. Each resume and each pull restarts the local loader so
 * cached data appears. When the pull is manual, or the throttle says a refresh is due, it also
 * restarts the online loader, which refreshes from the server first. Both loaders report to
 * handleLoadResult, which stops the spinner and records a successful online refresh. It then
 * splits the list into personalCapacity and the group rows behind the adapter.
 */
package com.alibaba.yunpan.app.fragment.pref;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.commons.util.ViewUtils;
import com.alibaba.commons.widgets.CircleBitmapDisplayer;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.fragment.BasicSherlockFragment;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.ResultProcessor;
import com.alibaba.yunpan.controller.feedback.FeedbackThrottle;
import com.alibaba.yunpan.controller.trans.TransTaskFactory;
import com.alibaba.yunpan.controller.trans.TransTaskInfo;
import com.alibaba.yunpan.database.entity.SpaceCapacity;
import com.alibaba.yunpan.database.entity.SpaceCapacity.SpaceCapacityType;
import com.alibaba.yunpan.database.entity.UserInfo;
import com.alibaba.yunpan.widget.adapter.capacity.CapacityFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class SpaceCapacityFragment extends BasicSherlockFragment implements
        LoaderCallbacks, View.OnClickListener, OnRefreshListener {

    /**
     * Loader ids, passed straight to CapacityListLoader as its load type: 1 refreshes from the
     * server and then reads the database, while 2 only reads.
     */
    static final int ID_CAPACITY_ONLINE = 1;

    static final int ID_CAPACITY_LOCAL = 2;

    protected PullToRefreshLayout pullToRefreshLayout;

    private SherlockFragmentActivity activity;
    private LoaderManager loaderManager;
    private ActionBar actionBar;

    private AccountController controller;
    private UserInfo user;
    /**
     * Package-private because CapacityListLoader reads it to query capacities for this user.
     */
    long userId;

    /**
     * A FeedbackThrottle whose validate result decides whether an automatic server refresh runs.
     */
    private ResultProcessor<Void> refreshTask;

    private ImageView avatarView;
    private TextView nameView;
    private ProgressBar progressBar;
    private TextView capacityText;
    private TextView groupSpaceText;
    private ImageLoader imageLoader;
    private DisplayImageOptions.Builder optionsBuilder;
    private ListView listView;
    private CapacityFormatter adapter;
    private SpaceCapacity personalCapacity;
    /**
     * This same instance is handed to the adapter in onCreateView, and applyCapacities clears and
     * refills it in place.
     */
    private List<SpaceCapacity> capacities = new ArrayList<SpaceCapacity>();

    /**
     * Keeps the last screen when the list is null or empty, as after a failed online load.
     * Otherwise each PERSONAL entry is cloned into personalCapacity, TRIBE entries go to
     * capacities, and other types are dropped. For example, [PERSONAL, TRIBE a, TRIBE b] gives a
     * personalCapacity clone, capacities [a, b] and a visible group heading.
     */
    private void applyCapacities(List<SpaceCapacity> capacityList) {
        if (capacityList == null || capacityList.isEmpty()) return;

        capacities.clear();
        for (Iterator<SpaceCapacity> iterator = capacityList.iterator(); iterator.hasNext();) {
            SpaceCapacity space = iterator.next();
            if (space.getType() == SpaceCapacityType.PERSONAL.getCode()) {
                personalCapacity = (SpaceCapacity) space.clone();
                iterator.remove();
                continue;
            }
            if (space.getType() == SpaceCapacityType.TRIBE.getCode()) {
                capacities.add(space);
            }
        }
        // Empties the loader's own list; the kept tribe entries live on in capacities.
        capacityList.clear();

        refreshCapacityViews();
    }

    /**
     * Reloads the cached capacities and, when asked or when due, fetches them from the server.
     */
    private void refreshCapacities(boolean isManual) {
        // The local loader always restarts so cached rows show at once; validate only gates the
        // server refresh.
        boolean validate = refreshTask.validate(null);
        loaderManager.restartLoader(ID_CAPACITY_LOCAL, null, this);
        // From onResume, isManual is false, so only the local load runs unless the throttle
        // reports a refresh is due.
        if (!isManual && !validate) return;

        // No online load will run to stop the pull spinner, so it is stopped here.
        if (!checkNetwork()) {
            pullToRefreshLayout.setRefreshComplete();
            return;
        }
        // restartLoader starts a new load even when this id has already delivered a result.
        loaderManager
            .restartLoader(ID_CAPACITY_ONLINE, null, this);
    }

    public static SpaceCapacityFragment newInstance() {
        return new SpaceCapacityFragment();
    }

    private void setupActionBar() {
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setTitle(R.string.profile_capacity);
    }

    /**
     * LoadAvatar
     */
    private void loadAvatar() {
        // optionsBuilder is reused on every resume, and each call attaches a fresh task info
        // before building the options.
        String accessToken = AccountController.getInstance().getAccessTokenValue();
        /* 构造TransTaskInfo任务信息类 */
        TransTaskInfo transTaskInfo = TransTaskFactory.createThumbnailTaskInfo(userId, accessToken);
        /* 构造图片显示参数并传递transTaskInfo信息 */
        DisplayImageOptions options = optionsBuilder.extraForDownloader(transTaskInfo).build();
        /* 调用ImageLoader显示图片，并使用transTaskInfo.getRemoteURL()作为URI */
        imageLoader.displayImage(transTaskInfo.getRemoteURL(), avatarView, options);
    }

    /**
     * refreshCapacityViews
     */
    private void refreshCapacityViews() {
        /* 设置容量进度条 */
        progressBar.setProgress(CapacityFormatter.getUsagePercent(personalCapacity));
        /* 设置容量显示 */
        String capacityDisplay = CapacityFormatter.getCapacityText(activity, personalCapacity);
        capacityText.setText(capacityDisplay);

        // The adapter reads the capacities list that applyCapacities just refilled.
        adapter.notifyDataSetChanged();

        // The group heading is hidden when there are no tribe rows.
        if (adapter.getCount() == 0) {
            ViewUtils.setVisible(groupSpaceText, false);
        }
        else {
            ViewUtils.setVisible(groupSpaceText, true);
        }
    }

    public void handleLoadResult(Loader<List<SpaceCapacity>> loader, List<SpaceCapacity> capacityList) {

        // The spinner stops for either loader, since the pull may have started both.
        pullToRefreshLayout.setRefreshComplete();

        int loaderId = loader.getId();
        // Only online results are judged. A null or empty one shows a failure toast and skips
        // refreshTask.process.
        if (loaderId == ID_CAPACITY_ONLINE) {
            if (capacityList == null || capacityList.isEmpty()) {
                ToastUtils.showToastRes(activity, R.string.refresh_profile_capacity_failed);
            }
            else {
                // 成功刷新容量列表信息，更新刷新状态
                refreshTask.process(null);
            }
        }

        // Local results and failed online results both go through here, and empty lists leave the
        // screen unchanged.
        applyCapacities(capacityList);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getSherlockActivity();
        loaderManager = getLoaderManager();
        actionBar = getActionBar();

        controller = AccountController.getInstance();
        user = controller.getUser();
        userId = controller.getUserId();

        // The throttle is created once per fragment instance and kept across resumes.
        refreshTask = new FeedbackThrottle();

        // 异步加载头像
        imageLoader = ImageLoader.getInstance();
        // Kept as a builder rather than built options, because loadAvatar adds a per-user extra
        // each time.
        optionsBuilder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showStubImage(R.drawable.ic_common_portrait)
                .showImageForEmptyUri(R.drawable.ic_common_portrait)
                .showImageOnFail(R.drawable.ic_common_portrait)
                .displayer(new CircleBitmapDisplayer())
        ;

        // Needed so the home-as-up tap reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public Loader<List<SpaceCapacity>> onCreateLoader(int id, Bundle args) {
        // The loader id becomes the load type, which links ID_CAPACITY_ONLINE and
        // ID_CAPACITY_LOCAL to their behaviour.
        return new CapacityListLoader(this, activity, id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preference_capacity, container, false);
        
        pullToRefreshLayout = ViewUtils.findViewInView(view, R.id.ptr_layout);
        // Every child can start the pull, and onRefreshStarted receives it.
        ActionBarPullToRefresh.from(getActivity())
                .allChildrenArePullable()
                .listener(this)
                .setup(pullToRefreshLayout);
        
        avatarView = ViewUtils.findViewInView(view, R.id.iv_avatar);
        nameView = ViewUtils.findViewInView(view, R.id.tv_name);
        // With no stored user the name shows blank.
        nameView.setText(user == null ? "" : user.getNick());

        progressBar = ViewUtils.findViewInView(view, R.id.pgb_personal_capacity);

        capacityText = ViewUtils.findViewInView(view, R.id.tv_personal_capacity);

        groupSpaceText = ViewUtils.findViewInView(view, R.id.tv_group_space);
        listView = ViewUtils.findViewInView(view, R.id.lv_spacelist);
        adapter = new CapacityFormatter(getActivity(), capacities);
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Destroying both loaders stops them delivering results to views that no longer exist.
        loaderManager.destroyLoader(ID_CAPACITY_ONLINE);
        loaderManager.destroyLoader(ID_CAPACITY_LOCAL);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Every loader here is a CapacityListLoader, so data is a List<SpaceCapacity> or null.
        handleLoadResult(loader, (List<SpaceCapacity>) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home : 
                // The up arrow closes the whole hosting activity.
                activity.finish();
                
                return true;
            default :
                
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRefreshStarted(View view) {
        // A manual pull always asks the server, whatever the throttle says.
        refreshCapacities(true);
        
    }

    @Override
    public void onResume() {
        super.onResume();

        setupActionBar();

        loadAvatar();

        // Runs on every resume, hitting the server only when the throttle allows.
        refreshCapacities(false);
    }

}
