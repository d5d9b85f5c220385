/*
 * Shows the images or videos of one album in a grid, where the user ticks files and the chosen
 * paths are returned to the calling activity. onCreateView reads the arguments (tip text, path,
 * file category, album), installs a custom action bar whose title shows the selection count, and
 * starts a cursor loader chosen by category. The finished cursor is handed to ImageGridAdapter.
 * Taps toggle selection in the adapter, refreshSelectionCount keeps the title in step, and the
 * title's popup selects or clears everything. The OK item gathers the selected paths into the
 * result intent and finishes the activity.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.commons.util.ViewUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.fragment.BasicSherlockFragment;
import com.alibaba.yunpan.controller.explorer.MediaStoreHelper;
import com.alibaba.yunpan.enums.FileCategory;
import com.alibaba.yunpan.widget.ActionMenu;
import com.alibaba.yunpan.widget.BackPressListener;
import com.alibaba.yunpan.widget.LoadStatus;
import com.alibaba.yunpan.widget.StatusLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ScrollYDelegate;

public class PickImageOrVideoFragment extends BasicSherlockFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks, OnRefreshListener, BackPressListener {

    /**
     * Defaults to All, which makes loadMedia pick the image loader; it is replaced from the
     * file_category argument when arguments exist.
     */
    FileCategory category = FileCategory.All;
    private String currentPath;
    /**
     * Taken from the albumInfo argument that the album list adds when an album is tapped.
     */
    MediaStoreHelper.AlbumInfo album;

    SherlockFragmentActivity activity;
    ImageLoader imageLoader;

    private LoaderManager loaderManager;
    private ActionBar actionBar;
    private ImageGridAdapter adapter;

    private PullToRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private TextView tipBar;
    private TextView selectedCountView;
    private GridView gridView;

    /**
     * Registered in onCreateView and unregistered in onDestroy.
     */
    private final BroadcastReceiver mediaReceiver = new MediaMountReceiver(this);

    /**
     * The bundle is stored as given; the album list passes a copy of its own arguments with
     * albumInfo added.
     */
    public static PickImageOrVideoFragment newInstance(Bundle bundle) {
        PickImageOrVideoFragment fragment = new PickImageOrVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Built from a menu resource and anchored to the tapped view. Choices come back through
     * onActionItemSelected.
     */
    private void showPopupMenu(View anchorView) {
        MenuBuilder menuBuilder = new MenuBuilder(activity);
        activity.getSupportMenuInflater().inflate(R.menu.bar_selected_file, menuBuilder);
        ActionMenu actionMenu = new ActionMenu(activity, menuBuilder, anchorView);
        actionMenu.setListener(this);
        actionMenu.show();
    }

    /**
     * Reads the count from the adapter, so it must run only after onCreateView has built the
     * adapter. With 0 the title shows the select prompt; with 3 it shows the count string
     * formatted with 3.
     */
    final void refreshSelectionCount() {
        int count = adapter.getSelectedCount();
        if (count == 0) {
            selectedCountView.setText(R.string.upload_tilte_select_file);
        } else {
            selectedCountView.setText(getString(R.string.upload_tilte_selected_count, count));
        }

    }

    final void loadMedia() {
        // loader id 12 loads videos, 11 loads images
        int id;
        // Only Video selects 12; every other category, including the default All, uses 11.
        if (category == FileCategory.Video) {
            id = 12;
        }
        else {
            id = 11;
        }
        // restartLoader drops any earlier result, so each pull-to-refresh queries again rather
        // than reusing the old cursor.
        loaderManager.restartLoader(id, null, this);
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
        refreshLayout.setRefreshComplete();
        // A null cursor is also handed to the adapter, and the status is then reported as no
        // result.
        adapter.changeCursor(data);
        if (data == null || data.getCount() == 0) {
            statusLayout.setStatus(LoadStatus.NO_RESULT);
        } else {
            statusLayout.setStatus(LoadStatus.FINISH);
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public boolean onActionItemSelected(MenuItem item) {
        // Handles choices from the popup opened on the title; both handled cases update the title
        // count after changing the adapter's selection.
        switch (item.getItemId()) {
            case R.id.menu_action_select_all:
                if (adapter != null) {
                    adapter.selectAll();
                    refreshSelectionCount();
                }
                break;
            case R.id.menu_action_unselect_all:
                if (adapter != null) {
                    adapter.unselectAll();
                    refreshSelectionCount();
                }
                break;

            default:
                break;
        }
        // Returns false in every case, including the two it handles.
        return false;
    }

    @Override
    @SuppressLint("InlinedApi")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_home_as_up:
                // Up first lets onBackPressed consume the press. The activity finishes only
                // when it returns false.
                if (!onBackPressed()) {
                    activity.finish();
                }
                break;

            // Tapping the count title opens the select-all and unselect-all popup anchored to that
            // title.
            case R.id.tv_title_selectedcount:
                showPopupMenu(view);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getSherlockActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Ids 11 and 12 both get this loader type; the id is not read here.
        return new MediaCursorLoader(this, activity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.bar_ok_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pick_image_video, container, false);

        loaderManager = getLoaderManager();
        imageLoader = ImageLoader.getInstance();
        actionBar = getActionBar();
        actionBar.setDisplayOptions(
                ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.widget_actionbar_custom_pick_file);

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
        // Paired with the unregister in onDestroy, not in onDestroyView.
        activity.registerReceiver(mediaReceiver, f);

        gridView = (GridView) ViewUtils.findViewInView(view, R.id.gv_grid_view);
        gridView.setOnItemClickListener(this);

        adapter = new ImageGridAdapter(this, activity);
        gridView.setAdapter(adapter);

        tipBar = (TextView) ViewUtils.findViewInView(view, R.id.tv_top_tip_bar);

        View customView = actionBar.getCustomView();

        ViewUtils.findViewInView(customView, R.id.btn_home_as_up).setOnClickListener(this);
        selectedCountView = (TextView) ViewUtils.findViewInView(customView, R.id.tv_title_selectedcount);
        selectedCountView.setOnClickListener(this);
        selectedCountView.setText(R.string.upload_tilte_select_file);

        statusLayout = (StatusLayout) ViewUtils.findViewInView(view, R.id.lyt_status);
        gridView.setEmptyView(statusLayout);
        statusLayout.setNoResultTip(getString(R.string.no_files_to_pick));
        // Set here because loadMedia, unlike the album list's loadAlbums, does not set the loading
        // state itself.
        statusLayout.setStatus(LoadStatus.LOADING);

        Bundle args = getArguments();
        if (args != null) {
            // Without a top_tip the tip bar is hidden rather than left blank.
            if (args.containsKey("top_tip")) {
                ViewUtils.setTextSafe(tipBar, args.getString("top_tip"));
            } else {
                ViewUtils.setVisible(tipBar, false);
            }
            currentPath = args.getString("CURRENT_PATH");
            // Read before loadMedia below, so the loader id matches the category.
            category = FileCategory.fromNameIgnoreCase(args.getString("file_category"));

            album = args.getParcelable("albumInfo");
        }
        loadMedia();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(mediaReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Each tap flips the selection at that position, so tapping the same item twice clears it
        // again.
        adapter.toggleSelection(position);
        refreshSelectionCount();

    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_ok) {
            Intent intent = new Intent();
            List<SelectedFile> list = adapter.getSelectedFiles();
            // With nothing selected, only a toast is shown and the screen stays open; the item is
            // still reported as handled.
            if (list == null || list.isEmpty()) {
                ToastUtils.showToastRes(activity, R.string.pls_select_file);
            } else {
                ArrayList<String> filePaths = new ArrayList<String>();
                for (SelectedFile file : list) {
                    // Null entries are skipped, so the result can hold fewer paths than the list
                    // has entries.
                    if (file != null) {
                        filePaths.add(file.path);
                    }
                }
                // The caller reads the paths under pick_file_result from the intent returned with
                // RESULT_OK.
                intent.putStringArrayListExtra("pick_file_result", filePaths);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }

            return true;
        }
        else if (item.getItemId() == android.R.id.home) {
            // Same rule as the custom up button: finish only if onBackPressed did not consume
            // it.
            if (!onBackPressed()) {
                activity.finish();
            }
        }
        // Items other than OK, including home after the back handling above, are also passed to
        // the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

    }

    @Override
    public void onRefreshStarted(View view) {
        loadMedia();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume brings the title count back in step with the adapter's selection
        // when the screen returns to the foreground.
        refreshSelectionCount();

    }

}
