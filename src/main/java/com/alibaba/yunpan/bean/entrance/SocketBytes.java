/*
 * Builds fixed eight-byte socket command frames: each getter returns a new zeroed array with only
 * the first byte set to its command code, e.g. {1,0,0,0,0,0,0,0} for the listen-id request.
 */
package com.alibaba.yunpan.bean.entrance;

/**
 * Socket数据提供
 * 
 */
public class SocketBytes {
	private static final int WRITE_BYTE_SIZE = 8;
	private static final byte CODE_GET_LISTEN_ID = 1;
	private static final byte CODE_CLOSE_DEMO = 2;

	/**
	 * 获得获取ListenId数据字节
	 * 
	 * @return 数据字节
	 */
	public static byte[] getListenIdBytes() {
		byte[] bytes = new byte[WRITE_BYTE_SIZE];
		bytes[0] = CODE_GET_LISTEN_ID;
		return bytes;
	}

	/**
	 * 获得CLOSE数据字节
	 * 
	 * @return 数据字节
	 */
	public static byte[] getCloseDemoBytes() {
		byte[] bytes = new byte[WRITE_BYTE_SIZE];
		bytes[0] = CODE_CLOSE_DEMO;
		return bytes;
	}
}
