package com.talrezo.mobile.zhuamob;

/** Process-wide analytics session state; read and written under the SessionState.class lock. */
final class SessionState {
    static boolean active;
    static long sessionStart;
    static long lastEventTime;
    static boolean sessionEnded;
    /** Whether the start event of the current session was queued. */
    static boolean reported;

    private SessionState() {
    }
}
