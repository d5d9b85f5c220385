/*
 * Links the upload list fragment to the upload service. On connect it casts the binder to
 * UploadBinder, stores the service on the fragment and registers the fragment for progress and
 * finish callbacks. On disconnect it unregisters the fragment and clears its bound flag.
 */
package com.alibaba.yunpan.app.fragment.upload;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alibaba.yunpan.app.service.UploadBinder;

class UploadServiceConnection implements ServiceConnection {
    final UploadTaskListFragment fragment;
    
    UploadServiceConnection(UploadTaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        UploadBinder uploadBinder = (UploadBinder) binder;
        fragment.uploadService = uploadBinder.getService();
        fragment.uploadService.addListener(fragment);
        fragment.serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        fragment.uploadService.removeListener(fragment);
        fragment.serviceBound = false;
    }
}
