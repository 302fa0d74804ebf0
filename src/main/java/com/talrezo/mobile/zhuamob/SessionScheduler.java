package com.talrezo.mobile.zhuamob;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Process-wide singleton. One handler thread serves message codes 6 (session check), 3 (timer run)
 * and 1 (event send).
 */
final class SessionScheduler {
    private static SessionScheduler instance = null;
    private final Handler handler;
    private boolean sessionExpired = false; 

    private SessionScheduler() {
        HandlerThread handleThread = new HandlerThread("cnzz_handler");
        handleThread.start();
        // The handler must exist before checkSession, because that method posts its next check to
        // it.
        handler = new ScheduleHandler(this, handleThread.getLooper());
        checkSession();
        scheduleTimers(true);
    }

    public static synchronized SessionScheduler getInstance() {
        if (instance == null) {
            instance = new SessionScheduler();
        }
        return instance;
    }

    /**
     * Starts the worker thread and optionally schedules the next run.
     * 
     * @param scheduleNext Whether to schedule the next run (30s in debug mode, otherwise 60s)
     */
    void scheduleTimers(boolean scheduleNext) {
        (new WorkerThread(this)).start();
        if (scheduleNext) {
            int times = 1;
            // An arg1 of 1 makes ScheduleHandler call scheduleTimers(true) again, so this chain
            // repeats every 30 or 60 s.
            Message retryMsg = handler.obtainMessage(
                    3, 1, times);
            if (DeviceAgent.isDebugMode()) {
                handler.sendMessageDelayed(retryMsg, 30 * 1000);
            } else {
                handler.sendMessageDelayed(retryMsg, 60 * 1000);
            }
        }
    }

    /**
     * 检查会话是否超时（超过2分钟没有事件则结束会话），并每1分钟向handler重新发起一次检查
     */
    final void checkSession() {
        DeviceAgent.isDebugMode();
        sessionExpired = false;
        synchronized (SessionState.class) {
            if (SessionState.active == true) {
                // A lastEventTime of 0 means no event was recorded, so the session never expires
                // on idle time.
                if (SessionState.lastEventTime != 0) {
                    long t = System.currentTimeMillis() - SessionState.lastEventTime;
                    // The session expires after 120000 ms (2 minutes) with no event.
                    if (t > 120 * 1000) {
                        SessionState.active = false;
                        SessionState.sessionStart = 0;
                        SessionState.lastEventTime = 0;
                        SessionState.reported = false;
                        sessionExpired = true;
                    }
                }
            }
        }
        // updateSession runs after the SessionState lock is released.
        if (sessionExpired == true) {
            SessionManager.updateSession(true);
        }
        Message checkMsg = handler.obtainMessage(6);
        // Each check re-posts itself, so checks run every 60 s for as long as the thread lives.
        handler.sendMessageDelayed(checkMsg, 60 * 1000);
    }

    /**
     * 向handler发送消息
     * 
     * @param type The type of the message.
     * @param arg1 The first argument of the message.
     * @param arg2 The second argument of the message.
     * @param obj The object of the message
     */
    public final void sendMessage(int type, int arg1, int arg2, Object obj) {
        Message msg = handler.obtainMessage(type, arg1, arg2, obj);
        handler.sendMessage(msg);
    }

    /**
     * Returns whether there are pending event messages (type 1) in the queue.
     * 
     * @param type The type of the message; not used, type 1 is always checked.
     */
    public final boolean hasPendingEvents(int type) {
        return handler.hasMessages(1);
    }
}
