/*
 * Lists the device's media albums and lets the user pick one to browse. onCreateView wires up the
 * list, pull-to-refresh and a receiver for storage mount and unmount broadcasts, then starts
 * loader 10. The AlbumLoader result arrives in onLoadFinished and is copied into the albums list
 * that the AlbumAdapter reads. A pull restarts the same loader. Tapping an album replaces the
 * screen's content with PickImageOrVideoFragment, passing this fragment's arguments plus the
 * chosen album, and pushes that change onto the back stack.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.commons.util.ViewUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.fragment.BasicSherlockFragment;
import com.alibaba.yunpan.controller.explorer.MediaStoreHelper;
import com.alibaba.yunpan.widget.LoadStatus;
import com.alibaba.yunpan.widget.StatusLayout;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ScrollYDelegate;

public class PickAlbumFragment extends BasicSherlockFragment
        implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks, OnRefreshListener {

    /**
     * Read from the pick_video argument in onCreateView before the first load, and stays false
     * when the fragment has no arguments.
     */
    boolean pickVideo = false;
    SherlockFragmentActivity activity;
    private LoaderManager loaderManager;

    private ActionBar actionBar;
    private AlbumAdapter adapter;

    private PullToRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private TextView tipBar;
    private ListView listView;

    /**
     * Shared with the AlbumAdapter by reference, so it is only cleared and refilled, never
     * replaced; the adapter shows the changes after notifyDataSetChanged.
     */
    private List<MediaStoreHelper.AlbumInfo> albums = new ArrayList<MediaStoreHelper.AlbumInfo>();

    /**
     * Registered on the activity in onCreateView and unregistered in onDestroyView.
     */
    private final BroadcastReceiver mediaReceiver = new AlbumMountReceiver(this);

    /**
     * A null bundle is replaced by an empty one, so the returned fragment always has arguments
     * carrying pick_video; any keys already in the given bundle travel on to the media grid when
     * an album is tapped.
     */
    public static PickAlbumFragment newInstance(Bundle bundle, boolean pickVideo) {
        PickAlbumFragment fragment = new PickAlbumFragment();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("pick_video", pickVideo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shows the loading state, then restarts loader 10 so that a pull-to-refresh discards the old
     * result and queries again instead of reusing it.
     */
    final void loadAlbums() {
        statusLayout.setStatus(LoadStatus.LOADING);
        loaderManager.restartLoader(10, null, this);
    }

    public void onAlbumsLoaded(Loader<List<MediaStoreHelper.AlbumInfo>> loader, List<MediaStoreHelper.AlbumInfo> data) {
        refreshLayout.setRefreshComplete();
        // Cleared first so that a refresh returning nothing leaves the list empty, and the status
        // layout, which is the list's empty view, shows the no-result tip.
        albums.clear();
        if (data == null || data.isEmpty()) {
            statusLayout.setStatus(LoadStatus.NO_RESULT);
        } else {
            statusLayout.setStatus(LoadStatus.FINISH);
            albums.addAll(data);
            // The albums list now holds its own copy, and the list delivered by the loader is
            // emptied.
            data.clear();
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getSherlockActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public Loader<List<MediaStoreHelper.AlbumInfo>> onCreateLoader(int id, Bundle args) {
        return new AlbumLoader(this, activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pick_album, container, false);

        loaderManager = getLoaderManager();
        actionBar = getActionBar();
        actionBar.setDisplayOptions(
                ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setTitle(R.string.demo_sessions_title);
        // This title replaces the one set on the line above.
        actionBar.setTitle(R.string.album);

        refreshLayout = (PullToRefreshLayout) ViewUtils.findViewInView(view, R.id.ptr_layout);
        ActionBarPullToRefresh.from(activity)
                               .useViewDelegate(StatusLayout.class, new ScrollYDelegate())
                               .allChildrenArePullable()
                               .listener(this)
                               // Finally commit the setup to our PullToRefreshLayout
                               .setup(refreshLayout);

        IntentFilter f = new IntentFilter();
        f.addAction(Intent.ACTION_MEDIA_MOUNTED);
        f.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        f.addDataScheme("file");
        // Unregistered in onDestroyView.
        activity.registerReceiver(mediaReceiver, f);

        listView = (ListView) ViewUtils.findViewInView(view, R.id.lv_album_list);
        listView.setOnItemClickListener(this);

        adapter = new AlbumAdapter(this, activity, albums);
        listView.setAdapter(adapter);

        tipBar = (TextView) ViewUtils.findViewInView(view, R.id.tv_top_tip_bar);
        tipBar.setText(R.string.pls_choice_album);
        statusLayout = (StatusLayout) ViewUtils.findViewInView(view, R.id.lyt_status);
        // With the empty view set, the status layout shows in place of the list while loading or
        // when no albums were found.
        listView.setEmptyView(statusLayout);
        statusLayout.setNoResultTip(getString(R.string.no_files_to_pick));

        Bundle args = getArguments();
        if (args != null) {
            pickVideo = args.getBoolean("pick_video", false);
        }
        // Runs each time the view is created, so the albums are queried again whenever the view is
        // rebuilt.
        loadAlbums();
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // unregisterReceiver throws if the receiver is not registered; the exception is caught
            // and only logged so that the view teardown still completes.
            activity.unregisterReceiver(mediaReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object obj = adapterView.getAdapter().getItem(position);
        // Only AlbumInfo items open an album; any other item is ignored.
        if (obj != null && obj instanceof MediaStoreHelper.AlbumInfo) {
            MediaStoreHelper.AlbumInfo albumInfo = (MediaStoreHelper.AlbumInfo) obj;
            // A copy of the arguments is used so this fragment's own bundle is left unchanged,
            // while the new fragment still inherits pick_video and any caller keys.
            Bundle bundle = new Bundle(getArguments());
            bundle.putParcelable("albumInfo", albumInfo);
            PickImageOrVideoFragment fragment = PickImageOrVideoFragment.newInstance(bundle);
            FragmentManager fm = getFragmentManager();
            // commitAllowingStateLoss avoids an exception if the state was already saved, and
            // executePendingTransactions applies the replace at once rather than on a later pass.
            fm.beginTransaction().replace(android.R.id.content, fragment).
                    addToBackStack(null).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }

    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The cast holds because onCreateLoader only ever builds an AlbumLoader.
        onAlbumsLoaded(loader, (List<MediaStoreHelper.AlbumInfo>) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the whole activity rather than popping back to a previous screen.
            activity.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefreshStarted(View view) {
        loadAlbums();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
