/*
 * Lifecycle states for notifyState; STANDBY has no matching listener callback.
 */
package com.alibaba.yunpan.controller.trans;

public enum TaskState{
	STANDBY,START,PAUSE,CANCEL,FINISH
}
