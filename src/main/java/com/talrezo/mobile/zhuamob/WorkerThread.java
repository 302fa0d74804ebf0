package com.talrezo.mobile.zhuamob;

/** Started by every timer run: hands waiting events back to the scheduler unless a send is queued. */
final class WorkerThread extends Thread {
    private final SessionScheduler owner;

    WorkerThread(SessionScheduler owner) {
        super("cnzz_worker");
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.hasPendingEvents(1)) {
            return;
        }
        for (int n = EventSender.waiting.size(); n > 0; n--) {
            String event = EventSender.waiting.poll();
            if (event == null) {
                break;
            }
            owner.sendMessage(1, 0, 0, event);
        }
    }
}
