/*
 * Task lifecycle states, each tied to a fixed integer code from 0 to 5, with lookup in both
 * directions.
 */
package com.alibaba.yunpan.enums;

/**
 * 任务状态
 */
public enum TaskStatus {
	// 等待处理中
	STANDBY(0),
	// 运行中
	RUNNING(1), 
	// 暂停
	PAUSE(2),
	// 被取消
	CANCELED(3),
	// 异常停止
	ABORT(4), 
	// 已经完成
	FINISHED(5);
	private int code;

	private TaskStatus(int code) {
		this.code = code;
	}
	
	/**
	 * Scans every value in turn; a code with no state, such as 6, returns null, which callers must
	 * handle.
	 */
	public static TaskStatus fromCode(int code) {
		for (TaskStatus status : TaskStatus.values()) {
			if (status.code == code) {
				return status;
			}
		}
		return null;
	}

	public int getCode() {
		return code;
	}

}
