/*
 * Routes clicks from the capture screen's help, torch and album buttons to the fragment by
 * comparing the clicked view's id with ids looked up by name.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.view.View;
import android.widget.ImageButton;

import com.alibaba.yunpan.R;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.UserTrackHelper;

class CaptureButtonClickListener implements View.OnClickListener {
    final YpCaptureCodeFragment fragment;

    CaptureButtonClickListener(YpCaptureCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each id comes from KakaLibResourceUtil.getIdByName, called with a resource name and an R
        // id. The help button only records a tracking event. Clicks on any other view are ignored.
        if (id == KakaLibResourceUtil.getIdByName(this.fragment.getActivity(), "imageButtonInfo", R.id.imageButtonInfo)) {
            UserTrackHelper.onButtonClick("huoyansdk_main_help");
        } else if (id == KakaLibResourceUtil.getIdByName(this.fragment.getActivity(), "imageButtonScanTorch", R.id.imageButtonScanTorch)) {
            this.fragment.toggleFlash((ImageButton) view);
        } else if (id == KakaLibResourceUtil.getIdByName(this.fragment.getActivity(), "buttonQRDecodeGetPhotoFromAlbum", R.id.buttonQRDecodeGetPhotoFromAlbum)) {
            this.fragment.pickAlbumImage();
        }
    }
}
