// Plain stand-in of Meta's ad SDK callbacks (see MetaAdApi).
package com.meta.android.mpg.cm.api;

public interface IAdCallback {
    interface IVideoIAdCallback {
        void onAdShow();

        void onAdShowFailed(int code, String message);

        void onAdClick();

        void onAdClickSkip();

        void onAdReward();

        void onAdClose(Boolean complete);

        void onAdClose();
    }
}
