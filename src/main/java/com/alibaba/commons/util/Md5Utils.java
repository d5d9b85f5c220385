/*
 * Computes MD5 digests of files, strings, byte arrays and array ranges. Every variant gets a fresh
 * MessageDigest from newMd5Digest and renders the 16-byte digest as 32 lowercase hex characters
 * through toHexRange.
 */
package com.alibaba.commons.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {
    protected static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static String fileMd5(File file) throws IOException {
        MessageDigest md5 = newMd5Digest();
        InputStream in = new FileInputStream(file);
        byte[] buf = new byte[1024];
        int len;
        // Reads in 1 KB chunks, so files of any size are hashed without loading them whole.
        while ((len = in.read(buf)) > 0) {
            md5.update(buf, 0, len);
        }
        in.close();
        return toHex(md5.digest());
    }

    public static String stringMd5(String data) {
        // A null string gives "" instead of a digest. Bytes come from the platform default
        // charset.
        return data == null ? "" : bytesMd5(data.getBytes());
    }

    public static String bytesMd5(byte[] data) {
        MessageDigest md5 = newMd5Digest();
        md5.update(data);
        return toHex(md5.digest());
    }

    public static String rangeMd5(byte[] data, int off, int len) {
        MessageDigest md5 = newMd5Digest();
        md5.update(data, off, len);
        return toHex(md5.digest());
    }

    public static MessageDigest newMd5Digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            // The checked lookup failure is rethrown unchecked so that callers need no try/catch.
            throw new RuntimeException(e);
        }
    }

    private static void appendHexByte(byte b, StringBuffer buffer) {
        // Masking before the shift stops sign extension, e.g. byte 0xA7 gives high 10 ('a') and
        // low 7 ('7').
        int high = (b & 0xf0) >> 4;
        int low = (b & 0x0f);
        char c1 = HEX_DIGITS[high];
        char c2 = HEX_DIGITS[low];
        buffer.append(c1);
        buffer.append(c2);
    }

    public static String toHex(byte[] data) {
        return toHexRange(data, 0, data.length);
    }

    public static String toHexRange(byte[] data, int off, int length) {
        // Two characters per byte, so the buffer is presized to length * 2.
        StringBuffer buffer = new StringBuffer(length * 2);
        int end = off + length;
        for (int i = off; i < end; i++) {
            appendHexByte(data[i], buffer);
        }
        return buffer.toString();
    }
}
