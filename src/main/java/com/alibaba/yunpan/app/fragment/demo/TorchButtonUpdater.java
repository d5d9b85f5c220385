/*
 * Runs on the UI thread after the torch is switched. It stores the checked state as the button's
 * tag, picks the on or off flashlight image by resource name with an R drawable passed alongside,
 * and re-enables the button.
 */
package com.alibaba.yunpan.app.fragment.demo;

import com.alibaba.yunpan.R;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;

class TorchButtonUpdater implements Runnable {
    final TorchToggleRunnable task;

    TorchButtonUpdater(TorchToggleRunnable torchToggleRunnable) {
        this.task = torchToggleRunnable;
    }

    @Override
    public void run() {
        this.task.torchButton.setTag(this.task.checked);
        // checked is a Boolean, so a null value throws when unboxed here.
        if (this.task.checked) {
            this.task.torchButton.setImageResource(KakaLibResourceUtil.getDrawableIdByName(this.task.fragment.getActivity(), "kakalib_scan_flashlight_effect", R.drawable.abs__progress_horizontal_holo_dark));
        } else {
            this.task.torchButton.setImageResource(KakaLibResourceUtil.getDrawableIdByName(this.task.fragment.getActivity(), "kakalib_scan_flashlight_normal", R.drawable.abs__progress_horizontal_holo_light));
        }
        this.task.torchButton.setEnabled(true);
    }
}
