/*
 * Runnable that applies a finished torch toggle to the torch button on the UI side. It stores the
 * new on/off state in the button's tag, shows the lit or unlit flashlight drawable (looked up by
 * name with an R fallback) through the outer fragment's activity, and then re-enables the button.
 */
package com.cyrarex.kakalib;

class CaptureCodeFragment$6$1 implements java.lang.Runnable {
	private final android.widget.ImageButton button;
	private final java.lang.Boolean newTorchSetting;
	final com.cyrarex.kakalib.CaptureCodeFragment$6 parent;

	CaptureCodeFragment$6$1(final com.cyrarex.kakalib.CaptureCodeFragment$6 parent, final android.widget.ImageButton button, final java.lang.Boolean newTorchSetting) {
		this.parent = parent;
		this.button = button;
		this.newTorchSetting = newTorchSetting;
	}

	public void run() {
		button.setTag(newTorchSetting);

		if (newTorchSetting) {
			button.setImageResource(com.cyrarex.kakalib.util.KakaLibResourceUtil.getDrawableIdByName(parent.this$0.getActivity(), "kakalib_scan_flashlight_effect", com.alibaba.yunpan.R.drawable.abs__progress_horizontal_holo_dark));
		} else {
			button.setImageResource(com.cyrarex.kakalib.util.KakaLibResourceUtil.getDrawableIdByName(parent.this$0.getActivity(), "kakalib_scan_flashlight_normal", com.alibaba.yunpan.R.drawable.abs__progress_horizontal_holo_light));
		}

		// The button is disabled while the torch is switched, so re-enabling it here is what
		// allows the next tap.
		button.setEnabled(true);
	}
}
