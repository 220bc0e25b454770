// Small replacement of the Pickle SDK's logger, which no registry here serves: it writes to Android's log.
package com.pickle.sdk;

import android.util.Log;

public class Logger {
    public static void log(String message) {
        Log.i("Pickle", message);
    }
}
