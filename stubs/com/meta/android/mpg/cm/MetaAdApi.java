// Plain stand-in of Meta's ad SDK, which no registry here serves: a shown video ad plays through, its
// callbacks coming on the main thread in a real ad's order. With the system property ads.noFill=true the
// network has no ad, and each show fails at once.
package com.meta.android.mpg.cm;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.meta.android.mpg.cm.api.IAdCallback;

public class MetaAdApi {
    private static final MetaAdApi INSTANCE = new MetaAdApi();

    public static MetaAdApi get() {
        return INSTANCE;
    }

    public void showVideoAd(int position, IAdCallback.IVideoIAdCallback callback) {
        boolean noFill = Boolean.getBoolean("ads.noFill");
        Log.i("MetaAdApi", "video ad " + position + (noFill ? " failed: no fill" : " shown"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                callback.onAdShowFailed(1001, "no fill");
                return;
            }
            callback.onAdShow();
            callback.onAdReward();
            callback.onAdClose(true);
            callback.onAdClose();
        });
    }
}
