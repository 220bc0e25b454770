/*
 * No-op implementation of every IVideoIAdCallback method, so a caller can subclass it and override
 * only the events it needs, as show(long) does with onAdClose().
 */
package com.draredor.godot.library;

import com.meta.android.mpg.cm.api.IAdCallback;

class EmptyVideoAdCallback implements IAdCallback.IVideoIAdCallback {
    private final BuckshotRoulette roulette;

    EmptyVideoAdCallback(BuckshotRoulette buckshot) {
        roulette = buckshot;
    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onAdClickSkip() {

    }

    @Override
    public void onAdClose() {

    }

    @Override
    public void onAdReward() {

    }

    @Override
    public void onAdShowFailed(int code, String message) {

    }

    @Override
    public void onAdClose(Boolean complete) {

    }

    @Override
    public void onAdShow() {

    }
}
