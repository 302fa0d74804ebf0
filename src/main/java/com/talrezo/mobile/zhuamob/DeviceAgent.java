package com.talrezo.mobile.zhuamob;

import android.util.Log;

final class DeviceAgent {
    private DeviceAgent() {
    }

    /**
     * Debug mode is on when the "CNZZ" log tag is loggable at DEBUG level
     * (adb shell setprop log.tag.CNZZ DEBUG); off by default.
     */
    static boolean isDebugMode() {
        return Log.isLoggable("CNZZ", Log.DEBUG);
    }
}
