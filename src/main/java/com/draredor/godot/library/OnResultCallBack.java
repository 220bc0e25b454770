/*
 * Receives true when a rewarded ad succeeded and false when it failed.
 */
package com.draredor.godot.library;

public interface OnResultCallBack {
    void onResult(boolean isSuccess);
}
