package com.talrezo.mobile.zhuamob;

import org.json.JSONException;
import org.json.JSONObject;

/** Entry point of the analytics session; MjLayout calls updateSession(false) when it starts and on every refresh. */
public final class SessionManager {
    /** The scheduler, once getInstance() has returned; the end path uses only this (never getInstance()). */
    private static volatile SessionScheduler scheduler;

    private SessionManager() {
    }

    /**
     * false: start the session if none is active (queue one start event per session) and record
     * an event now. true: the session expired (SessionScheduler.checkSession has cleared the
     * state): queue the end event.
     */
    public static void updateSession(boolean expired) {
        long now = System.currentTimeMillis();
        if (expired) {
            String end = event("SessionEndEvent", now, 0);
            SessionScheduler s = scheduler;
            if (s != null) {
                s.sendMessage(1, 0, 0, end);
            } else {
                EventSender.waiting.add(end);
            }
            return;
        }
        String start = null;
        synchronized (SessionState.class) {
            // Set before the first getInstance(): its constructor runs checkSession(), which must
            // find a fresh session and so never calls back into updateSession(true).
            if (!SessionState.active) {
                SessionState.active = true;
                SessionState.sessionStart = now;
                SessionState.sessionEnded = false;
            }
            SessionState.lastEventTime = now;
            if (!SessionState.reported) {
                SessionState.reported = true;
                start = event("SessionStartEvent", now, SessionState.sessionStart);
            }
        }
        SessionScheduler s = SessionScheduler.getInstance();
        scheduler = s;
        if (start != null) {
            s.sendMessage(1, 0, 0, start);
        }
    }

    private static String event(String name, long time, long sessionStart) {
        try {
            JSONObject o = new JSONObject().put("event", name).put("time", time);
            if (sessionStart != 0) {
                o.put("sessionStart", sessionStart);
            }
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
