package com.alibaba.yunpan.bean.demo;

import java.util.List;

public class DemoData {
	/**
	 * These statics are shared by every DemoData instance and hold one current demo for the whole
	 * process. Setting them from one place changes them for all readers.
	 */
	public static Demo demo;
	public static DemoFile demoFile;
	public static List<DemoFile> demoImageFiles;
	public static int demoImageIndex;
	/**
	 * Instance fields, unlike the statics above, belong to each object and start at false, 0 and
	 * 0.0f.
	 */
	private boolean hideDemoInfoOnBrowser;
	private int toDemoPage;
	private float zoomValue;

	public int getToDemoPage() {
		return toDemoPage;
	}

	/**
	 * @return the zoomValue
	 */
	public float getZoomValue() {
		return zoomValue;
	}

	/**
	 * @return the hideDemoInfoOnBrowser
	 */
	public boolean isHideDemoInfoOnBrowser() {
		return hideDemoInfoOnBrowser;
	}

	/**
	 * @param hideDemoInfoOnBrowser
	 *            the hideDemoInfoOnBrowser to set
	 */
	public void setHideDemoInfoOnBrowser(boolean hideDemoInfoOnBrowser) {
		this.hideDemoInfoOnBrowser = hideDemoInfoOnBrowser;
	}

	/**
	 * @param toDemoPage
	 *            the toDemoPage to set
	 */
	public void setToDemoPage(int toDemoPage) {
		this.toDemoPage = toDemoPage;
	}

	/**
	 * @param zoomValue
	 *            the zoomValue to set
	 */
	public void setZoomValue(float zoomValue) {
		this.zoomValue = zoomValue;
	}

}
