/*
 * Logs session analytics exceptions as warnings under the CNZZ tag.
 */
package com.talrezo.mobile.zhuamob;

import android.util.Log;

final class ErrorLogger {
    private ErrorLogger() {
    }

    static void logError(Exception e) {
        Log.w("CNZZ", "session analytics error", e);
    }
}
