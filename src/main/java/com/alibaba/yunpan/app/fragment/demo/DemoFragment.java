/*
 * Remote control for a running demo: page navigation, scroll, fit and zoom adjustments, toggling
 * the viewer's page info, invitations, switching to another file, and opening related screens.
 * Most actions set an action string on a Demo object and send it with DemoRequest.sendDemo to the
 * current demo's space, sometimes with a callback bound to this fragment. The shared static
 * DemoData state decides how pages work: a demoImageIndex of -1 means the pages belong to one
 * server file, and any other value means each page is a separate file in demoImageFiles. The host
 * must be a DemoActivity. The simple panel is inflated in onCreateView, and the complex panel is
 * inflated lazily on first use.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.RotateDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.commons.util.ViewUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.activity.demo.DemoActivity;
import com.alibaba.yunpan.app.activity.demo.DemoCameraActivity;
import com.alibaba.yunpan.app.activity.demo.DemoDetailActivity;
import com.alibaba.yunpan.app.activity.explorer.ExplorerMode;
import com.alibaba.yunpan.app.activity.explorer.FileChooserActivity;
import com.alibaba.yunpan.app.fragment.BasicSherlockFragment;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.bean.demo.Demo;
import com.alibaba.yunpan.bean.demo.DemoData;
import com.alibaba.yunpan.bean.demo.DemoFile;
import com.alibaba.yunpan.bean.explorer.ExplorerParam;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.DownloadPath;
import com.alibaba.yunpan.controller.demo.DemoRequest;
import com.alibaba.yunpan.controller.demo.DemoUtils;
import com.alibaba.yunpan.enums.SelectMode;
import com.alibaba.yunpan.http.PostApi;
import com.alibaba.yunpan.utils.YpFileUtils;
import com.taobao.statistic.TBS;

import java.util.ArrayList;

/**
 * Suppresses the lint warning for String.format calls that use the default locale, as in zoomJson
 * and updateTitle.
 */
@SuppressLint("DefaultLocale")
public class DemoFragment extends BasicSherlockFragment implements View.OnClickListener, View.OnTouchListener {

    /** 用于选择另一个文件 */
    private static final int REQ_START_OPEN_DEMO_EDITOR = 552;

    /**
     * Null until the complex panel is first inflated in showComplexControls.
     */
    ImageButton infoButton;

    Activity activity;

    /**
     * Per-activity demo data taken from DemoActivity in onActivityCreated. It holds the zoom
     * value, the target page and whether info is hidden on the viewer.
     */
    DemoData demoPlayer;

    long userId;

    /**
     * Created once and reused, so repeated menu taps do not stack dialogs.
     */
    DialogFragment inviteDialog;

    String[] pageTitles;

    private ActionBar actionBar;

    /**
     * %f prints six decimals, so a zoom of 2.5 becomes "{zoom: 2.500000}".
     */
    private static String zoomJson(float zoom) {
        return String.format("{zoom: %1$f}", zoom);
    }

    private View simpleView, complexView;
    private View optionPanel;

    /**
     * Loaded in onCreate. Its level picks the rotation shown while a move button is pressed.
     */
    private RotateDrawable panelBackground;

    /** 设置控制面板背景的等级 */
    private void setPanelLevel(int ctrlId) {
        // A RotateDrawable level runs from 0 to 10000 across its configured angle range. Left =
        // 7500, right = 2500 and down = 5000 are quarter steps, and up (the default) stays at 0.
        int level = 0;
        switch(ctrlId) {
            case R.id.demo_go_left:
                level = 7500;
                break;
            case R.id.demo_go_right:
                level = 2500;
                break;
            case R.id.demo_go_down:
                level = 5000;
                break;
            default:
                break;
        }
        panelBackground.setLevel(level);
    }

    /** 调整页面属性 */
    private void adjustPage(String param) {
        // Mutates the shared DemoData.demo and sends it with no callback, so no response to an
        // adjustment is handled here.
        DemoData.demo.setAction("adjustPage");
        DemoData.demo.setPagePosition(param);
        new DemoRequest(activity).sendDemo(DemoData.demo.getSpaceId(), DemoData.demo,
                null);
    }

    /** 隐藏/显示对方的页码指示状态 */
    private void toggleDemoInfo(boolean hide) {
        // The requested state is passed by the caller; HideInfoCallback receives this fragment to
        // handle the reply.
        DemoData.demo.setAction(hide ? "hideDemoInfo" : "showDemoInfo");
        DemoRequest demoRequest = new DemoRequest(activity);
        HideInfoCallback hideInfoResponse = new HideInfoCallback(this, activity);
        demoRequest.sendDemo(DemoData.demo.getSpaceId(), DemoData.demo, hideInfoResponse);
    }

    /** 页码从1.. */
    final void gotoPage(int pageNum) {
        // Page numbers are 1-based. In server-file mode the viewer is told to jump; in image mode
        // a different file is loaded.
        if(DemoData.demoImageIndex == -1) { // 服务器文件用命令跳页
            gotoPageOnServer(pageNum);
        } else {    // 图片文件直接切换
            switchToImageFile(pageNum);
        }
    }

    /** 通知浏览器跳到指定页 */
    private void gotoPageOnServer(int pageNum) {
        // set to Server
        Demo demoPage = new Demo();
        // Only action, demo id, page and creation time are set on this request object. The space
        // id passed below is the current demo's space.
        demoPage.setAction("gotoPage");
        demoPage.setDemoId(DemoData.demo.getDemoId());
        demoPage.setDemoPage(pageNum);
        demoPage.setDemoCreated(DemoData.demo.getDemoCreated());

        // The local player records the target page before the server replies.
        demoPlayer.setToDemoPage(pageNum);

        DemoRequest demoRequest = new DemoRequest(activity);
        SaveDemoPageCallback pageResponse = new SaveDemoPageCallback(this, activity);
        demoRequest.sendDemo(DemoData.demo.getSpaceId(), demoPage, pageResponse);
    }

    /** 切换到指定页对应的图片文件 */
    private void switchToImageFile(int pageIdx) {
        // Converts the 1-based page to a 0-based list index: page 3 reads demoImageFiles.get(2).
        // Callers clamp the page to 1..totalPageCount().
        DemoFile demoFile = DemoData.demoImageFiles.get(pageIdx - 1);
        // The request starts from the current demo's JSON form, then its action, space, file and
        // version are overridden for the chosen image.
        Demo demo = Demo.newInstance(DemoData.demo.toJsonString());
        demo.setAction("switchDemo");
        demo.setSpaceId(DemoData.demo.getSpaceId());
        demo.setFileId(demoFile.getFileId());
        demo.setFileVersion(demoFile.getFileVersion());
        // The new file is opened at its own page 1, while DemoImagePageCallback receives pageIdx,
        // the page within the image set.
        demo.setDemoPage(1);
        new DemoRequest(activity).sendDemo(demo.getSpaceId(), demo, new DemoImagePageCallback(this, activity, pageIdx, demoFile));
    }

    /** 发送邮件邀请 */
    final void shareByEmail() {
        // The body is the invite text formatted with the file name, followed by a share URL built
        // from the base URL and the demo ID; a chooser lets the user pick the mail app.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.demo_email_invite_subject));
        String fileName = YpFileUtils.joinNameAndExtension(DemoData.demoFile.getFileName(), DemoData.demoFile.getFileExtension());
        String shareURL = DownloadPath.DEMO_SHARE_URL.getUrl() + DemoData.demo.getDemoId();
        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.demo_invite_text, fileName) + shareURL);
        emailIntent.setType("plain/text");
        startActivity(Intent.createChooser(emailIntent, null));
    }

    /** 通过短信分享 */
    final void shareBySms() {
        // Opens the messaging app through ACTION_VIEW with the MMS/SMS type, prefilling the same
        // invite text and URL through the "sms_body" extra.
        Intent sms = new Intent(Intent.ACTION_VIEW);
        String fileName = YpFileUtils.joinNameAndExtension(DemoData.demoFile.getFileName(), DemoData.demoFile.getFileExtension());
        String shareURL = DownloadPath.DEMO_SHARE_URL.getUrl() + DemoData.demo.getDemoId();
        sms.putExtra("sms_body", getString(R.string.demo_invite_text, fileName) + shareURL);
        sms.setType("vnd.android-dir/mms-sms");
        startActivity(sms);
    }

    /** 发布邀请内容 */
    final void shareToFriend() {
        String content = getString(R.string.demo_invite_text, YpFileUtils.joinNameAndExtension(DemoData.demoFile.getFileName(), DemoData.demoFile.getFileExtension()));
        String url = DownloadPath.DEMO_SHARE_URL.getUrl() + DemoData.demo.getDemoId();
        // Posts the same invite text and URL into the demo's space; DemoShareCallback handles the
        // reply.
        new PostApi(activity).postContent(DemoData.demo.getSpaceId(), content, url, true,
                new DemoShareCallback(this, activity));
    }

    /** 演示时的邀请对话框 */
    private void showInviteDialog() {
        // The dialog is created once and reused. It is shown again only when not already added,
        // so it is not shown twice.
        if (inviteDialog == null) {
            // First use creates and shows the dialog, and the else branch re-shows it only when it
            // is not currently attached.
            inviteDialog = new ShareChoiceDialogFragment(this);
            inviteDialog.show(getFragmentManager(), "demo");
        } else if (!inviteDialog.isAdded()) {
            inviteDialog.show(getFragmentManager(), "demo");
        }
    }

    /** 选择另一个文件 */
    private void chooseAnotherFile() {
        // The chooser allows one file only, no folders, filtered to previewable extensions, and
        // includes received shared files. Its result comes back to onActivityResult under
        // REQ_START_OPEN_DEMO_EDITOR.
        TBS.Page.buttonClicked("ChooseAnotherFile");
        ExplorerParam param = new ExplorerParam();
        param.setChoiceMode(SelectMode.SINGLE_NO_DIR);
        param.setOnlyDirectory(false);
        param.setTitle(getString(R.string.demo_file_chooser_title));
        param.setIncludedExtensions(DemoUtils.previewExtensions);
        Bundle extra = new Bundle();
        // 将收到的共享文件也显示出来
        extra.putBoolean("is_show_received_folder", true);
        param.setExtras(extra);

        Intent intent = FileChooserActivity.createIntent(activity, param, ExplorerMode.DEMO);
        FileChooserActivity.withSelectSpace(intent);
        startActivityForResult(intent, REQ_START_OPEN_DEMO_EDITOR);
    }

    /** 使用复杂控制面板 */
    private void showComplexControls() {
        if(complexView == null) {
            // A ViewStub can be inflated only once, hence the null check. getView() must already
            // exist, which holds because this runs from a click on the simple panel.
            ViewStub complexViewStub = (ViewStub) getView().findViewById(R.id.demo_complex_view);
            complexView = complexViewStub.inflate();
            infoButton = (ImageButton) ViewUtils.findViewInView(complexView, R.id.demo_info);

            optionPanel = ViewUtils.findViewInView(complexView, R.id.lyt_opt_panel);
            complexView.findViewById(R.id.complexSwitch).setOnClickListener(this);
            complexView.findViewById(R.id.demo_go_up).setOnClickListener(this);
            // Each move button gets both a click listener, which sends the direction, and a touch
            // listener, which highlights the panel background.
            complexView.findViewById(R.id.demo_go_up).setOnTouchListener(this);
            complexView.findViewById(R.id.demo_go_left).setOnClickListener(this);
            complexView.findViewById(R.id.demo_go_left).setOnTouchListener(this);
            complexView.findViewById(R.id.demo_go_right).setOnClickListener(this);
            complexView.findViewById(R.id.demo_go_right).setOnTouchListener(this);
            complexView.findViewById(R.id.demo_go_down).setOnClickListener(this);
            complexView.findViewById(R.id.demo_go_down).setOnTouchListener(this);
            complexView.findViewById(R.id.demo_info).setOnClickListener(this);
            complexView.findViewById(R.id.demo_fit_width).setOnClickListener(this);
            complexView.findViewById(R.id.demo_fit_height).setOnClickListener(this);
            complexView.findViewById(R.id.demo_zoom_in).setOnClickListener(this);
            complexView.findViewById(R.id.demo_zoom_out).setOnClickListener(this);
            complexView.findViewById(R.id.demo_goto_first).setOnClickListener(this);
            complexView.findViewById(R.id.demo_goto_pre).setOnClickListener(this);
            complexView.findViewById(R.id.demo_goto_next).setOnClickListener(this);
            complexView.findViewById(R.id.demo_goto_end).setOnClickListener(this);
        }
        complexView.setVisibility(View.VISIBLE);
    }

    /** 使用简单控制面板 */
    private void hideComplexControls() {
        // Assumes the complex panel exists; this is reached only from its own complexSwitch
        // button.
        complexView.setVisibility(View.INVISIBLE);
    }

    /* 用于动态显示页码指示 */
    private TextView pagerText;

    /**
     * In image mode the index is 0-based, so an index of 2 is reported as page 3.
     */
    private int currentPage() {
        if(DemoData.demoImageIndex == -1) {
            return DemoData.demo.getDemoPage();
        } else {
            return DemoData.demoImageIndex + 1;
        }
    }

    /**
     * In image mode the page count is the number of image files, not the demo's total pages.
     */
    private int totalPageCount() {
        if(DemoData.demoImageIndex == -1) {
            return DemoData.demo.getTotalPages();
        } else {
            return DemoData.demoImageFiles.size();
        }
    }

    final void updatePageIndicator() {
        // Shows, for example, "3/10"; tapping it opens the page picker through onClick.
        pagerText.setText(currentPage() + "/" + totalPageCount());
    }

    private DialogFragment pagerDialog;

    private void showPagerDialog() {
        // A new dialog is created on each tap; the previous reference is simply replaced.
        pagerDialog = new GotoPageDialogFragment(this);
        pagerDialog.show(getFragmentManager(), "pagerDialog");
    }

    private void updateTitle() {
        // Fills the demo ID into the localized prefix format. This replaces the title set in
        // onCreate once onActivityCreated calls it.
        actionBar.setTitle(String.format(getString(R.string.demo_id_prefix), DemoData.demo.getDemoId()));
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int ctrlId = view.getId();
        // Only these four move buttons change the panel background; other views pass through
        // untouched.
        final int[] totoCtrls = { R.id.demo_go_up, R.id.demo_go_down, R.id.demo_go_left, R.id.demo_go_right };
        // 方案，将控制面板变成为RotateDrawable，根据对应的几个按钮来设置等级
        boolean isMoveCtrl = false;
        for(int ctrl : totoCtrls) {
            if(ctrlId == ctrl) {
                isMoveCtrl = true;
                break;
            }
        }
        if(isMoveCtrl) {
            // ACTION_MASK strips the pointer index bits so that multi-touch events compare as
            // plain actions.
            switch(event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Swaps in the rotating background while the button is pressed, and restores
                    // the static one on release or cancel.
                    optionPanel.setBackgroundDrawable(panelBackground);
                    setPanelLevel(ctrlId);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    optionPanel.setBackgroundResource(R.drawable.bg_btn_demo_opt_panel_bg_nor);
                    break;
                default:
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the same button's click listener still
        // fires.
        return false;
    }

    public void getPageName() {
        // Shows a close-demo confirmation dialog; the Up button routes here instead of finishing.
        CloseDemoDialogFragment closeDialog = new CloseDemoDialogFragment(this);
        closeDialog.show(getFragmentManager(), "");
    }

    /** 尝试翻到前一页 */
    public void prevPage() {
        // On page 1 this calls gotoPage(1), so a request is still sent for the current page.
        final int currentPage = currentPage();
        // 如果当前是首页，不能上翻
        gotoPage(currentPage - 1 >= 1 ? currentPage - 1 : currentPage);
    }

    /** 尝试翻到下一页 */
    public void nextPage() {
        // On the last page the current page is resent, for example page 10 of 10 stays at 10.
        final int currentPage = currentPage();
        // 如果当前是末页，不能下翻
        gotoPage(currentPage + 1 <= totalPageCount() ? currentPage + 1 : currentPage);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires a DemoActivity host; any other host throws ClassCastException.
        demoPlayer = ((DemoActivity) activity).getDemoData();

        // Without a loaded demo the page indicator and title below would fail, so the screen
        // closes with a message.
        if (DemoData.demo == null) {
            ToastUtils.showToastText(activity, "系统异常：无法获取演示信息");
            activity.finish();
            return;
        }
        updatePageIndicator();
        updateTitle();

        // 动态显示页码标题
        pageTitles = new String[totalPageCount()];
        // Builds one title per page from a 1-based number; with zero pages the array stays empty.
        final String prefix = getResources().getString(R.string.page_x);
        for (int i = 0; i != totalPageCount(); i++) {
            pageTitles[i] = String.format(prefix, i + 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQ_START_OPEN_DEMO_EDITOR && resultCode == Activity.RESULT_OK) {
            // -1 marks a missing extra, and the check below treats it as an error.
            long spaceId = data.getLongExtra("spaceId", -1);
            long folderId = data.getLongExtra("folderId", -1);
            ArrayList<YpFile> files = data.getParcelableArrayListExtra("files");
            // If any part of the result is missing, a toast is shown and no switch request is
            // sent.
            if(spaceId == -1 || folderId == -1 || files == null || files.isEmpty()) {
                ToastUtils.showToastRes(activity, R.string.common_miss_param);
                return;
            }
            // Only the first chosen file is used, matching the single-choice mode set in
            // chooseAnotherFile.
            final YpFile targetFile = files.get(0);
            DemoFile demoFile = DemoUtils.toDemoFile(spaceId, targetFile);
            Demo demo = Demo.newInstance(DemoData.demo.toJsonString());
            demo.setAction("switchDemo");
            demo.setSpaceId(spaceId);
            demo.setFileId(demoFile.getFileId());
            demo.setFileVersion(demoFile.getFileVersion());
            demo.setDemoPage(1);
            // DemoLoadCallback receives the chosen file, its space, its folder and the converted
            // DemoFile to handle the switch response.
            new DemoRequest(activity).sendDemo(demo.getSpaceId(), demo,
                    new DemoLoadCallback(this, activity, targetFile, spaceId, folderId, demoFile));
        }
    }

    @Override
    public void onClick(View v) {
        float value;
        switch(v.getId()) {
            case R.id.text_view_pager:
                TBS.Page.buttonClicked("ChangePage");
                showPagerDialog();
                break;
            case R.id.complexSwitch:
                TBS.Page.buttonClicked("SwitchToSimpleCtrl");
                hideComplexControls();
                break;
            case R.id.demo_info:
                TBS.Page.buttonClicked("ShowInfo");
                // Requests the opposite of the player's current hidden-on-browser flag.
                toggleDemoInfo(!demoPlayer.isHideDemoInfoOnBrowser());
                break;
            case R.id.demo_go_up:
                TBS.Page.buttonClicked("Up");
                adjustPage("{direction:'up'}");
                break;
            case R.id.demo_go_left:
                TBS.Page.buttonClicked("Left");
                adjustPage("{direction:'left'}");
                break;
            case R.id.demo_go_right:
                TBS.Page.buttonClicked("Right");
                adjustPage("{direction:'right'}");
                break;
            case R.id.demo_go_down:
                TBS.Page.buttonClicked("Down");
                adjustPage("{direction:'down'}");
                break;
            case R.id.demo_goto_first:
                TBS.Page.buttonClicked("GotoFirst");
                gotoPage(1);
                break;
            case R.id.demo_goto_pre:
                TBS.Page.buttonClicked("GotoPre");
                prevPage();
                break;
            case R.id.demo_goto_next:
                TBS.Page.buttonClicked("GotoNext");
                nextPage();
                break;
            case R.id.demo_goto_end:
                TBS.Page.buttonClicked("GotoEnd");
                gotoPage(totalPageCount());
                break;
            case R.id.demo_fit_height:
                TBS.Page.buttonClicked("FitHeight");
                adjustPage("{fit:'height'}");
                break;
            case R.id.demo_fit_width:
                TBS.Page.buttonClicked("FitWidth");
                adjustPage("{fit:'width'}");
                break;
            case R.id.demo_zoom_in:
                TBS.Page.buttonClicked("ZoomIn");
                // Zoom in steps by 0.5 and is capped at 5: 4.8 becomes 5.3, which is clamped to 5.
                // The clamped value is stored before sending.
                value = demoPlayer.getZoomValue() + 0.5f;
                if(value > 5) {
                    value = 5;
                }
                demoPlayer.setZoomValue(value);
                adjustPage(zoomJson(value));
                break;
            case R.id.demo_zoom_out:
                TBS.Page.buttonClicked("ZoomOut");
                // Zoom out steps by 0.5 with a floor of 1: 1.2 becomes 0.7, which is raised to 1.
                value = demoPlayer.getZoomValue() - 0.5f;
                if(value < 1) {
                    value = 1;
                }
                demoPlayer.setZoomValue(value);
                adjustPage(zoomJson(value));
                break;
            // The large buttons on the simple panel page exactly like the small ones on the
            // complex panel.
            case R.id.demo_goto_pre_big:
                TBS.Page.buttonClicked("GotoPreBig");
                prevPage();
                break;
            case R.id.demo_goto_next_big:
                TBS.Page.buttonClicked("GotoNextBig");
                nextPage();
                break;
            case R.id.simpleSwitch:
                TBS.Page.buttonClicked("SwitchToComplexCtrl");
                showComplexControls();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored for building requests, intents and toasts. onActivityCreated later casts it to
        // DemoActivity.
        activity = getSherlockActivity();
        userId = AccountController.getInstance().getUserId();
        actionBar = getActionBar();
        // This title is temporary; updateTitle replaces it with the demo ID in onActivityCreated.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setTitle(R.string.my_share);
        setHasOptionsMenu(true);
        // The resource must be a rotate drawable, or this cast throws ClassCastException.
        panelBackground = (RotateDrawable) getResources().getDrawable(R.drawable.bg_btn_demo_opt_panel_bg_pres_rotate);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.bar_demo_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_demo, container, false);

        // The simple panel is always inflated here, while pagerText lives in the main layout, not
        // in either panel.
        ViewStub simpleViewStub = (ViewStub) view.findViewById(R.id.demo_simple_view);
        pagerText = (TextView) view.findViewById(R.id.text_view_pager);
        pagerText.setOnClickListener(this);
        simpleView = simpleViewStub.inflate();
        simpleView.findViewById(R.id.simpleSwitch).setOnClickListener(this);
        simpleView.findViewById(R.id.demo_goto_pre_big).setOnClickListener(this);
        simpleView.findViewById(R.id.demo_goto_next_big).setOnClickListener(this);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // Up asks for confirmation through the close dialog instead of leaving directly.
                getPageName();
                break;
            case R.id.demo_add_listener:
                // 跳到监听摄像头
                final Intent cameraIntent = DemoCameraActivity.createIntent(activity, false);
                cameraIntent.putExtra("listenIdSource", 1);
                startActivity(cameraIntent);
                break;
            case R.id.demo_show_detail:
                // Passing DETAIL_SOURCE_DEMO_PAGE makes the detail screen skip its scan and
                // back-to-demo menu.
                startActivity(DemoDetailActivity.createIntent(activity, DemoDetailFragment.DETAIL_SOURCE_DEMO_PAGE));
                break;
            case R.id.demo_choose_another_file:
                chooseAnotherFile();
                break;
            case R.id.demo_invite_to_demo:
                showInviteDialog();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
