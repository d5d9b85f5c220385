/*
 * Connects the downloaded list to the favour service. On connect it takes the service from the
 * binder, registers the fragment as a listener and sets serviceBound; on disconnect it unregisters
 * and clears the flag.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alibaba.yunpan.app.service.FavourBinder;

class DownloadedServiceConnection implements ServiceConnection {

    final DownloadedListFragment fragment;

    DownloadedServiceConnection(DownloadedListFragment f) {
        this.fragment = f;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // The cast requires the bound service to return a FavourBinder.
        FavourBinder binder = (FavourBinder) service;
        fragment.favourService = binder.getService();
        fragment.favourService.addListener(fragment);
        fragment.serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        fragment.favourService.removeListener(fragment);
        fragment.serviceBound = false;
    }

}
