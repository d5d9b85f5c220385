// Stand-in for the kakalib scanning library: passes scan events to the statistics SDK when KaKaLibConfig.needUserTrack is set.
package com.cyrarex.kakalib.util;

import com.taobao.statistic.TBS;

public class UserTrackHelper {
    public static void onButtonClick(String event, String... keyValues) {
        if (KaKaLibConfig.needUserTrack) {
            TBS.Ext.commitEvent(event, keyValues);
        }
    }
}
