/*
 * Hosts a camera preview for code scanning and acts as the preview controller of a
 * KakaLibScanController, which calls back here to request frames, play the success sound, draw the
 * lock rectangle, and stop or restart scanning. onResume marks the fragment resumed and opens the
 * camera on a background thread, either at once when the surface survived or after
 * PreviewSurfaceCallback sees a new surface. onPause clears resumed, hides the overlay and
 * releases the camera. View changes from other threads go through runOnUiThread with small tasks
 * from this package. Users can also pick an album image, which is shown over the preview and
 * decoded from its path, toggle the torch, and zoom with a seek bar.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.commons.util.FileUtils;
import com.alibaba.yunpan.R;
import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.business.KakaLibPreviewController;
import com.cyrarex.kakalib.camera.CameraManager;
import com.cyrarex.kakalib.util.ImageTool;
import com.cyrarex.kakalib.util.KaKaLibConfig;
import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.views.CameraLocateView;
import com.cyrarex.kakalib.views.KakaLibBarCodeScanView;

import java.io.File;
import java.io.IOException;

public class YpCaptureCodeFragment extends Fragment implements KakaLibPreviewController {
    /**
     * Read only in initViews, like topTipVisible, poweredByVisible and bottomTip, so their setters
     * take effect only when called before onCreateView.
     */
    private boolean albumButtonVisible = true;
    private View albumButton;
    private TextView bottomTipView;
    private CharSequence bottomTip;
    private View topTipView;
    private BooleanCallback resultHolder;
    protected boolean topTipVisible = true;
    protected boolean poweredByVisible = true;
    private View poweredByView;
    private SoundPool soundPool;

    /**
     * Supplied through setScanController; decodeFrame hands it to the camera for preview frames
     * and onActivityResult asks it to decode the picked image, so it must be set before either
     * runs.
     */
    private KakaLibScanController scanController;
    private ImageButton flashButton;
    // extra feature zoom bar
    SeekBar zoomBar;
    View zoomBarLayout;

    // resource
    private CameraLocateView locateView;
    /**
     * Root view inflated in onCreateView; the preview surface is inserted at index 0 beneath the
     * overlay views, and the album result view is added on top.
     */
    ViewGroup container;
    SurfaceView surfaceView;
    KakaLibBarCodeScanView barCodeScanView;

    /**
     * Non-null while an album image is shown; restartPreviewModeAndRequestOneFrame removes it
     * before scanning again.
     */
    View resultView;

    // utils
    CameraManager cameraManager;

    // status
    boolean surfaceReady;
    protected boolean useFrontCamera;
    /**
     * Guards both openCamera and openCameraAsync, so a camera open reached after onPause does
     * nothing.
     */
    private boolean resumed;

    // others
    boolean zoomEnabled;
    /**
     * Set once enableZoom finds a camera whose zoom the bar can drive.
     */
    boolean zoomSupported;
    /**
     * decodeFrame requests preview frames only while this is true.
     */
    boolean scanEnabled;
    /**
     * Camera zoom units per zoom bar step, set in enableZoom as maxZoom divided by zoomSteps.
     */
    int zoomFactor;
    int maxZoom;
    boolean torchAvailable = true;
    private boolean scanAreaVisible = true; // whether the scan area may be shown

    /**
     * Maximum of the zoom bar; enableZoom lowers it to maxZoom on cameras with fewer zoom levels,
     * and the lowered value is kept.
     */
    int zoomSteps = 7;

    // event listener
    private SeekBar.OnSeekBarChangeListener zoomChangeListener = new ZoomBarListener(this);

    // listener
    private SurfaceHolder.Callback surfaceCallback = new PreviewSurfaceCallback(this);

    private View.OnClickListener clickListener = new CaptureButtonClickListener(this);

    @SuppressLint("HandlerLeak")
    Handler messageHandler = new CaptureHandler(this);

    /**
     * Throws IllegalStateException for a null holder. Otherwise it opens the driver only when the
     * camera is not yet open and the fragment is resumed; in any other case it returns without
     * action.
     */
    final void openCamera(SurfaceHolder holder, boolean useFrontCamera) throws IOException {
        if (holder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }

        if (this.cameraManager == null) {
            // Lazily created with the activity context when initCamera has not already made one.
            this.cameraManager = new CameraManager(getActivity());
        }

        if (!this.cameraManager.isOpen()) {
            if (this.resumed) {
                this.cameraManager.openDriver(holder, useFrontCamera);
            } else {
                return;
            }
        } else {
            return;
        }
    }

    private void initViews(View view) {
        // Each view is looked up through KakaLibResourceUtil by resource name, also handing it
        // this app's R id.
        albumButton = view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "buttonQRDecodeGetPhotoFromAlbum",
                R.id.buttonQRDecodeGetPhotoFromAlbum));
        albumButton.setVisibility(albumButtonVisible ? View.VISIBLE : View.GONE);
        albumButton.setOnClickListener(this.clickListener);

        bottomTipView = (TextView) view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "kakalibTextViewBottomTip",
                R.id.kakalibTextViewBottomTip));
        // Applies the text given to setBottomTipText; an empty text hides the tip.
        showBottomTip(bottomTip);

        topTipView = view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "textViewTopTip", R.id.textViewTopTip));

        poweredByView = view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "poweredby", R.id.poweredby));

        barCodeScanView = (KakaLibBarCodeScanView) view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(),
                "barCodeScanView", R.id.barCodeScanView));

        locateView = (CameraLocateView) view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "imageViewLock",
                R.id.imageViewLock));
        // The locate view is bound to the scan view so its lock rectangle is drawn relative to the
        // scan box.
        locateView.setBoxView(barCodeScanView);

        flashButton = (ImageButton) view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "imageButtonScanTorch",
                R.id.imageButtonScanTorch));
        // Also called on every resume, which resets the torch button to its off state.
        initFlashlight();

        // extra feature zoom bar
        zoomBarLayout = view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "seekbarComponent",
                R.id.seekbarComponent));
        zoomBar = (SeekBar) view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "kakalib_seekbar",
                R.id.kakalib_seekbar));
        // The zoom bar stays disabled until enableZoom finds a zoomable camera; ZoomBarListener
        // ignores progress while it is disabled.
        zoomBar.setEnabled(false);
        zoomBar.setOnTouchListener(new HoldTouchListener(this));
        zoomBar.setOnSeekBarChangeListener(this.zoomChangeListener);

        // INVISIBLE keeps the layout space of the tip and footer, unlike the GONE used for the
        // album button.
        topTipView.setVisibility(topTipVisible ? View.VISIBLE : View.INVISIBLE);
        poweredByView.setVisibility(poweredByVisible ? View.VISIBLE : View.INVISIBLE);
    }

    private void showAlbumResult(String filePath) {
        // nothing to show the picked image in
        if (container == null) {
            return;
        }

        resultView = getActivity().getLayoutInflater().inflate(
                KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_layout_result_of_album",
                        R.layout.abs__screen_action_bar_overlay), null);

        ImageView resultImage = (ImageView) resultView.findViewById(KakaLibResourceUtil.getIdByName(getActivity(),
                "kakalibImageViewPhotoFromAlbum", R.id.kakalibImageViewPhotoFromAlbum));

        // 图片大小控制
        Point screenSize = KaKaLibUtils.getScreenSize(getActivity());
        // The thumbnail is bounded by 1.3 times the screen in each direction; on a 1080x1920
        // screen the bounds are 1404x2496.
        Bitmap bitmap = ImageTool.createThumbnail(new File(filePath), (int) (1.3 * screenSize.x),
                (int) (1.3 * screenSize.y), true);
        if (bitmap != null) {
            LinearLayout.LayoutParams libParams = (LinearLayout.LayoutParams) resultImage.getLayoutParams();
            // An image narrower than a third of the screen is shown at half the screen width, any
            // other at full width; for a 1080-wide screen, a 300-wide bitmap (900 < 1080) gets
            // width 540.
            if ((bitmap.getWidth() * 3) < screenSize.x) {
                libParams.width = screenSize.x / 2;
            } else {
                libParams.width = screenSize.x;
            }
            libParams.height = libParams.height;
            resultImage.setLayoutParams(libParams);
            resultImage.setImageBitmap(bitmap);
            // The result view takes the container's layout params and is added last, so it covers
            // the preview.
            resultView.setLayoutParams(container.getLayoutParams());
            container.addView(resultView);
        }
    }

    /**
     * Returns whether the scan view exists; when scanAreaVisible is false the view is made
     * invisible whatever value is passed.
     */
    boolean setScanViewVisibility(int vi) {
        boolean supportFlash = false;
        if (barCodeScanView != null) {
            if (scanAreaVisible) {
                barCodeScanView.setVisibility(vi);
            } else {
                barCodeScanView.setVisibility(View.INVISIBLE);
            }
            supportFlash = true;
        }

        return supportFlash;
    }

    private void showBottomTip(CharSequence prompt) {
        if (bottomTipView != null) {
            // A null or empty prompt hides the tip entirely (GONE); any other text is shown.
            if (TextUtils.isEmpty(prompt)) {
                bottomTipView.setVisibility(View.GONE);
            } else {
                bottomTipView.setVisibility(View.VISIBLE);
                bottomTipView.setText(prompt);
            }
        }
    }

    /**
     * Creates the camera manager and opens the camera once the preview surface exists.
     */
    private void initCamera() {
        // A new manager is made on every resume with the application context, replacing any
        // earlier instance.
        cameraManager = new CameraManager(getActivity().getApplicationContext());

        if (this.surfaceReady) {
            // The activity was paused but not stopped, so the surface still exists.
            // Therefore surfaceCreated() won't be called, so init the camera here.
            openCameraAsync(this.useFrontCamera);
        } else {
            //
            // Install the callback and wait for surfaceCreated() to init the camera.
            //
            addSurfaceView();
            SurfaceHolder surfaceHolder = this.surfaceView.getHolder();
            surfaceHolder.addCallback(this.surfaceCallback);
            // Push-buffer type is what older Android versions need for a camera preview surface.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    /**
     * Opens the camera on a background thread while the fragment is resumed.
     * 
     * @param useFrontCamera
     *            whether to open the front-facing camera
     */
    final void openCameraAsync(boolean useFrontCamera) {
        if (this.resumed) {
            // Each call starts a new thread; CameraOpenRunnable receives this fragment and the
            // camera choice.
            new Thread(new CameraOpenRunnable(this, useFrontCamera)).start();
        }
    }

    private void addSurfaceView() {
        // Requires container, so this must run after onCreateView.
        ViewGroup parent = this.container;
        if (surfaceView != null) {
            // Any earlier surface is removed so the container holds only one preview surface.
            parent.removeView(surfaceView);
        }
        surfaceView = new SurfaceView(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        surfaceView.setLayoutParams(layoutParams);
        // Index 0 keeps the preview beneath the scan overlay, tips and buttons.
        parent.addView(surfaceView, 0);
    }

    final void updateResultView(boolean isContinueScan) {
        if (getActivity() == null) {
            return;
        }
        // Both runnables receive isContinueScan; the second is posted only when a result holder
        // exists, and getActivity is checked again because the fragment may detach in between.
        getActivity().runOnUiThread(new PreviewStartRunnable(this, isContinueScan));
        if ((getResultHolder() != null) && (getActivity() != null)) {
            getActivity().runOnUiThread(new ScanControlRunnable(this, isContinueScan));
        }
    }

    private void stopCamera() {
        releaseCamera();
        if (!surfaceReady) {
            // The callback is removed only when no surface exists; while the surface lives it
            // stays installed, so surfaceDestroyed can still clear the flag.
            surfaceView.getHolder().removeCallback(surfaceCallback);
            surfaceReady = false;
        }
    }

    private void releaseCamera() {
        if (this.cameraManager != null) {
            // The preview is stopped before the driver is closed; with no manager yet there is
            // nothing to release.
            this.cameraManager.stopPreview();
            this.cameraManager.closeDriver();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches pickAlbumImage, and -1 is Activity.RESULT_OK.
        if (requestCode == 1) {
            if (resultCode == -1) {
                Uri originalUri = data.getData();
                String sourcePath = FileUtils.getPathFromUri(getActivity(), originalUri);
                if (!TextUtils.isEmpty(sourcePath)) {
                    // On success the image is shown and decoded from its file path, leaving
                    // scanning disabled; a cancel or an unresolvable path re-enables scanning
                    // instead.
                    showAlbumResult(sourcePath);
                    scanController.performDecodeDecode(sourcePath);
                    return;
                }
            }
            setScanEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is set up before the scan sound is loaded and before the camera default is read
        // from its config.
        KaKaLibConfig.sdkGlobalInit(getActivity());
        initSound();
        useFrontCamera = KaKaLibConfig.useFrontCameraDefault;
        setScanEnabled(true);
        zoomEnabled = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The inflated root becomes container, into which addSurfaceView later inserts the
        // preview.
        container = (ViewGroup) inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(getActivity(),
                "kakalib_capture_fragment", R.layout.kakalib_capture_fragment), viewGroup, false);
        initViews(container);

        return container;
    }

    @Override
    public void onPause() {
        // resumed is cleared first, so any pending camera open checks it and gives up.
        resumed = false;
        hideScanView();
        stopCamera();
        super.onPause();
        messageHandler.removeMessages(0);
        // Pending message 0 is dropped and message 1 sent, the same pair the zoom bar uses when a
        // touch ends.
        messageHandler.sendEmptyMessage(1);
        zoomEnabled = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must be set before initCamera, because openCameraAsync does nothing while resumed is
        // false.
        resumed = true;
        initCamera();
        // The overlay starts hidden; decodeFrame shows it once a frame is requested.
        setScanViewVisibility(View.INVISIBLE);
        initFlashlight();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (soundPool != null) {
            // Releases the sound resources; the null check also covers a pool whose creation
            // failed in initSound.
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean playLockAnim(DecodeResult decodeResult) {
        // Draws the lock rectangle for the decode result and reports false.
        updateLockRect(decodeResult);
        return false;
    }

    @Override
    public boolean playScanSuccessSound() {
        playSound();
        return false;
    }

    @Override
    public boolean requestCameraFrame() {
        // Requests a frame but reports false whether or not the request was made.
        decodeFrame();
        return false;
    }

    @Override
    public boolean restartPreviewMode() {
        // Only re-enables scanning and always reports true; the camera itself is not touched.
        setScanEnabled(true);
        return true;
    }

    @Override
    public boolean restartPreviewModeAndRequestOneFrame() {
        // 如果已经有结果展示了，则清除掉，重新开始扫描
        if ((resultView != null) && (container != null) && (getActivity() != null)) {
            getActivity().runOnUiThread(new RemoveResultViewTask(this));
        }
        boolean requestOneFrame = false;
        // A frame is requested only when the camera is open, and the result of decodeFrame is what
        // gets returned.
        if (restartPreviewMode() && (cameraManager != null) && cameraManager.isOpen()) {
            showScanView();
            requestOneFrame = decodeFrame();
        }
        return requestOneFrame;
    }

    @Override
    public boolean stopCameraFrame() {
        // Disables scanning and hides the overlay; the camera stays open.
        stopScanning();

        return false;
    }

    /**
     * 画面抓取一帧
     * 
     * @return 最近一次是否截图
     */
    private boolean decodeFrame() {
        boolean requestFrame = false;
        if ((cameraManager != null) && scanEnabled) {
            try {
                // The preview display is bound to the current surface holder before each request,
                // because addSurfaceView may have replaced the surface.
                cameraManager.updatePreviewDisplayHolder(surfaceView.getHolder());
                // The scan controller receives the next preview frame.
                cameraManager.requestPreviewFrame(scanController);
                // Showing the overlay here is what reveals it after onResume hid it.
                if (barCodeScanView != null && barCodeScanView.getVisibility() != View.VISIBLE) {
                    showScanView();
                }
                requestFrame = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return requestFrame;
    }

    private void stopScanning() {
        // With scanEnabled false, later decodeFrame calls request nothing until scanning is
        // re-enabled.
        setScanEnabled(false);
        hideScanView();
    }

    private void hideScanView() {
        if (getActivity() != null) {
            // Posted to the UI thread because controller callbacks and onPause may call this from
            // other threads.
            getActivity().runOnUiThread(new HideScanViewTask(this));
        }
    }

    /**
     * Init scanning sound
     */
    private void initSound() {
        try {
            // The pool allows 10 streams on the system audio stream with quality 5; playSound
            // refers to this loaded sound by id 1.
            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            soundPool.load(getActivity(), KakaLibResourceUtil.getRawIdByName(getActivity(), "kakalib_scan",
                    R.raw.kakalib_scan), 1);
        } catch (Exception exception) {
            // Any failure leaves the pool null, which makes playSound do nothing.
            soundPool = null;
        }
    }

    /**
     * Play scan sound
     */
    private void playSound() {
        if (soundPool != null) {
            // Plays at full volume on both channels, priority 0, with no loop and normal rate.
            soundPool.play(1, 1.0F, 1.0F, 0, 0, 1.0F);
        }
    }

    /**
     * Show scan view
     */
    private void showScanView() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new ShowScanViewTask(this));
    }

    /**
     * Init camera flashlight
     */
    protected void initFlashlight() {
        // Devices without a camera flash get no torch button; otherwise the tag false marks the
        // torch as off for toggleFlash.
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashButton.setVisibility(View.GONE);
        } else {
            flashButton.setTag(false);
            flashButton.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(),
                    "kakalib_scan_flashlight_normal", R.drawable.abs__progress_horizontal_holo_light));
            flashButton.setOnClickListener(this.clickListener);
        }
    }

    /**
     * Toggle flash
     * 
     * @param flashButton
     *            ImageButton
     */
    public void toggleFlash(ImageButton flashButton) {
        // The tag must hold the Boolean set by initFlashlight; the button is disabled while
        // TorchToggleRunnable receives the flipped state on a new thread.
        Boolean pressed = !(Boolean) flashButton.getTag();
        flashButton.setEnabled(false);
        new Thread(new TorchToggleRunnable(this, pressed, flashButton)).start();
    }

    public void updateLockRect(DecodeResult decodeResult) {
        // Results with zero width or height are skipped; x=100, y=50, width 200, height 80 give
        // left 100, right 300, top 50, bottom 130.
        if (this.scanAreaVisible && decodeResult.width != 0 && decodeResult.height != 0) {
            Rect roi = new Rect();
            roi.left = decodeResult.x;
            roi.right = decodeResult.x + decodeResult.width;
            roi.top = decodeResult.y;
            roi.bottom = decodeResult.y + decodeResult.height;
            // The lock view gets the camera preview size along with the rectangle.
            this.locateView.setCameraResolution(this.cameraManager.getCameraPreviewSize());
            this.locateView.setRects(roi);
        }
    }

    public void setScanController(KakaLibScanController scanController) {
        this.scanController = scanController;
    }

    public void setBottomTipText(CharSequence text) {
        this.bottomTip = text;
    }

    public void setScanEnabled(boolean scanEnabled) {
        this.scanEnabled = scanEnabled;
    }

    public void pickAlbumImage() {
        // Scanning is stopped before the picker opens; onActivityResult decides whether it
        // resumes.
        stopCameraFrame();
        try {
            Intent i = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 1 is the code onActivityResult checks.
            startActivityForResult(i, 1);
        } catch (Exception e) {
            // dispatchMessage runs the handler on the calling thread, then the preview restarts
            // and asks for a frame.
            this.messageHandler.dispatchMessage(messageHandler.obtainMessage(2, "获取图片失败"));
            restartPreviewModeAndRequestOneFrame();
        }
    }

    public void setAlbumButtonVisible(boolean albumButtonVisible) {
        this.albumButtonVisible = albumButtonVisible;
    }

    /**
     * Needs an open camera with zoom support and more than one zoom level; otherwise nothing
     * changes.
     */
    public void enableZoom() {
        try {
            if (cameraManager != null) {
                Camera camera = cameraManager.getCamera();
                if (camera != null) {
                    if (camera.getParameters().isZoomSupported()) {
                        if (zoomBar != null) {
                            final int maxZoom = camera.getParameters().getMaxZoom();
                            if (maxZoom > 1) {
                                zoomBar.setProgress(camera.getParameters().getZoom());
                                zoomBar.setEnabled(true);
                                this.maxZoom = maxZoom;
                                zoomSupported = true;
                                if (this.maxZoom < zoomSteps) {
                                    this.zoomSteps = this.maxZoom;
                                }
                                // For maxZoom 30 the steps stay 7 and zoomFactor is 30 / 7 = 4;
                                // for maxZoom 5 the steps become 5 and the factor is 1.
                                zoomFactor = (this.maxZoom / this.zoomSteps);
                                zoomBar.setMax(this.zoomSteps);
                                // The bar starts at zoomSteps * 2 / 5, which is 2 for seven steps,
                                // and the same step value is passed to changeZoom.
                                zoomBar.setProgress(this.zoomSteps * 2 / 5);
                                cameraManager.changeZoom(this.zoomSteps * 2 / 5);
                                // From here touches on the preview surface go to
                                // ZoomTouchListener.
                                this.surfaceView.setOnTouchListener(new ZoomTouchListener(this));
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
            // Any exception disables the zoom bar and clears zoomEnabled.
            if (this.zoomBar != null) {
                zoomBar.setEnabled(false);
            }
            zoomEnabled = false;
        }

    }

    public void setTopTipVisible(boolean visible) {
        this.topTipVisible = visible;
    }

    public BooleanCallback getResultHolder() {
        return resultHolder;
    }

    public void setPoweredByVisible(boolean visible) {
        this.poweredByVisible = visible;
    }

    @Override
    public Point getPreviewSize() {
        // Returns null until a camera manager has been created.
        return cameraManager == null ? null : cameraManager.getCameraPreviewSize();
    }

    @Override
    public boolean invokeCameraPreviewMethod() {
        boolean invoked = false;
        // Reports true only when the camera is open and the preview retry ran without throwing.
        if (cameraManager != null && cameraManager.isOpen()) {
            try {
                cameraManager.startPreviewRetry();
                invoked = true;
            } catch (Exception e) {
                // preview could not be started
            }
        }
        return invoked;
    }
}
