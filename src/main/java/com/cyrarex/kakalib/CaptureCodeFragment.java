/*
 * Fragment that shows a camera preview and feeds single preview frames to a scan controller for
 * barcode decoding. It also offers torch, pinch and seek-bar zoom, and decoding an image picked
 * from the album. onCreate loads config and the beep sound, onCreateView binds the views, and
 * onResume builds a new CameraManager. It then either opens the camera at once, if a surface
 * exists, or adds a fresh SurfaceView whose surfaceCreated callback opens it. Opening runs on a
 * worker thread; on success it requests one frame for scanController, which calls back through the
 * KakaLibPreviewController methods. The flags isResume, hasSurface and inScanning are shared by UI
 * and worker threads to decide when the camera may open and frames may flow.
 */
package com.cyrarex.kakalib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.yunpan.R;
import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kakalib.business.KakaLibPreviewController;
import com.cyrarex.kakalib.camera.CameraManager;
import com.cyrarex.kakalib.util.ImageTool;
import com.cyrarex.kakalib.util.KaKaLibConfig;
import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.ToastUtil;
import com.cyrarex.kakalib.util.dialoghelper.KakaLibCameraDialogHelper;
import com.cyrarex.kakalib.views.CameraLocateView;
import com.cyrarex.kakalib.views.KakaLibBarCodeScanView;

import java.io.File;
import java.io.IOException;

public class CaptureCodeFragment extends Fragment implements
		KakaLibPreviewController {
	/**
	 * Passed to startActivityForResult by decodeQRFromAlbum and matched in onActivityResult.
	 */
	protected static final int REQUEST_CODE_GET_ALBUM = 1;
	private static final String TAG = "ScanFragment";
	/**
	 * Replaced with a new instance on every resumed() call, and created lazily in initCamera if
	 * still null; null before the first resume.
	 */
	CameraManager cameraManager;
	SurfaceView previewView;

	/**
	 * Told on the UI thread when changeCameraFacing has closed the old camera and when the new
	 * one has opened.
	 */
	public interface ChangeCameraFacingCallback {
		void onChanged(boolean success, boolean frontPrecedence);

		void onCloseOldCameraFinish();
	}

	/**
	 * True between surfaceCreated and surfaceDestroyed; resumed() uses it to choose between
	 * opening the camera now and waiting for the surface callback.
	 */
	boolean hasSurface;
	/**
	 * While false, requestOneFramePreviewCallback does nothing, so no frames reach scanController;
	 * cleared while the album picker or its result is in use.
	 */
	boolean inScanning;
	KakaLibBarCodeScanView barCodeScanView;
	
	private CameraLocateView imageViewLock;
	ViewGroup rootView;
	/**
	 * Maximum camera zoom read in setInitZoom; pinch zoom rejects any value above it.
	 */
	int maxZoom;
	/**
	 * Facing preference handed to openDriver; set from config in onCreate and replaced by
	 * changeCameraFacing.
	 */
	protected boolean frontPrecedence;


	KakaLibCameraDialogHelper viewHelper;
	private KakaLibScanController scanController;
	/**
	 * Set true in onResume and false first thing in onPause; initCamera and
	 * initCameraAndStartPreview open the camera only while it is true, so a worker thread that
	 * runs after pausing leaves the camera closed.
	 */
	private boolean isResume;
	/**
	 * Non-null while the picked-image overlay is on screen; onResume skips the open-camera dialog
	 * then, and restartPreviewModeAndRequestOneFrame removes it.
	 */
	View albumResultUI;
	boolean needShowZoomAtFirst;
	private TextView kakalibTextViewBottomTip;
	private View poweredby;
	private View buttonQRDecodeGetPhotoFromAlbum;
	boolean needZoom = true;
	/**
	 * Number of seek bar steps, lowered to maxZoom when the camera has fewer zoom levels; it only
	 * ever shrinks.
	 */
	int maxZoomCount = 7;
	/**
	 * Camera zoom units per seek bar step: with maxZoom 30 and 7 steps it is 30/7 = 4, so progress
	 * 3 asks for zoom 12.
	 */
	int unitOfZoom;
	View seekbarComponent;
	SeekBar zoomSeekBar;
	private View textViewTopTip;
	private ImageButton imageButtonScanTorch;


	private static final int WHAT_SEEKBAR_SHOW = 0;
	private static final int WHAT_SEEKBAR_HIDE = 1;
	/**
	 * Milliseconds the zoom bar stays visible after the user releases it.
	 */
	private static final int ZOOMBAR_HIDE_DELY = 2000;
	private SeekBar.OnSeekBarChangeListener onZoomSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The seek bar step is scaled to camera zoom units before it is passed to changeZoom.
			if (cameraManager != null && !cameraManager.changeZoom(seekBar.getProgress() * unitOfZoom)) {
				// Zoom change failed: reopen the camera and restart the preview
				cameraManager.clearPreviewCallback();
				cameraManager.stopPreview();
				cameraManager.closeDriver();
				initCameraAndStartPreview(frontPrecedence);
				restartPreviewModeAndRequestOneFrame();
			}
			// Pending show/hide messages are dropped so exactly one hide fires two seconds after
			// release.
			seekBarHandeler.removeMessages(WHAT_SEEKBAR_HIDE);
			seekBarHandeler.removeMessages(WHAT_SEEKBAR_SHOW);
			seekBarHandeler.sendEmptyMessageDelayed(WHAT_SEEKBAR_HIDE, ZOOMBAR_HIDE_DELY);
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Cancelling the scheduled hide keeps the bar from vanishing mid-drag.
			seekBarHandeler.removeMessages(WHAT_SEEKBAR_HIDE);
			seekBarHandeler.removeMessages(WHAT_SEEKBAR_SHOW);
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}
	};

	private SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.w(TAG, "------surfaceCreated()");
			// Guards against a repeated create callback opening the camera twice; surfaceDestroyed
			// clears the flag again.
			if (!hasSurface) {
				hasSurface = true;
				initCameraAndStartPreview(frontPrecedence);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.w(TAG, "------surfaceDestroyed() start");
			Log.w(TAG, "------surfaceDestroyed() hasSurface = false");
			// With the flag cleared, the next resumed() adds a new SurfaceView and waits for its
			// callback before opening.
			hasSurface = false;
		}
	};

	private SoundPool mSoundPool;
	ChangeCameraFacingCallback changeCameraFacingCallback;
	private boolean needShowScanView = true;
	@SuppressLint("HandlerLeak")
	Handler seekBarHandeler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			switch (what) {
			case WHAT_SEEKBAR_SHOW:
				if (zoomSeekBar != null) {
					zoomSeekBar.setVisibility(View.VISIBLE);
				}
				break;
			case WHAT_SEEKBAR_HIDE:
				if (zoomSeekBar != null) {
					zoomSeekBar.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Called from the worker thread at the end of every initCameraAndStartPreview run, success or
	 * not. It posts a result toast and, if a callback is set, onChanged with the current facing to
	 * the UI thread. Nothing is posted once the fragment is detached from its activity.
	 */
	final void startNewCameraFinish(final boolean isCameraOpenSuc) {
		KakaLibLog.Logd("ScanFragment", "startNewCameraFinish=" + isCameraOpenSuc);
		KakaLibLog.Logd("ScanFragment", "startNewCameraFinish changeCameraFacingCallback=" + getChangeCameraFacingCallback());
		KakaLibLog.Logd("ScanFragment", "startNewCameraFinish getActivity() != null ="+ (getActivity() != null));
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isCameraOpenSuc) {
					Toast.makeText(getActivity(), "切换相机成功", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getActivity(), "切换相机失败", Toast.LENGTH_LONG).show();
				}
			}
		});
		if (getChangeCameraFacingCallback() != null
				&& getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					KakaLibLog.Logi(TAG, "执行 onChanged callback");
					getChangeCameraFacingCallback().onChanged(isCameraOpenSuc,
							frontPrecedence);
				}
			});
		}
	}
	
	/**
	 * Posts onCloseOldCameraFinish to the UI thread when a callback is registered and the fragment
	 * is attached.
	 */
	private void closeOldCameraFinish(boolean isCameraOpenSuc) {
		if (getChangeCameraFacingCallback() != null && getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
						getChangeCameraFacingCallback().onCloseOldCameraFinish();
					}
				
			});
		}
	}

	/**
	 * Turns a picker result into an absolute file path. A file-scheme URI gives its path directly;
	 * any other URI is queried for the MediaStore DATA column. The result is null when there is no
	 * data, the file doesn't exist, or any exception is thrown.
	 */
	private String getImagePathFromActivityResultIntent(Intent data) {
		String path = null;
		try {
			if ((data != null) && (data.getData() != null)) {
				Uri selectedImageUri = data.getData();
				if ("file".equals(selectedImageUri.getScheme())) {
				    path = selectedImageUri.getPath();
				} else {
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getActivity().managedQuery(
							selectedImageUri, filePathColumn, null, null, null);
					int columnIndex = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					path = cursor.getString(columnIndex);
				}
				// Only an existing file yields a path, so the caller's emptiness check also
				// rejects missing files.
				File file = new File(path);
				if (file != null && file.exists()) {
					KakaLibLog.Logi(TAG,"pick image file exists:"+file.exists());
					path = file.getAbsolutePath();
				} else {
					path = null;
				}
				KakaLibLog.Logi(TAG,"pick image:"+path);
			}
		} catch (Exception e) {
			KakaLibLog.Loge("TAG", "get image error:"+e.getLocalizedMessage());
		}
		return path;
	}

	/**
	 * Shows the picked image over the preview. The thumbnail is bounded by 1.3 times the screen
	 * size. If it is narrower than a third of the screen the view takes half the screen width,
	 * else the full width. For a 1080 px screen and a 300 px thumbnail, 900 < 1080, so the width
	 * is 540. The overlay is added only when a thumbnail decodes.
	 */
	private void addUI4AlbumResult(String path) {
		if (rootView != null) {
			albumResultUI = getActivity().getLayoutInflater().inflate(KakaLibResourceUtil.getLayoutIdByName(getActivity(),"kakalib_layout_result_of_album", R.layout.abs__screen_action_bar_overlay),null);
			ImageView imageView = (ImageView)albumResultUI.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "kakalibImageViewPhotoFromAlbum", R.id.kakalibImageViewPhotoFromAlbum));
			KakaLibLog.Logd(TAG, "path"+path);
			Point screenSize = KaKaLibUtils.getScreenSize(getActivity());
			Bitmap bitmap = ImageTool.createThumbnail(new File(path), (int)(screenSize.x * 1.3), (int)(screenSize.y * 1.3), true);
			if (bitmap != null) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imageView.getLayoutParams();
				layoutParams.width = bitmap.getWidth() * 3 < screenSize.x ? screenSize.x/2: screenSize.x;
				layoutParams.height = layoutParams.height;
				imageView.setLayoutParams(layoutParams);
				imageView.setImageBitmap(bitmap);
				// Reusing the root's layout params makes the overlay cover the same area as the
				// root.
				albumResultUI.setLayoutParams(rootView.getLayoutParams());
				rootView.addView(albumResultUI);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A usable path shows the image and hands it to scanController for decoding, leaving
		// inScanning false. A cancel or unusable path turns scanning back on, without requesting a
		// frame here.
		if (requestCode == REQUEST_CODE_GET_ALBUM) {
			if (resultCode == Activity.RESULT_OK) {
				String path = getImagePathFromActivityResultIntent(data);
				if (!TextUtils.isEmpty(path)) {
					addUI4AlbumResult(path);
					scanController.performDecodeDecode(path);
					return;
				}
			}
			setInScanning(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		KakaLibLog.Logi(TAG, "&&&&&&onCreateView");
		// Layout and view ids throughout are looked up by name, with the R constant as fallback.
		rootView = (ViewGroup) inflater.inflate(
				KakaLibResourceUtil.getLayoutIdByName(getActivity(),
						"kakalib_capture_fragment",
						R.layout.abs__action_bar_title_item), container, false);
		KakaLibLog.Logi(TAG, "&&&&&&onCreateView inflate end");
		initViews(rootView);
		KakaLibLog.Logi(TAG, "&&&&&&onCreateView initViews end");
		return rootView;
	}

	/**
	 * Runs on the worker thread. It returns early if the camera is already open, as happens with a
	 * late surface callback. It opens only while resumed, under the same lock as
	 * closeCameraDriver, so opening and closing don't interleave.
	 */
	final void initCamera(SurfaceHolder holder, boolean frontPrecedence)
			throws IOException {
		Log.w(TAG, "------initCamera() called");
		if (holder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		if (cameraManager == null) {
			cameraManager = new CameraManager(getActivity());
		}
		if (cameraManager.isOpen()) {
			Log.w(TAG,
					"------initCamera() while already open -- late SurfaceView callback?");
			return;
		}
		synchronized (this) {
			if(isResume){
				cameraManager.openDriver(holder, frontPrecedence);
			}
		}
	}

	private void playSound() {
		if(mSoundPool != null){
			// Plays sound id 1 at full left and right volume, priority 0, no loop, normal rate;
			// does nothing if the pool could not be built.
			mSoundPool.play(1, 1, 1, 0, 0, 1);
		}
	}

	/**
	 * Binds the views and their listeners. The bottom tip is bound only for a positive id. The
	 * seek bar stays disabled until setInitZoom finds zoom support.
	 */
	private void initViews(View view) {
		buttonQRDecodeGetPhotoFromAlbum = view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "buttonQRDecodeGetPhotoFromAlbum", R.id.buttonQRDecodeGetPhotoFromAlbum));
		int kakalibTextViewBottomTipId = KakaLibResourceUtil.getIdByName(getActivity(), "kakalibTextViewBottomTip", R.id.kakalibTextViewBottomTip);
		if (kakalibTextViewBottomTipId > 0) {
			kakalibTextViewBottomTip = (TextView)view.findViewById(kakalibTextViewBottomTipId);
		}
		buttonQRDecodeGetPhotoFromAlbum.setOnClickListener(buttonClickListener);
		textViewTopTip = view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "textViewTopTip", R.id.textViewTopTip));
		poweredby = view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "poweredby", R.id.poweredby));
		barCodeScanView = (KakaLibBarCodeScanView) view
				.findViewById(KakaLibResourceUtil.getIdByName(getActivity(),
						"barCodeScanView", R.id.barCodeScanView));
		imageViewLock = (CameraLocateView) view.findViewById(KakaLibResourceUtil
				.getIdByName(getActivity(), "imageViewLock", R.id.imageViewLock));
		imageViewLock.setBoxView(barCodeScanView);
		imageButtonScanTorch = (ImageButton)view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "imageButtonScanTorch", R.id.imageButtonScanTorch));
		initScanTorch();
		seekbarComponent = view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "seekbarComponent", R.id.seekbarComponent));
		zoomSeekBar = (SeekBar) view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "kakalib_seekbar", R.id.seekbar));
		zoomSeekBar.setEnabled(false);
		// Returning false lets the seek bar still handle every touch itself.
		zoomSeekBar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		zoomSeekBar.setOnSeekBarChangeListener(onZoomSeekBarChangeListener);
		view.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "imageButtonInfo", R.id.imageButtonInfo)).setOnClickListener(buttonClickListener);
	}

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			// Dispatches by view id to the album picker or the torch toggle; any other view, such
			// as the info button, does nothing here.
			if (viewId == R.id.buttonQRDecodeGetPhotoFromAlbum) {
				decodeQRFromAlbum();
			} else if (viewId == R.id.imageButtonScanTorch) {
				torchButtonClick((ImageButton)v);
			}
		}

	};

	/**
	 * Frames and the scan animation stop before the picker opens; if launching fails, a toast is
	 * shown and the preview restarts.
	 */
	public void decodeQRFromAlbum() {
		stopCameraFrame();
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, CaptureCodeFragment.REQUEST_CODE_GET_ALBUM); 
		} catch (Exception e) {
			ToastUtil.toastLongMsg(getActivity(), "获取图片失败");
			restartPreviewModeAndRequestOneFrame();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isResume = true;
		KakaLibLog.Logi(TAG, "&&&&&&Resume");
		// The dialog is skipped while the album overlay is showing.
		if (albumResultUI == null) {
			KakaLibCameraDialogHelper.showOpenCameraDialog(getFragmentManager());
		}
		resumed();
		// The scan view stays hidden until a frame is requested, when startScanViewAnim shows it.
		setInnerScanViewVisibility(View.INVISIBLE);
		// Each resume resets the torch button to the off state, since the camera is reopened.
		initScanTorch();
		KakaLibLog.Logi(TAG, "&&&&&&Resume end");
		setBottomTipTextView();
	}

	/**
	 * Without a flash the button is hidden; otherwise tag false marks the torch off and the unlit
	 * icon is shown.
	 */
	protected void initScanTorch() {
		if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			imageButtonScanTorch.setVisibility(View.GONE);
		} else {
			imageButtonScanTorch.setTag(false);
			imageButtonScanTorch.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(), "kakalib_scan_flashlight_normal", R.drawable.abs__progress_horizontal_holo_light));
			imageButtonScanTorch.setOnClickListener(buttonClickListener);
		}
	}
	public void torchButtonClick(final ImageButton button) {
		// The tag holds the current Boolean torch state set by initScanTorch. The button is
		// disabled while a worker thread switches the torch, so fast taps can't start overlapping
		// toggles.
		final Boolean newTorchSetting = !(Boolean)button.getTag();
		button.setEnabled(false);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				cameraManager.setTorch(newTorchSetting);
				// If the fragment is detached, the UI update is skipped and the button stays
				// disabled.
				final Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						
						button.setTag(newTorchSetting);
						if (newTorchSetting)
							button.setImageResource(KakaLibResourceUtil.getDrawableIdByName(activity, "kakalib_scan_flashlight_effect", R.drawable.abs__progress_horizontal_holo_dark));
						else
							button.setImageResource(KakaLibResourceUtil.getDrawableIdByName(activity, "kakalib_scan_flashlight_normal", R.drawable.abs__progress_horizontal_holo_light));
						button.setEnabled(true);
					}
				});
			}
		}).start();
	}

	/**
	 * The button is shown only when asked and the device has a flash; INVISIBLE keeps its layout
	 * space.
	 */
	public void setTorchButtonShow(boolean show) {
		if (imageButtonScanTorch != null) {
			if (show && getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
				imageButtonScanTorch.setVisibility(View.VISIBLE);
			} else {
				imageButtonScanTorch.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * The tip text comes from the host activity's "ExtraTipMsg" intent extra; a null or empty
	 * value hides the view.
	 */
	private void setBottomTipTextView() {
		if (kakalibTextViewBottomTip != null) {
			String tipMsg = null;
			if (getActivity() != null && getActivity().getIntent() != null) {
				tipMsg = getActivity().getIntent().getStringExtra("ExtraTipMsg");
			}
			if (TextUtils.isEmpty(tipMsg)) {
				kakalibTextViewBottomTip.setVisibility(View.GONE);
			} else {
				kakalibTextViewBottomTip.setVisibility(View.VISIBLE);
				kakalibTextViewBottomTip.setText(tipMsg);
			}
		}
	}

	/**
	 * Always builds a new CameraManager from the application context. With a live surface the
	 * camera opens now; otherwise a fresh SurfaceView is added and opening waits for
	 * surfaceCreated.
	 */
	private void resumed() {
		KakaLibLog.Logi(TAG, "&&&&&&showOpenCameraDialog end,hasSurface"+hasSurface);
		cameraManager = new CameraManager(getActivity().getApplicationContext());

		if (hasSurface) {
			initCameraAndStartPreview(frontPrecedence);
		} else {
			KakaLibLog.Logi(TAG, "------addCallback");
			addSurfaceView();
			SurfaceHolder surfaceHolder = previewView.getHolder();
			surfaceHolder.addCallback(surfaceHolderCallback);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	/**
	 * Opens the camera and starts the preview on a new thread, only while resumed. An
	 * OutOfMemoryError, RuntimeException or IOException leaves success false and shows the error
	 * dialog. Success dismisses the open dialog and, if scanning, requests one frame.
	 * startNewCameraFinish is told the outcome either way.
	 */
	final void initCameraAndStartPreview(final boolean frontPrecedence) {
		KakaLibLog.Logd(TAG, "initCameraAndStartPreview frontPrecedence="+ frontPrecedence);
		if(isResume){
			new Thread(new Runnable() {
	
				@Override
				public void run() {
					boolean success = false;
					try {
						initCamera(previewView.getHolder(), frontPrecedence);
						success = invokeCameraPreviewMethod();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}catch (RuntimeException e) {
						e.printStackTrace();
					}catch (IOException e) {
						e.printStackTrace();
					}
					if (success) {
						viewHelper.dismissOpenCameraDialog();
						if (inScanning) {
							restartPreviewModeAndRequestOneFrame();
						}
					} else {
						viewHelper.showOpenCameraErrorDialog();
					}
					startNewCameraFinish(success);
					KakaLibLog.Logd(TAG, "inScanning="+inScanning);
				}
	
			}).start();
		}
	}

	@Override
	public void onPause() {
		// Cleared before closing, so worker threads checking it after this point won't open the
		// camera.
		isResume = false;
		KakaLibLog.Logi(TAG, "------onPause");
		dismissScanViewAnim();
		paused();
		KakaLibLog.Logi(TAG, "------onPause end");
		super.onPause();
		seekBarHandeler.removeMessages(WHAT_SEEKBAR_SHOW);
		// The zoom bar is hidden at once rather than after the usual delay.
		seekBarHandeler.sendEmptyMessage(WHAT_SEEKBAR_HIDE);
		needShowZoomAtFirst = false;
	}
	
	@Override
	public void onStop() {
		KakaLibLog.Logi(TAG, "------onStop");
		// Dismissed without animation because the fragment is stopping.
		KakaLibCameraDialogHelper.dismissOpenCameraDialogWithOutAnim(getFragmentManager());
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
		super.onDestroy();
	}

	

	

	/**
	 * May show the open-camera dialog (per config) before closing the camera. Without a live
	 * surface it also detaches the surface callback from the current preview view.
	 */
	private void paused() {
		if (KaKaLibConfig.needInitAnim) {
			KakaLibCameraDialogHelper.showOpenCameraDialog(getFragmentManager());
		}
		closeCameraDriver();
		KakaLibLog.Logi(TAG, "------cameraManager.closeDriver end");

		if (!hasSurface) {
			SurfaceHolder surfaceHolder = previewView.getHolder();
			surfaceHolder.removeCallback(surfaceHolderCallback);
			hasSurface = false;
		}
	}

	/**
	 * Synchronized with initCamera's open block on the same fragment lock.
	 */
	private synchronized void closeCameraDriver() {
		if (cameraManager != null) {
			KakaLibLog.Logi(TAG, "--->?call stopCurrentMode");
			cameraManager.stopPreview();
			KakaLibLog.Logi(TAG, "--->?call stopPreview");
			cameraManager.closeDriver();
			KakaLibLog.Logi(TAG, "--->?call closeDriver");
		}
	}
	

	/**
	 * 停止引用方使用 camera
	 */
	@Override
	public boolean stopCameraFrame() {
		// Stops frame requests and hides the scan animation; always returns false.
		stopReceptFramePreviewCallback();
		return false;
	}

	private void stopReceptFramePreviewCallback() {
		setInScanning(false);
		dismissScanViewAnim();
	}

	@Override
	public boolean restartPreviewMode() {
		setInScanning(true);
		return true;
	}
	@Override
	public boolean restartPreviewModeAndRequestOneFrame() {
		// The overlay is removed on the UI thread because this method is also reached from the
		// camera worker thread.
		if (albumResultUI != null && rootView != null && getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					rootView.removeView(albumResultUI);
					albumResultUI = null;
				}
			});
		}
		if (restartPreviewMode()) {
			KakaLibLog.Logd(TAG, "restartPreviewModeAndRequestOneFrame...");
			if (cameraManager != null) {
				// A frame is requested only when the camera is open; otherwise this returns false.
				if (cameraManager.isOpen()) {
					startScanViewAnim();
					return requestOneFramePreviewCallback();
				}
			}
		}
		return false;
	}
	
	@Override
	public boolean playLockAnim(DecodeResult decodeResult){
		lockTargetArea(decodeResult);
		return false;
	}

	@Override
	public boolean playScanSuccessSound() {
		playSound();
		return false;
	}

	@Override
	public boolean requestCameraFrame() {
		requestOneFramePreviewCallback();
		return false;
	}

	/**
	 * 摄像头预览模式，并且回调预览帧一次
	 */
	private boolean requestOneFramePreviewCallback() {
		KakaLibLog.Logd(TAG, "requestOneFramePreviewCallback...inScanning="
				+ inScanning + ",cameraManager==null" + (cameraManager == null));
		if (cameraManager != null && inScanning) {
			try {
				cameraManager.updatePreviewDisplayHolder(previewView.getHolder());
				cameraManager.requestPreviewFrame(scanController);
				if (barCodeScanView != null) {
					if (barCodeScanView.getVisibility() != View.VISIBLE) {
						startScanViewAnim();
					}
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Any earlier preview view is removed. The new one goes in at index 0 so the other children
	 * are drawn over it.
	 */
	private void addSurfaceView() {
		ViewGroup viewGroup = rootView;
		if (previewView != null) {
			viewGroup.removeView(previewView);
		}
		previewView = new SurfaceView(getActivity());
		previewView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		viewGroup.addView(previewView, 0);
	}

	/**
	 * Posted to the UI thread since callers include worker threads; nothing happens once detached.
	 */
	private void startScanViewAnim() {
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (barCodeScanView != null) {
					barCodeScanView.setVisibility(View.VISIBLE);
					barCodeScanView.startScanAnim();
				}
			}
		});
	}

	/**
	 * Stops the animation and hides the scan view on the UI thread, if attached.
	 */
	private void dismissScanViewAnim() {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (barCodeScanView != null) {
						barCodeScanView.stopScanAnim();
						barCodeScanView.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KaKaLibConfig.sdkGlobalInit(getActivity());
		// The helper receives whatever scanController holds now, so setScanController has to be
		// called before onCreate for it to be non-null.
		viewHelper = new KakaLibCameraDialogHelper(getActivity(), scanController);
		initSoundPool();
		frontPrecedence = KaKaLibConfig.useFrontCameraDefault;
		KakaLibLog.Logd(TAG, "frontPrecedence "+ frontPrecedence);
		setInScanning(true);
		needShowZoomAtFirst = true;
	}

	private void initSoundPool() {
		try {
			// Up to 10 streams on the system stream. Any failure leaves the pool null, so
			// playSound does nothing.
			mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			mSoundPool.load(getActivity(), KakaLibResourceUtil.getRawIdByName(getActivity(), "kakalib_scan", R.raw.kakalib_scan), 1);
		} catch (Exception e) {
			mSoundPool = null;
		}
	}

	public View findViewByIdForExternal(int viewId) {
		return rootView != null ? rootView.findViewById(viewId) : null;
	}

	/**
	 * Stores the preference and re-applies the view's current visibility through it; false if the
	 * view isn't bound.
	 */
	public boolean setScanViewVisibility(boolean needShowScanView) {
		this.needShowScanView = needShowScanView;
		return barCodeScanView==null ? false: setInnerScanViewVisibility(barCodeScanView.getVisibility());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// No state is saved for this fragment
	}

	/**
	 * When the scan view is turned off, any requested visibility becomes INVISIBLE; returns
	 * whether the view exists.
	 */
	final boolean setInnerScanViewVisibility(int visibility) {
		if (barCodeScanView != null) {
			if (this.needShowScanView) {
				barCodeScanView.setVisibility(visibility);
			}else {
				barCodeScanView.setVisibility(View.INVISIBLE);
			}
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Stores the preference and re-applies the component's current visibility through
	 * setInnerZoomControllerVisibility.
	 */
	public void setZoomController(boolean show) {
		needZoom = show;
		if (seekbarComponent != null) {
			setInnerZoomControllerVisibility(seekbarComponent.getVisibility());
		}
	}

	@Override
	public Point getPreviewSize() {
		if (cameraManager == null) {
			KakaLibLog.Logd(TAG, "cameraManager == null");
			return null;
		}else {
			return cameraManager.getCameraPreviewSize();	
		}
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	public void lockTargetArea(DecodeResult decodeResult) {
		KakaLibLog.Logd(TAG, "lockTargetArea start");
		// Zero-sized results are ignored. A result at x=100, y=50 with size 200x80 becomes the
		// rect (100, 50, 300, 130). The lock view is given the preview resolution alongside it.
		if (needShowScanView && decodeResult.width != 0 && decodeResult.height != 0) {
			Rect rect = new Rect();
			rect.left = decodeResult.x ;
			rect.right = decodeResult.x + decodeResult.width;
			rect.top = decodeResult.y ;
			rect.bottom = decodeResult.y + decodeResult.height;
			KakaLibLog.Logd(TAG, "lockTargetArea to rect "+rect);
			imageViewLock.setCameraResolution(cameraManager.getCameraPreviewSize());
			imageViewLock.setRects(rect);
			KakaLibLog.Logd(TAG, "lockTargetArea end");
		}
	}

	private boolean setInnerZoomControllerVisibility(int visibility) {
		if (barCodeScanView != null) {
			// With zoom turned off the component is forced INVISIBLE whatever visibility was
			// passed.
			if (needZoom) {
				seekbarComponent.setVisibility(visibility);
			}else {
				seekbarComponent.setVisibility(View.INVISIBLE);
			}
			return true;
		}else {
			return false;
		}
		
	}

	public void setPoweredbyViewVisibility(boolean b) {
		if (poweredby != null) {
			if(b){
				poweredby.setVisibility(View.VISIBLE);
			}else {
				poweredby.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setTopTipViewVisibility(boolean b) {
		if (textViewTopTip != null) {
			if(b){
				textViewTopTip.setVisibility(View.VISIBLE);
			}else {
				textViewTopTip.setVisibility(View.INVISIBLE);
			}
		}
		
	}

	/**
	 * Sets up zoom when the camera supports more than one level. With maxZoom 30: 7 steps, unit 4,
	 * and progress and changeZoom both get 7*2/5 = 2. With maxZoom 5: 5 steps, unit 1, start 2. It
	 * also installs pinch zoom. Otherwise, or on any exception, the seek bar is disabled and
	 * needShowZoomAtFirst cleared.
	 */
	public void setInitZoom() {
		try {
			if (cameraManager != null) {
				Camera camera = cameraManager.getCamera();
				if (camera != null && camera.getParameters().isZoomSupported() && zoomSeekBar!=null) {
					int max = camera.getParameters().getMaxZoom();
					if (max > 1) {
						zoomSeekBar.setProgress(camera.getParameters().getZoom());
						zoomSeekBar.setEnabled(true);
						maxZoom = max;
						if (maxZoom < maxZoomCount) {
							maxZoomCount = maxZoom;
						}
						unitOfZoom = maxZoom/maxZoomCount;
						zoomSeekBar.setMax(maxZoomCount);
						
						zoomSeekBar.setProgress(maxZoomCount*2/5);
						cameraManager.changeZoom(maxZoomCount*2/5);
						previewView.setOnTouchListener(new ZoomTouchListener());
						
						return;
					}
				}
			}
		} catch (Exception e) {
		}
		if (zoomSeekBar != null) {
			zoomSeekBar.setEnabled(false);
		}
		needShowZoomAtFirst = false;
	}

	public ChangeCameraFacingCallback getChangeCameraFacingCallback() {
		return changeCameraFacingCallback;
	}

	public void setChangeCameraFacingCallback(
			ChangeCameraFacingCallback changeCameraFacingCallback) {
		this.changeCameraFacingCallback = changeCameraFacingCallback;
	}
	
	
	@Override
	public boolean invokeCameraPreviewMethod() {
		// Starts the preview only on an open camera; any exception is logged and gives false.
		if (cameraManager != null && cameraManager.isOpen()) {
			try {
				cameraManager.startPreviewRetry();
				return true;
			} catch (Exception e) {
				KakaLibLog.Loge(TAG, e.getLocalizedMessage());
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Pinch-to-zoom on the preview. A second finger records the finger spacing and enters ZOOM
	 * mode if it is at least 10 px. Moves then scale against that starting spacing. The new zoom
	 * is curZoom plus scale times unitOfZoom, rounded up when scale ≥ 1. For example, zoom 8, unit
	 * 4 and scale 1.5 give ceil(6 + 8) = 14.
	 */
	class ZoomTouchListener implements View.OnTouchListener {
		
		// Gesture states: none, or a two-finger pinch
		static final int NONE = 0;
		static final int ZOOM = 2;
		int mode = NONE;
		
		float oldDist = 1f;
		
		public boolean onTouch(View v, MotionEvent event) {
			
			// handle touch events here
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = KaKaLibUtils.spacing(event);
				// there are at least 2 pointers down
				if (oldDist >= 10f) {
					mode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == ZOOM) {
					// pinch zooming
					float newDist = KaKaLibUtils.spacing(event);
					if (newDist >= 10f) {
						float scale = newDist / oldDist;
						if (scale !=1) {
							KakaLibLog.Logd(TAG, "缩放操作生效："+scale);
							
							if (cameraManager != null) {
								Camera camera = cameraManager.getCamera();
								if (camera != null && camera.getParameters().isZoomSupported()) {
									int curZoom = camera.getParameters().getZoom();
									int newZoom = (int)(scale>=1?Math.ceil(scale*unitOfZoom+curZoom):Math.floor(scale*unitOfZoom+curZoom));
									// Values outside 0..maxZoom are dropped and the event
									// consumed, leaving zoom unchanged.
									if (newZoom<0 || newZoom>maxZoom) {
										return true;
									}
									// The seek bar follows the actual zoom in steps, e.g. 14/4 =
									// 3; a failed change reopens the camera and restarts the
									// preview.
									if (cameraManager.changeZoom(newZoom)) {
										zoomSeekBar.setProgress(cameraManager.getCamera().getParameters().getZoom() / unitOfZoom);
										
									} else {
										cameraManager.clearPreviewCallback();
										cameraManager.stopPreview();
										cameraManager.closeDriver();
										initCameraAndStartPreview(frontPrecedence);
										restartPreviewModeAndRequestOneFrame();							
									}
									if (KaKaLibConfig.useVolumeKeyChangeZoom && zoomSeekBar != null) {
										zoomSeekBar.setEnabled(true);
									}
									// Only the hide message is cancelled, so the bar stays visible
									// during the pinch.
									seekBarHandeler.removeMessages(WHAT_SEEKBAR_HIDE);
									if (zoomSeekBar != null) {
										zoomSeekBar.setVisibility(View.VISIBLE);
									}
									return true;
								}
							}
						}
					}
				}
				break;
			}
			// Every event is consumed by this listener.
			return true;
		}
	}
	
	public void setGetImageFromAlbumButtonVisibility(boolean visibility) {
		if (buttonQRDecodeGetPhotoFromAlbum != null) {
			if (visibility) {
				buttonQRDecodeGetPhotoFromAlbum.setVisibility(View.VISIBLE);
			} else {
				buttonQRDecodeGetPhotoFromAlbum.setVisibility(View.INVISIBLE);
			}
			
		}
	}
	
	public boolean isUseFrontCamera() {
		KakaLibLog.Logd(TAG, "isUseFrontCamera....");
		if (cameraManager != null) {
			return cameraManager.isUseFrontCamera();
		}else {
			KakaLibLog.Logd(TAG, "isUseFrontCamera cameraManager ==null");
			return false;
		}
	}
	
	public void setInScanning(boolean inScanning) {
		this.inScanning = inScanning;
	}
	public boolean isInScanning() {
		return this.inScanning;
	}

	public void setScanController(KakaLibScanController kakaLibScanController) {
		this.scanController = kakaLibScanController;
	}

	/**
	 * Closes the current camera, notifies onCloseOldCameraFinish, stores the new facing and
	 * reopens. The open result arrives later through startNewCameraFinish and onChanged.
	 */
	public void changeCameraFacing(boolean frontPrecedence) {
		paused();
		closeOldCameraFinish(true);
		this.frontPrecedence = frontPrecedence;
		resumed();
	}

}
