// Stand-in for the usage-statistics SDK (TBS): every call is accepted and nothing is recorded or sent.
package com.taobao.statistic;

import android.content.Context;

public final class TBS {
    public static void setEnvironment(Context context) {
    }

    public static void setKey(String appKey, String appSecret) {
    }

    public static void setChannel(String channel) {
    }

    public static void init() {
    }

    public static void uninit() {
    }

    public static final class Page {
        public static void create(String page) {
        }

        public static void destroy(String page) {
        }

        public static void enter(String page) {
        }

        public static void leave(String page) {
        }

        public static void buttonClicked(String name) {
        }

        public static void ctrlClicked(CT type, String name) {
        }

        public static void ctrlLongClicked(CT type, String name) {
        }
    }

    public static final class Ext {
        public static void commitEvent(String event, Object args) {
        }
    }

    public static final class CrashHandler {
        public static void turnOff() {
        }
    }
}
