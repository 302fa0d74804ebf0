/*
 * Runs a scheduler's messages on its looper thread: what 6 repeats the session timeout check, 3
 * starts worker timers, and 1 sends an event string, resetting shared SessionState when the event
 * names a session end.
 */
package com.talrezo.mobile.zhuamob;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class ScheduleHandler extends Handler {
    /**
     * Scheduler that messages 6 and 3 call back into; set once by the constructor.
     */
    private SessionScheduler owner;

    /**
     * Constructor
     * 
     * @param sessionSchedulerOwner the owning scheduler
     * @param looper Associated loop
     */
    ScheduleHandler(SessionScheduler sessionSchedulerOwner, Looper looper) {
        super(looper);
        owner = sessionSchedulerOwner;
    }

    /**
     * Override the handleMessage
     * 
     * @param msg Message
     */
    @Override
    public final void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 6:
                    owner.checkSession();
                    break;
                case 3:
                    int seq = msg.arg1;
                    // An arg1 of 1 also queues the next timer run; any other value only starts a
                    // worker.
                    if (seq == 1) {
                        owner.scheduleTimers(true);
                    } else {
                        owner.scheduleTimers(false);
                    }
                    break;
                case 1:
                    EventSender.sendEvent((String) msg.obj);
                    if (msg.obj.toString().indexOf("SessionEndEvent") != -1) {
                        // Locks the class object, as checkSession does, so the four fields reset
                        // together.
                        synchronized (SessionState.class) {
                            SessionState.active = false;
                            SessionState.sessionStart = 0;
                            SessionState.lastEventTime = 0;
                            SessionState.sessionEnded = true;
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        } catch (Exception e) {
            Log.d("CNZZ", "Handle message error!");
            ErrorLogger.logError(e);
        }
    }
}
