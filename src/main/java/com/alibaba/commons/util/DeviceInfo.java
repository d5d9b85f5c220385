/*
 * Gives each install a stable 15-character IMEI and IMSI string. Both getters share the
 * "phone_info" preferences. The first call that finds no cached value asks TelephonyManager, falls
 * back to buildPseudoId when it gets nothing, pads the value and caches it. Later calls return the
 * cached value without touching telephony.
 */
package com.alibaba.commons.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Random;

public class DeviceInfo {
    /**
     * Builds 15 characters: the last 5 digits of the current millis, 6 characters of the model
     * name, and 4 hex digits from a Random seeded with the same millis.
     */
    private static String buildPseudoId() {
        StringBuffer sb = new StringBuffer();

        long l = System.currentTimeMillis();

        String strL = Long.toString(l);
        sb.append(strL.substring(strL.length() - 5));

        StringBuffer modelBuffer = new StringBuffer();
        modelBuffer.append(Build.MODEL.replaceAll(" ", ""));
        // Pads with '0' so substring(0, 6) cannot fail, e.g. a model "A1" becomes "A10000".
        while (modelBuffer.length() < 6) {
            modelBuffer.append('0');
        }
        sb.append(modelBuffer.substring(0, 6));

        Random r = new Random(l);
        long r4k = 0L;
        // Looping until the value is at least 4096 (0x1000) guarantees a hex string of four or
        // more digits, so substring(0, 4) is safe.
        while (r4k < 4096) {
            r4k = r.nextLong();
        }
        sb.append(Long.toHexString(r4k).substring(0, 4));

        return sb.toString();
    }

    public static String getImei(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "phone_info", Context.MODE_PRIVATE);
        String imei = sharedPreferences.getString("imei", null);
        if (imei == null || imei.length() == 0) {
            TelephonyManager mTm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = mTm.getDeviceId();
            if (imei == null || imei.length() == 0) {
                imei = buildPseudoId();
            }
            imei = imei.replaceAll(" ", "").trim();
            // Left-pads with '0' to at least 15 characters, e.g. "12345" becomes
            // "000000000012345". Longer values are kept as they are.
            while (imei.length() < 15) {
                imei = '0' + imei;
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("imei", imei);
            // commit writes synchronously, so the value is stored before this method returns.
            editor.commit();
        }

        return imei.trim();
    }

    public static String getImsi(Context context) {
        SharedPreferences shrePre = context.getSharedPreferences("phone_info",
                Context.MODE_PRIVATE);
        String imsi = shrePre.getString("imsi", null);
        if (imsi == null || imsi.length() == 0) {
            TelephonyManager mTm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Same flow as getImei, but uses the subscriber ID and its own "imsi" key.
            imsi = mTm.getSubscriberId();
            if (imsi == null || imsi.length() == 0) {
                imsi = buildPseudoId();
            }
            imsi = imsi.replaceAll(" ", "").trim();
            while (imsi.length() < 15) {
                imsi = '0' + imsi;
            }
            SharedPreferences.Editor editor = shrePre.edit();
            editor.putString("imsi", imsi);
            editor.commit();
        }

        return imsi;
    }
}
