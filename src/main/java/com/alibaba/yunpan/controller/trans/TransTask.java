/*
 * Shared base for transfer tasks, holding the target, the listeners and the last reported
 * progress. Subclasses call notifyState, notifyError and updateProgress, which pass each event on
 * to every registered listener. Listeners are added under the list's own lock, and each
 * notification iterates over a copy taken under that lock, so a listener added during a callback
 * does not disturb the loop. Progress is stored before listeners are told, so getProgress()
 * returns the last value sent.
 */
package com.alibaba.yunpan.controller.trans;

import com.alibaba.commons.util.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 传输任务
 * 
 */
public abstract class TransTask<T>  implements TransferMarker{
    protected List<TransTaskListener<T>> listeners = new ArrayList<>();

    /**
     * Changed only through setProgress, so it always holds the last percentage passed to
     * updateProgress.
     */
    private int progress;
    
    /**
     * 已传输的数据大小
     */
    protected long transferredBytes;
    
    protected T target;

    public TransTask(T t) {
        this.target = t;
    }

    /**
     * 进度（百分比）
     * 
     * @return
     */
    public int getProgress() {
        return progress;
    }

    protected void setProgress(int progress, long transferredBytes) {
        this.progress = progress;
        this.transferredBytes = transferredBytes;
    }

    protected void notifyError(ErrorInfo err) {
        if (!listeners.isEmpty()) {
            for (TransTaskListener<T> listener : snapshotListeners()) {
                listener.onError(target, err);
            }
        }
    }

    protected void notifyState(TaskState state) {
        if (!listeners.isEmpty()) {
            for (TransTaskListener<T> listener : snapshotListeners()) {
                switch (state) {
                case START:
                    listener.onStart(target);
                    break;
                case PAUSE:
                    listener.onPause(target);
                    break;
                case CANCEL:
                    listener.onCancel(target);
                    break;
                case FINISH:
                    listener.onFinish(target);
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Declared with the raw listener type, so any listener can be added without a generic check.
     */
    public void addListener(TransTaskListener listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    private List<TransTaskListener<T>> snapshotListeners() {
        synchronized (this.listeners) {
            return new ArrayList<>(this.listeners);
        }
    }

    /**
     * The stored value is what subclasses compare against getProgress() to skip repeat
     * notifications for the same percentage.
     */
    protected void updateProgress(int progress, long transferredBytes) {
        this.setProgress(progress, transferredBytes);
        this.notifyProgress(progress, transferredBytes);
    }

    protected void notifyProgress(int progress, long transferredBytes) {
        if (!listeners.isEmpty()) {
            for (TransTaskListener<T> listener : snapshotListeners()) {
                listener.onProgress(progress, transferredBytes);
            }
        }
    }

}
