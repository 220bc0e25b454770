// Plain stand-in of the Pickle SDK's ad manager, which no registry here serves: a shown ad plays through at
// once and reports success on the main thread. With the system property ads.noFill=true the network has no
// ad, and each show fails at once.
package com.pickle.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void showRewardedAd() {
        showRewardedAd(null);
    }

    public void showRewardedAd(OnAdShowResult result) {
        show("rewarded", result);
    }

    public void showFullScreenAd() {
        show("full-screen", null);
    }

    private void show(String kind, OnAdShowResult result) {
        boolean noFill = Boolean.getBoolean("ads.noFill");
        Logger.log("AdManager: " + kind + " ad " + (noFill ? "failed: no fill" : "shown"));
        if (result != null) {
            new Handler(Looper.getMainLooper()).post(noFill ? result::onFailed : result::onSuccess);
        }
    }
}
