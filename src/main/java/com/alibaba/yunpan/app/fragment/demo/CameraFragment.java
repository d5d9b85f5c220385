/*
 * Shows a QR and barcode scanner in a child capture fragment and acts on decoded text.
 * onCreateView wires a scan controller with a live preview decode flow and an album decode flow,
 * whose processors are built with this fragment. handleScanResult treats text starting with
 * listenId= as a listen id and, when enabled, share links as shares to open. Each resume resets
 * the action bar, clears the stored listen id so a new code can be accepted, and rechecks whether
 * a demo is active, which decides between asking the user and acting on the id directly.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.activity.BasicSherlockFragmentActivity;
import com.alibaba.yunpan.app.activity.demo.DemoListenIdActivity;
import com.alibaba.yunpan.app.activity.share.ShareDetaiActivity;
import com.alibaba.yunpan.bean.demo.DemoData;
import com.alibaba.yunpan.controller.demo.DemoUtils;
import com.alibaba.yunpan.controller.share.ShareUtils;
import com.cyrarex.kakalib.CaptureCodeFragment;
import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.business.decodeflow.KakaLibAbsDecodeFlow;
import com.cyrarex.kakalib.business.decodeflow.KakaLibDecodeFlowBuilder;
import com.cyrarex.kakalib.business.decodeflow.KakaLibQRCodeFromAlbumDecodeFlow;
import com.taobao.statistic.TBS;

public class CameraFragment extends BaseListenIdFragment implements View.OnClickListener {

    /**
     * Values for the WHERE_FROM argument written by newInstance.
     */
    public static int SOURCE_HOME = 0;
    public static int SOURCE_LISTEN_ID = 1;

    public static String EXTRA_WHERE_FROM = "WHERE_FROM";

    private BasicSherlockFragmentActivity hostActivity;
    private ActionBar actionBar;

    private YpCaptureCodeFragment captureFragment;
    private KakaLibScanController scanController;
    /**
     * Share links are ignored until setShareUrlEnabled(true); demoEnabled is recomputed on each
     * resume.
     */
    private boolean shareUrlEnabled = false;
    private boolean demoEnabled = false;

    public static CameraFragment newInstance(int from) {
        CameraFragment fragment = new CameraFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_WHERE_FROM, from);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With an active demo and source 0, the id after the prefix goes to a choice dialog; otherwise
     * the first id since resume is stored and handled, and later ids are ignored while still
     * returning true. For "listenId=abc" the id is "abc". False means the text matched neither
     * form.
     */
    boolean handleScanResult(String result) {
        if (isListenIdCode(result)) {
            TBS.Ext.commitEvent("FoundListenId", null);
            if (listenIdSource == 0 && demoEnabled) {
                showUserChoiceDialog(result.substring("listenId=".length()));
            } else if (listenId == null) {
                listenId = result.substring("listenId=".length());
                handleListenId();
            }
            return true;
        } else if (isShareUrlCode(result)) {
            TBS.Ext.commitEvent("FoundShareURL", null);
            openShareUrl(result);
            return true;
        } else {
            return false;
        }
    }

    private boolean isListenIdCode(String result) {
        // Null or empty text never counts as a listen id.
        return !TextUtils.isEmpty(result) && result.startsWith("listenId=");
    }

    private boolean isShareUrlCode(String result) {
        return shareUrlEnabled && ShareUtils.isShareLink(result);
    }

    private void openShareUrl(String result) {
        String shareId = ShareUtils.extractShareCode(result);
        ShareDetaiActivity.start(getActivity(), shareId);
    }

    private void updateActionBar() {
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setTitle(R.string.demo_camera_title);
    }

    private void showUserChoiceDialog(String codeEdit) {
        DemoChoiceDialogFragment fragment = new DemoChoiceDialogFragment(this, codeEdit);
        fragment.show(getFragmentManager(), "userChoiseDialog");
    }

    private void openListenIdActivity() {
        Intent intent = DemoListenIdActivity.createIntent(getActivity(), listenIdSource);
        getActivity().startActivity(intent);
        // For sources 1 and 2 the host activity finishes after starting the listen-id screen; for
        // other sources it stays underneath.
        if (listenIdSource == 1 || listenIdSource == 2) {
            getActivity().finish();
        }
    }

    public void setShareUrlEnabled(boolean shareUrlEnabled) {
        this.shareUrlEnabled = shareUrlEnabled;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BasicSherlockFragmentActivity or this cast fails; its action bar is
        // kept for updateActionBar.
        hostActivity = (BasicSherlockFragmentActivity) getActivity();
        actionBar = hostActivity.getSupportActionBar();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.bar_camera_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_demo_camera, container, false);

        captureFragment = (YpCaptureCodeFragment) CaptureCodeFragment.instantiate(hostActivity, YpCaptureCodeFragment.class.getName());
        // The tip, powered-by label and album button are hidden, leaving only the bottom scan
        // message.
        captureFragment.setTopTipVisible(false);
        captureFragment.setPoweredByVisible(false);
        captureFragment.setAlbumButtonVisible(false);
        captureFragment.setBottomTipText(getString(R.string.demo_scan_msg));
        scanController = new KakaLibScanController(captureFragment, activity);
        CameraDecodeResultProcessor processor = new CameraDecodeResultProcessor(this, scanController, activity);
        KakaLibAbsDecodeFlow previewDecodeFlow = KakaLibDecodeFlowBuilder.buildDecodeQRAndBarCodeFlow(scanController, processor);
        // The preview flow is both registered and made current on the controller that both decode
        // flows share.
        scanController.registerDecodeResultProcesser(previewDecodeFlow);
        scanController.setCurrentPreviewDecodeFlow(previewDecodeFlow);
        // add qr scan from album
        KakaLibQRCodeFromAlbumDecodeFlow albumDecodeFlow = KakaLibDecodeFlowBuilder.buildQRCodeFromAlbumDecodeFlow(scanController, new QrAlbumDecodeProcessor(this, scanController,
                activity));
        // Album QR decoding gets its own processor and flow on the same controller.
        scanController.setmAlbumDecodeFlow(albumDecodeFlow);

        // add the fragment to parent layout
        captureFragment.setScanController(scanController);
        // A new capture fragment replaces any earlier one in the container each time the view is created.
        getChildFragmentManager().beginTransaction().replace(R.id.lyt_camera, captureFragment).commitAllowingStateLoss();

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                activity.finish();
                break;
            case R.id.action_enter_listenid:
                TBS.Page.buttonClicked("EnterListenId");
                openListenIdActivity();
                break;
        }
        // Handled items are not reported as consumed here; the base result is returned for every
        // item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateActionBar();
        // clear listen id when resume back
        listenId = null;
        // restoreDemo runs before the check, so demoEnabled reflects whatever it leaves in
        // DemoData.demo.
        DemoUtils.restoreDemo();
        demoEnabled = DemoData.demo != null;
    }
}
