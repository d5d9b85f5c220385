/*
 * Holds the outcome of one version check: a status code and the extras that go with it.
 */
package com.alibaba.yunpan.app.task;

import android.os.Bundle;

public class UpdateResult {
	public final static int NO_UPDATE = 103;
	public final static int UPDATE = 101;
	public final static int FILE_EXISTS = 102;
    int code = -1;
    Bundle extras;
}
