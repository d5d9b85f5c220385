/*
 * Binder that returns the bound UploadService to a client in the same process.
 */
package com.alibaba.yunpan.app.service;

import android.os.Binder;

public class UploadBinder extends Binder {
	final UploadService service;

	public UploadBinder(UploadService service) {
		this.service = service;
	}

	public UploadService getService() {
		return service;
	}
}
