package com.alibaba.yunpan.app.fragment.explorer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the album list when external media is mounted or unmounted.
 */
class AlbumMountReceiver extends BroadcastReceiver {

    final PickAlbumFragment fragment;

    AlbumMountReceiver(PickAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.loadAlbums();
    }
}
