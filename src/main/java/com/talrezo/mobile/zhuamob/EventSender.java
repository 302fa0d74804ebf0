package com.talrezo.mobile.zhuamob;

import com.mj.util.AdUtils;
import com.zaldanix.MjLayout;

import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/** Posts analytics events to the ad service's /event path. */
final class EventSender {
    /** Events not delivered yet (no server set, or the post failed); WorkerThread re-sends them. */
    static final Queue<String> waiting = new ConcurrentLinkedQueue<String>();

    private EventSender() {
    }

    /** Runs on the scheduler's handler thread. A failed event waits for the next worker run. */
    static void sendEvent(String event) {
        String base = MjLayout.serverBase;
        if (base == null) {
            waiting.add(event);
            return;
        }
        try {
            if (AdUtils.httpPost(base + "/event", event) == null) {
                throw new IOException("POST /event was refused");
            }
        } catch (IOException e) {
            waiting.add(event);
            ErrorLogger.logError(e);
        }
    }
}
