package com.talrezo.mobile.zhuamob;

import com.zaldanix.MjLayout;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
            HttpURLConnection conn = (HttpURLConnection) new URL(base + "/event").openConnection();
            try {
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(event.getBytes(StandardCharsets.UTF_8));
                } finally {
                    out.close();
                }
                int code = conn.getResponseCode();
                if (code / 100 != 2) {
                    throw new IOException("POST /event answered " + code);
                }
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            waiting.add(event);
            ErrorLogger.logError(e);
        }
    }
}
