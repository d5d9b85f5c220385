/*
 * Drives barcode decoding for camera frames and for image files. onPreviewFrame receives camera
 * preview frames and, only while the engine is idle, runs the current preview decode flow on an
 * AsyncTask. handleDecodeSuccess or handleDecodeFailed then mark the engine idle again. Based on
 * what the flow's result processor returns, they restart the preview or ask for another frame.
 * Flows are kept in a map keyed by flow name, and only a registered flow can become the current
 * preview flow. Camera actions are forwarded to the preview controller given to the constructor,
 * with false or null returned when it is null.
 */
package com.cyrarex.kakalib;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;
import com.cyrarex.kakalib.business.KakaLibPreviewController;
import com.cyrarex.kakalib.business.decodeflow.KakaLibAbsDecodeFlow;
import com.cyrarex.kakalib.business.decodeflow.KakaLibQRCodeFromAlbumDecodeFlow;
import com.cyrarex.kakalib.business.resultprocesser.KakaLibAbsDecodeResultProcesser;
import com.cyrarex.kakalib.common.executor.AsyncTaskExecInterface;
import com.cyrarex.kakalib.common.executor.AsyncTaskExecManager;
import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.ToastUtil;
import com.cyrarex.kakalib.util.UserTrackHelper;

import java.util.HashMap;

public final class KakaLibScanController implements Camera.PreviewCallback, KakaLibPreviewController {
    private static final String TAG = "ScanController";
    /**
     * Built once; both the preview-frame and the file decode tasks are run through it.
     */
    private AsyncTaskExecInterface taskExec;

    public KakaLibScanController(KakaLibPreviewController previewController, FragmentActivity fragmentActivity) {
        Log.i(TAG, "huoyanSDKVersion:huoyanSDK2.2.4.10");
        taskExec = new AsyncTaskExecManager().build();
        decodeFlowsHashMap = new HashMap<String, KakaLibAbsDecodeFlow>();
        this.currentPreviewController = previewController;
        this.fragmentActivity = fragmentActivity;
        engineIsIdle = true;
    }

    /**
     * Gates preview decoding so that at most one frame decode runs and frames arriving meanwhile
     * are dropped, not queued. It is set false in onPreviewFrame. It is set back to true by
     * handleDecodeFailed, handleDecodeSuccess, the no-flow return and the catch in onPreviewFrame.
     * It is volatile so a write on one thread is seen by the next read on another.
     */
    private volatile boolean engineIsIdle = true;

    /**
     * Idle is restored before any guard, so even a dropped result frees the engine. The exception
     * is the first vararg, or null for a plain miss. If decodeFailed returns false,
     * requestCameraFrame pulls the next frame. If it returns true, the processor has taken over
     * and no frame is requested.
     */
    final void handleDecodeFailed(AsyncTask<Void, Exception, Object> asyncTask, KakaLibAbsDecodeFlow flow, Exception... e) {
        engineIsIdle = true;
        Exception exception = null;
        if (e != null && e.length > 0) {
            exception = e[0];
        }

        if (asyncTask == null || asyncTask.isCancelled() || flow == null || flow.getDecodeResultProcesser() == null) {
            return;
        }
        //如果处理流程告诉外部不需要重启预览，这里就不继续重启了
        if (!flow.getDecodeResultProcesser().decodeFailed(exception)) {
            requestCameraFrame();
        }
    }

    /**
     * 处理解码成功：停止相机预览，按处理流程的需要播放声音、特效，并由处理流程决定是否重启预览。<br>
     * 文本类型的二维码结果会另外做埋点统计。
     *
     * @param asyncTask 当前异步任务
     * @param result    解码结果,这里直接用Object作为入参类型,好让处理流程方便的使用返回值来进行其他处理
     */
    final <T> void handleDecodeSuccess(AsyncTask<Void, Exception, Object> asyncTask, KakaLibAbsDecodeFlow flow, T result, KakaLibImageWrapper wrapper) {
        KakaLibLog.Logd(TAG, "handleDecodeSuccess....");
        // Set before the guards, so a cancelled task or null result still frees the engine for the
        // next frame.
        engineIsIdle = true;
        if (asyncTask == null || asyncTask.isCancelled() || flow == null || result == null) {
            return;
        }

        // Frames stop before the processor runs so no new decode starts while the result is
        // handled. restartPreviewMode below resumes them only when handleDecodeResult returns
        // true.
        stopCameraFrame();

        KakaLibAbsDecodeResultProcesser resultProcesser = flow.getDecodeResultProcesser();
        if (resultProcesser != null) {
            //只在处理流程需要的情况下才化做播放声音、撞击特效等
            if (resultProcesser.needPlayDecodeSuccessSound()) {
                //播放解码成功声音
                playScanSuccessSound();
            }

            if (resultProcesser.needShowDecodeSuccessAnimation() && result instanceof DecodeResult) {
                //播放解码成功特效
                playLockAnim((DecodeResult) result);
            }

            //如果处理流程告诉外部不需要重启预览，这里就不继续重启了
            if (resultProcesser.handleDecodeResult(result, wrapper)) {
                //只在处理流程需要才重启相机预览
                restartPreviewMode();
            }
        }
        // Type 1 results are also tracked with their text, whatever the processor decided. When
        // the text equals a fixed marker string, a long toast shows the app version name; any
        // failure there is ignored.
        if (result instanceof DecodeResult) {
            DecodeResult decodeResult=(DecodeResult)result;
            if (decodeResult.type==1){
                UserTrackHelper.onButtonClick("huoyansdk_qr","Text=",decodeResult.strCode);
                try {
                    if ("[TELL_ME_HUOYAN_KAKA_GOGOGO_102]".equals(decodeResult.strCode)) {
                        String msgFu = "AppVersion=" + KaKaLibUtils.getAppVersionName(fragmentActivity)+",\nSO=tbdecode_1.0.1_0807";
                        ToastUtil.toastLongMsg(fragmentActivity, msgFu);
                    }
                }catch (Exception e){}
            }
        }
    }

    /**
     * Registry keyed by getFlowName(); registering a second flow with the same name replaces the
     * first.
     */
    private HashMap<String, KakaLibAbsDecodeFlow> decodeFlowsHashMap;

    private HashMap<String, KakaLibAbsDecodeFlow> getDecodeFlowsHashMap() {
        return decodeFlowsHashMap;
    }

    /**
     * Flow used for camera frames. It changes only through setCurrentPreviewDecodeFlow, which
     * requires it to be registered first.
     */
    private KakaLibAbsDecodeFlow currentPreviewDecodeFlow;

    public KakaLibAbsDecodeFlow getCurrentPreviewDecodeFlow() {
        return currentPreviewDecodeFlow;
    }

    private FragmentActivity fragmentActivity;

    /**
     * 执行解码
     */
    private void performDecodeDecode(KakaLibImageWrapper wrapper) {
        KakaLibLog.Logd(TAG, "performDecodeDecode ...");
        // With no current flow the engine is marked idle, so a later frame can try again once a
        // flow is set.
        if (getCurrentPreviewDecodeFlow() == null) {
            KakaLibLog.Logd(TAG, "performDecodeDecode  getCurrentPreviewDecodeFlow() == null...");
            //如果当前没有设置预览解码流程，则直接回跳，不继续解码
            engineIsIdle = true;
            return;
        }
        KakaLibAbsDecodeResultProcesser resultProcesser = getCurrentPreviewDecodeFlow().getDecodeResultProcesser();
        if (resultProcesser != null) {
            // decodePrepare runs on the calling thread before the task is queued.
            resultProcesser.decodePrepare();
        }

        AsyncTask<Void, Exception, Object> task = new AsyncTask<Void, Exception, Object>() {
            @Override
            protected Object doInBackground(Void... arg0) {
                // Runs off the main thread and reads the current flow at that moment.
                return getCurrentPreviewDecodeFlow().startPreviewDecode(wrapper);
            }

            @Override
            protected void onPostExecute(Object result) {
                // Cancelled, null, and a DecodeResult of TYPE_NONE share one failure branch. An
                // Exception returned as a value goes to the failure handler with that exception,
                // and anything else counts as success. The current flow is read again here, so if
                // it was switched during decoding, the new flow's processor gets the outcome.
                if (this.isCancelled() || result == null || (result instanceof DecodeResult && ((DecodeResult) result).type == DecodeResult.TYPE_NONE)) {
                    handleDecodeFailed(this, getCurrentPreviewDecodeFlow());
                } else if (result instanceof Exception) {
                    handleDecodeFailed(this, getCurrentPreviewDecodeFlow(), (Exception) result);
                } else {
                    handleDecodeSuccess(this, getCurrentPreviewDecodeFlow(), result, wrapper);
                }
            }
        };
        taskExec.execute(task, new Void[]{});
    }

    /**
     * Decodes an image file with the album flow and does nothing when no album flow is set. Unlike
     * the preview path, it neither touches engineIsIdle nor stops or requests camera frames.
     * Outcomes go straight to the processor, and its return values are ignored.
     */
    public void performDecodeDecode(String path) {
        KakaLibQRCodeFromAlbumDecodeFlow mAlbumDecodeFlow = getmAlbumDecodeFlow();
        if (mAlbumDecodeFlow != null) {
            KakaLibAbsDecodeResultProcesser resultProcesser = mAlbumDecodeFlow.getDecodeResultProcesser();
            if (resultProcesser != null) {
                resultProcesser.decodePrepare();
            }
            AsyncTask<Void, Exception, Object> task = new AsyncTask<Void, Exception, Object>() {
                @Override
                protected Object doInBackground(Void... arg0) {
                    return mAlbumDecodeFlow.startPreviewDecode(path);
                }

                @Override
                protected void onPostExecute(Object result) {
                    if (this.isCancelled() || result == null|| (result instanceof DecodeResult && ((DecodeResult) result).type == DecodeResult.TYPE_NONE)) {
                        if (mAlbumDecodeFlow.getDecodeResultProcesser() != null) {
                            mAlbumDecodeFlow.getDecodeResultProcesser().decodeFailed(null);
                        }
                    } else if (result instanceof Exception) {
                        if (mAlbumDecodeFlow.getDecodeResultProcesser() != null) {
                            mAlbumDecodeFlow.getDecodeResultProcesser().decodeFailed((Exception) result);
                        }
                    }else if(result instanceof DecodeResult && mAlbumDecodeFlow.getDecodeResultProcesser() != null){
                        mAlbumDecodeFlow.getDecodeResultProcesser().handleDecodeResult(result, new KakaLibImageWrapper(getPreviewSize()==null?0:getPreviewSize().x, getPreviewSize()==null?0:getPreviewSize().y,path));
                    }
                }
            };
            taskExec.execute(task, new Void[]{});

        }
    }

    /**
     * 核心解码入口
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        KakaLibLog.Logd(TAG, "onPreviewFrame ..." + engineIsIdle);
        try {
            // While a decode is running, this frame is skipped rather than queued.
            if (engineIsIdle) {
                engineIsIdle = false;
                // Size and format are read from the camera parameters for each frame. If reading
                // them throws, the catch resets the idle flag so the next frame can be tried.
                Camera.Size previewSize = camera.getParameters().getPreviewSize();
                KakaLibImageWrapper wrapper = new KakaLibImageWrapper(data, previewSize.width,
                        previewSize.height, camera.getParameters().getPreviewFormat());
                performDecodeDecode(wrapper);
            }
        } catch (Exception e) {
            engineIsIdle = true;
            KakaLibLog.Loge(TAG, "onPreviewFrame e:" + e.getLocalizedMessage());
        }
    }

    private KakaLibQRCodeFromAlbumDecodeFlow mAlbumDecodeFlow;

    public KakaLibQRCodeFromAlbumDecodeFlow getmAlbumDecodeFlow() {
        return mAlbumDecodeFlow;
    }

    public void setmAlbumDecodeFlow(KakaLibQRCodeFromAlbumDecodeFlow mAlbumDecodeFlow) {
        this.mAlbumDecodeFlow = mAlbumDecodeFlow;
    }

    /**
     * 注册解码处理流程
     */
    public synchronized boolean registerDecodeResultProcesser(KakaLibAbsDecodeFlow decodeFlow) {
        if (decodeFlow == null) {
            return false;
        } else {
            if (TextUtils.isEmpty(decodeFlow.getFlowName())) {
                return false;
            }
            getDecodeFlowsHashMap().put(decodeFlow.getFlowName(), decodeFlow);
            return true;
        }
    }

    /**
     * 注销解码处理流程
     */
    public synchronized boolean unRegisterDecodeResultProcesser(KakaLibAbsDecodeFlow decodeFlow) {
        if (decodeFlow == null) {
            return false;
        } else {
            if (TextUtils.isEmpty(decodeFlow.getFlowName())) {
                return false;
            }
            // Only the map entry goes; currentPreviewDecodeFlow is left as it is.
            getDecodeFlowsHashMap().remove(decodeFlow.getFlowName());
            return true;
        }
    }

    /**
     * 设置当前解码处理流程
     */
    public synchronized boolean setCurrentPreviewDecodeFlow(KakaLibAbsDecodeFlow decodeFlow) {
        if (decodeFlow == null) {
            return false;
        } else {
            if (TextUtils.isEmpty(decodeFlow.getFlowName())) {
                return false;
            }
            // For example, a flow named "qr" is accepted only after registerDecodeResultProcesser
            // has put "qr" in the map. An unregistered flow returns false and the current flow
            // stays unchanged.
            if (getDecodeFlowsHashMap().containsKey(decodeFlow.getFlowName())) {
                this.currentPreviewDecodeFlow = decodeFlow;
                return true;
            }
        }
        return false;
    }

    /**
     * 根据解码流程的tag来设置当前的解码流程
     */
    public synchronized boolean setCurrentPreviewDecodeFlowByTag(String flowTag) {
        // Registration rejects empty names, so any flow found here has a non-empty name that is a
        // key in the map. The inner call therefore succeeds; it re-enters the same monitor.
        KakaLibAbsDecodeFlow decodeFlow = getDecodeFlowsHashMap().get(flowTag);
        if (decodeFlow == null) {
            return false;
        } else {
            setCurrentPreviewDecodeFlow(decodeFlow);
            return true;
        }
    }

    /**
     * Target of every KakaLibPreviewController method below. Each one forwards to it and returns
     * null or false when it is null.
     */
    private KakaLibPreviewController currentPreviewController;

    /**
     * 获取预览尺寸
     */
    @Override
    public Point getPreviewSize() {
        if (currentPreviewController != null) {
            return currentPreviewController.getPreviewSize();
        }
        return null;
    }

    /**
     * 停止数据的获取
     */
    @Override
    public boolean stopCameraFrame() {
        if (currentPreviewController != null) {
            return currentPreviewController.stopCameraFrame();
        }
        return false;
    }

    /**
     * 请求数据帧
     */
    @Override
    public boolean requestCameraFrame() {
        if (currentPreviewController != null) {
            return currentPreviewController.requestCameraFrame();
        }
        return false;
    }

    /**
     * 播放锁定的特效的动画
     */
    @Override
    public boolean playLockAnim(DecodeResult decodeResult) {
        if (currentPreviewController != null) {
            return currentPreviewController.playLockAnim(decodeResult);
        }
        return false;
    }

    /**
     * 播放扫描成功的提示声
     */
    @Override
    public boolean playScanSuccessSound() {
        if (currentPreviewController != null) {
            return currentPreviewController.playScanSuccessSound();
        }
        return false;
    }

    /**
     * 重启下预览设备
     */
    @Override
    public boolean restartPreviewMode() {
        if (currentPreviewController != null) {
            return currentPreviewController.restartPreviewMode();
        }
        return false;
    }

    /**
     * 重启下预览设备并且获取到一帧结束
     */
    @Override
    public boolean restartPreviewModeAndRequestOneFrame() {
        if (currentPreviewController != null) {
            return currentPreviewController.restartPreviewModeAndRequestOneFrame();
        }
        return false;
    }

    /**
     * 调用相机的预览方法
     */
    @Override
    public boolean invokeCameraPreviewMethod() {
        if (currentPreviewController != null) {
            return currentPreviewController.invokeCameraPreviewMethod();
        }
        return false;
    }

}
