package com.util.log;

import android.util.Log;

/**
 * Stand-in for the com.util.log logging library (not served): writes to Android's log.
 */
public final class LogPrinter {

    private LogPrinter() {
    }

    public static void error(String message, Object... args) {
        Log.e("LogPrinter", args.length == 0 ? String.valueOf(message) : String.format(message, args));
    }
}
