// Stand-in for the kakalib scanning library: finds the host app's resources by name, else the given id.
package com.cyrarex.kakalib.util;

import android.content.Context;

public class KakaLibResourceUtil {
    public static int getIdByName(Context context, String name, int fallbackId) {
        return find(context, name, "id", fallbackId);
    }

    public static int getLayoutIdByName(Context context, String name, int fallbackId) {
        return find(context, name, "layout", fallbackId);
    }

    public static int getDrawableIdByName(Context context, String name, int fallbackId) {
        return find(context, name, "drawable", fallbackId);
    }

    public static int getRawIdByName(Context context, String name, int fallbackId) {
        return find(context, name, "raw", fallbackId);
    }

    public static int getStringIdByName(Context context, String name, int fallbackId) {
        return find(context, name, "string", fallbackId);
    }

    private static int find(Context context, String name, String type, int fallbackId) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        return id != 0 ? id : fallbackId;
    }
}
