// Plain stand-in of the Pickle SDK's analytics, which no registry here serves: it logs each call.
package com.pickle.sdk;

import android.content.Context;

public class AnalyticsUtils {
    public static void init(Context context, String appKey) {
        Logger.log("AnalyticsUtils.init: app key " + appKey);
    }

    public static void mod_game_click(String type, String label) {
        Logger.log("AnalyticsUtils.mod_game_click: " + type + " " + label);
    }
}
