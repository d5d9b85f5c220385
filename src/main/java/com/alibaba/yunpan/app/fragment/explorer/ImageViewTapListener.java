/*
 * A single tap on the photo view is handled exactly like the back key by the owning
 * ImageViewFragment.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class ImageViewTapListener implements PhotoViewAttacher.OnViewTapListener {
    final ImageViewFragment fragment;

    ImageViewTapListener(ImageViewFragment _star) {
        fragment = _star;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        fragment.onBackKey();
    }
}
