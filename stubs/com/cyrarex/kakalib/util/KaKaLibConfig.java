// Stand-in for the kakalib scanning library: its switches, set by the host app.
package com.cyrarex.kakalib.util;

import android.content.Context;

public class KaKaLibConfig {
    /** Scan events go to the statistics SDK only when this is set. */
    public static boolean needUserTrack = true;
    /** The opening-camera dialog shows again while the scan page pauses. */
    public static boolean needInitAnim = true;
    public static boolean useFrontCameraDefault = false;
    public static boolean useVolumeKeyChangeZoom = false;

    /** ZXing needs no set-up, so there is nothing to load. */
    public static void sdkGlobalInit(Context context) {
    }
}
