/*
 * Hosts the camera scan screen. onCreate keeps the screen on, shows the open-camera dialog and
 * posts a delayed message. mHandler answers it by building the scan fragment, a
 * KakaLibScanController around it, and the preview and album decode flows. The fragment gets the
 * controller before it is added under the tag "scanFragment". onStop drops pending messages, and
 * onRestart repeats the dialog-and-post step when no fragment with that tag is attached.
 */
package com.cyrarex.kakalib;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.yunpan.R;
import com.cyrarex.kakalib.business.decodeflow.KakaLibAbsDecodeFlow;
import com.cyrarex.kakalib.business.decodeflow.KakaLibDecodeFlowBuilder;
import com.cyrarex.kakalib.business.resultprocesser.KakaLibDecodeResultProcesserBuilder;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.dialoghelper.KakaLibCameraDialogHelper;

public class CaptureBarcodeActivity extends BaseFragmentActivity {
    private static final String TAG = "CaptureBarcodeActivity";
    private static final int WHAT_SHOW_OPEN_CAMERA = 1;
    private static final int WHAT_SHOW_START_SCAN_PAGE = 2;

    /**
     * Bound to the looper of the thread that constructs the activity. The messages posted by
     * onCreate and onRestart are handled here, and onStop removes them again.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_SHOW_START_SCAN_PAGE) {
                CaptureCodeFragment fragment = new CaptureCodeFragment();
                // The fragment is also the controller's preview controller, so the camera actions
                // the controller forwards (frame requests, sound, animation, preview restart) land
                // on this fragment.
                KakaLibScanController scanController = new KakaLibScanController(fragment,
                        CaptureBarcodeActivity.this);
                //设置KakaLibDecodeFlow,否则不会开始扫描
                KakaLibAbsDecodeFlow decodeFlow = KakaLibDecodeFlowBuilder.buildDecodeQRAndBarCodeFlow(scanController,
                        KakaLibDecodeResultProcesserBuilder.builderTaobaoProductProcesser(scanController, CaptureBarcodeActivity.this));
                // Registration must come first: setCurrentPreviewDecodeFlow only accepts a flow
                // whose name is already in the controller's map. Otherwise it returns false, no
                // preview flow is set, and frames are never decoded.
                scanController.registerDecodeResultProcesser(decodeFlow);
                scanController.setCurrentPreviewDecodeFlow(decodeFlow);
                //相册的解码流程，当前默认设置，用户可以通过替换KakaLibDecodeResultProcesserBuilder#builderQrFromAlbumRawProcesser()生成的对象来做自定义配置
                scanController.setmAlbumDecodeFlow(KakaLibDecodeFlowBuilder.buildQRCodeFromAlbumDecodeFlow(scanController,
                        KakaLibDecodeResultProcesserBuilder.builderQrFromAlbumRawProcesser(scanController, CaptureBarcodeActivity.this)));

                fragment.setScanController(scanController);
                // The tag "scanFragment" is what onRestart looks up to decide whether the scan
                // page must be rebuilt.
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(KakaLibResourceUtil.getIdByName(CaptureBarcodeActivity.this, "container", R.integer.abs__max_action_buttons),
                                fragment
                                , "scanFragment")//fragment的tag
                        .commit();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        KakaLibLog.Logd("time", "@_@火眼MainActivity create " + System.currentTimeMillis());
        super.onCreate(savedInstanceState);
        // At API level 7 or lower, the user sees a long toast and the activity finishes without
        // setting any content.
        if (Build.VERSION.SDK_INT <= 7) {
            Toast.makeText(getApplicationContext(), "对不起！您的手机系统版本过低，扫描功能不可用！", Toast.LENGTH_LONG).show();
            finish();
        } else {
            // Keeps the display awake while this window is shown, so the screen does not sleep
            // during scanning.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(KakaLibResourceUtil.getLayoutIdByName(this, "kakalib_activity_capture", R.layout.abs__action_bar_home));
            KakaLibLog.Logd("time", "@_@火眼MainActivity start showDialog " + System.currentTimeMillis());
            KakaLibCameraDialogHelper.showOpenCameraDialog(getSupportFragmentManager());
            // The scan page is built 100 ms later by mHandler, after the open-camera dialog has
            // been requested.
            mHandler.sendEmptyMessageDelayed(WHAT_SHOW_START_SCAN_PAGE, 100);
            KakaLibLog.Logd("time", "@_@火眼MainActivity create end " + System.currentTimeMillis());
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without inflating anything, so the options menu has no entries.
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        KakaLibLog.Logi(TAG, "@_@onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        KakaLibLog.Logi(TAG, "@_@Activity onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        KakaLibLog.Logi(TAG, "@_@ Activity onReStart");
        // Rebuilds only when no "scanFragment" is attached. For example, onStop may have removed
        // the pending message before it ran, so the page was never added; otherwise the existing
        // fragment is kept.
        if (getSupportFragmentManager().findFragmentByTag("scanFragment") == null) {
            KakaLibCameraDialogHelper.showOpenCameraDialog(getSupportFragmentManager());
            mHandler.sendEmptyMessageDelayed(WHAT_SHOW_START_SCAN_PAGE, 100);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        KakaLibLog.Logi(TAG, "@_@ Activity Resume");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用super，不保存任何状态
    }

    @Override
    protected void onStart() {
        super.onStart();
        KakaLibLog.Logi(TAG, "@_@ Activity onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Prevents a page queued by onCreate or onRestart from being added after the activity has
        // stopped.
        mHandler.removeMessages(WHAT_SHOW_OPEN_CAMERA);
        mHandler.removeMessages(WHAT_SHOW_START_SCAN_PAGE);
        KakaLibLog.Logi(TAG, "@_@onStop");
    }
}
