/*
 * Shows the details of the current demo: its ID, file name, page count, current page, time left
 * before expiry, creation and modification times, and session count. Each time the fragment
 * resumes, getPageName sends a "listDemoSession" request for the shared DemoData.demo, with a
 * DemoDetailCallback bound to this fragment. showDemo fills the views from a Demo and from the
 * shared DemoData.demoFile, so it must run only after onCreateView has bound them. The detail
 * source passed to newInstance decides whether the scan and back-to-demo menu is offered; those
 * items open another activity and then finish the host.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.activity.BasicSherlockFragmentActivity;
import com.alibaba.yunpan.app.activity.demo.DemoActivity;
import com.alibaba.yunpan.app.activity.demo.DemoCameraActivity;
import com.alibaba.yunpan.app.activity.demo.DemoSessionsActivity;
import com.alibaba.yunpan.app.fragment.BasicSherlockFragment;
import com.alibaba.yunpan.bean.demo.Demo;
import com.alibaba.yunpan.bean.demo.DemoData;
import com.alibaba.yunpan.bean.demo.DemoFile;
import com.alibaba.yunpan.controller.demo.DemoRequest;
import com.alibaba.yunpan.utils.YpFileUtils;
import com.taobao.statistic.TBS;

import java.util.Date;

import org.apache.commons.lang.time.DateFormatUtils;

/**
 * 演示详情页
 */
public class DemoDetailFragment extends BasicSherlockFragment implements View.OnClickListener {

    /** 参数，详情来源，传递时的Key值 */
    private static final String EXTRA_DETAIL_SOURCE = "detailSource";
    /** 参数，详情来源-演示页 */
    public static final int DETAIL_SOURCE_DEMO_PAGE = 1;

    /**
     * Cached in onCreate and used to finish the host activity from menu actions; the cast requires
     * a BasicSherlockFragmentActivity host.
     */
    private BasicSherlockFragmentActivity activity;

    /** 参数，记录进入的方式
     * @see #DETAIL_SOURCE_DEMO_PAGE */
    private int detailSource;

    // 详情页的控件
    private TextView demoIdView;
    private TextView fileNameView;
    private TextView totalPagesView;
    private TextView pageNumberView;
    private TextView expireTimeView;
    private TextView createTimeView;
    private TextView modifyTimeView;
    private TextView sessionCountView;
    private ViewGroup sessionListLayout;

    /** Use this factory method to create a DemoDetailFragment instance.
     * @param detailSource 参数，记录进入页面的地点 */
    @SuppressWarnings("SameParameterValue")
    public static DemoDetailFragment newInstance(int detailSource) {
        // The source is kept in the arguments bundle rather than a field so that the framework
        // hands it back when it re-creates the fragment.
        DemoDetailFragment fragment = new DemoDetailFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_DETAIL_SOURCE, detailSource);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to re-instantiate the fragment; state
     * comes only through the arguments set by newInstance.
     */
    public DemoDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BasicSherlockFragmentActivity) getActivity();
        Bundle args = getArguments();
        if(args != null) {
            // A missing key, or no arguments at all, yields 0. Because that differs from
            // DETAIL_SOURCE_DEMO_PAGE, the menu is then inflated.
            detailSource = args.getInt(EXTRA_DETAIL_SOURCE, 0);
        } else {
            detailSource = 0;
        }
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // When opened from the demo page, no extra items are added, so only the Up button remains
        // in the bar.
        if(detailSource != DETAIL_SOURCE_DEMO_PAGE) {
            inflater.inflate(R.menu.bar_demo_detail_menu, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_demo_detail, container, false);
        setupActionBar();
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        demoIdView = (TextView) rootView.findViewById(R.id.demo_id);
        fileNameView = (TextView) rootView.findViewById(R.id.demo_file_name);
        totalPagesView = (TextView) rootView.findViewById(R.id.demo_total_pages);
        pageNumberView = (TextView) rootView.findViewById(R.id.demo_page_number);
        expireTimeView = (TextView) rootView.findViewById(R.id.demo_expire_time);
        createTimeView = (TextView) rootView.findViewById(R.id.demo_create_time);
        modifyTimeView = (TextView) rootView.findViewById(R.id.demo_modify_time);
        sessionCountView = (TextView) rootView.findViewById(R.id.demo_session_count);
        sessionListLayout = (ViewGroup) rootView.findViewById(R.id.lyt_demo_session_list);
        // Tapping anywhere in the session list area goes to onClick, which opens
        // DemoSessionsActivity.
        sessionListLayout.setOnClickListener(this);
    }

    private void setupActionBar() {
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setTitle(R.string.demo_detail);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // Up finishes the whole host activity instead of popping a fragment.
            case android.R.id.home:
                activity.finish();
                break;
            case R.id.action_scan:
                // 回到摄像头监听页面
                TBS.Page.buttonClicked("Scan");
                // The camera screen is started before finishing, so this detail screen is not left
                // behind it on the back stack.
                openCamera();
                activity.finish();
                break;
            case R.id.action_backto_demo:
                // 回到演示页
                TBS.Page.buttonClicked("BackToDemo");
                openDemoActivity();
                activity.finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openCamera() {
        startActivity(DemoCameraActivity.createIntent(getActivity(), true));
    }

    private void openDemoActivity() {
        startActivity(DemoActivity.createIntent(getActivity()));
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.lyt_demo_session_list:
                startActivity(DemoSessionsActivity.createIntent(getActivity()));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request is re-sent on every resume, so the details refresh whenever the screen
        // returns to the foreground.
        getPageName();
    }
    /** 显示预览参数 */
    public void showDemo(Demo demo) {
        // 刚进入时，更新Demo相关信息
        final DemoFile demoFile = DemoData.demoFile;
        // Demo ID
        demoIdView.setText(demo.getDemoId());

        // Demo 文件名
        final String fileName = YpFileUtils.joinNameAndExtension(demoFile.getFileName(), demoFile.getFileExtension());
        // The file name comes from the shared DemoData.demoFile, not from the demo argument, so
        // that field must be set before this runs.
        fileNameView.setText(fileName);
        // 总页数
        totalPagesView.setText(demo.getTotalPages() + "");
        // 当前页码
        pageNumberView.setText(demo.getDemoPage() + "");
        // 过期时间：最后修改后一小时
        Date now = new Date();
        // Expiry is one hour after the last modification, and the remaining whole minutes are
        // truncated by integer division. Example: modified 15 min 30 s ago gives (3600000 -
        // 930000) / 60000 = 44. Once past expiry the count goes negative and is passed as such to
        // the plural string.
        long expireInMinutes = (3600000L - now.getTime() + demo.getGmtModified().getTime()) / (60 * 1000);
        expireTimeView.setText(getResources().getQuantityString(
                R.plurals.demo_expire_minutes, (int) expireInMinutes, (int) expireInMinutes));
        // 创建时间
        createTimeView.setText(DateFormatUtils.format(demo.getDemoCreated(), "yyyy-MM-dd HH:mm:ss"));
        // 修改时间
        modifyTimeView.setText(DateFormatUtils.format(demo.getGmtModified(), "yyyy-MM-dd HH:mm:ss"));
        // 会话数量
        sessionCountView.setText(demo.getDemoSessionCount() + "");
    }

    public void getPageName() {
        // If no demo is loaded, nothing is sent and the views keep their layout defaults.
        if(DemoData.demo != null){
            // This overwrites the action on the shared demo object that other screens also send.
            DemoData.demo.setAction("listDemoSession");
            DemoRequest demoRequest = new DemoRequest(getActivity());
            DemoDetailCallback callback = new DemoDetailCallback(this, getActivity());
            demoRequest.sendDemo(DemoData.demo.getSpaceId(), DemoData.demo, callback);
        }
    }
}
