// Plain stand-in of the Pickle SDK's ad result callback (see AdManager).
package com.pickle.sdk;

public interface OnAdShowResult {
    void onSuccess();

    void onFailed();
}
