/*
 * Runs queued tasks one at a time on its own background-priority thread, which the constructor
 * starts. New tasks go to the front of a bounded list, so the newest runs first, and the worker
 * takes from index 0. The list's monitor guards it and carries the wake-up signal. stopExecutor
 * sets both stop flags and wakes the worker, which exits once any task in progress returns.
 */
package org.jaldemex.lib.tools;

import android.os.Process;

import java.util.ArrayList;

public class TaskExecutor extends Thread{
	ArrayList<Task> mTaskQueue;
	private int mMaxTask = 8;
	private boolean mStop;
	private boolean mWaiting;
	private Task.TaskRunningFlag mTaskRunningFlag = new Task.TaskRunningFlag();
	public TaskExecutor(int taskQueueSize){
		mTaskQueue = new ArrayList<Task>();
		mMaxTask = taskQueueSize;
		start();
		//wait for ready for thread Running
		try {
			// The thread keeps running, so this only pauses the constructor for up to 100 ms.
			join(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	public void putTaskAtFrontOfQueue(Task task){
		synchronized(mTaskQueue){
			int len = mTaskQueue.size();
			// When full, the task at the end is dropped: with a limit of 8 and 8 queued, index 7
			// is removed before the new task goes in at 0.
			if(len >= mMaxTask){
				mTaskQueue.remove(len-1);
			}
			mTaskQueue.add(0, task);
			mTaskQueue.notify();
		}
	}
	public int getTaskQueueSize(){
		return mMaxTask;
	}
	public void stopExecutor(){
		synchronized(this){
			mStop = true;
			// Setting the shared flag lets a task that is running see the stop through the flag it
			// was given.
			mTaskRunningFlag.stop = true;
		}
		synchronized (mTaskQueue) { mTaskQueue.notifyAll(); }
	}
	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		while (mStop != true) {
			Task task = null;
			synchronized (mTaskQueue) {
				// The loop rechecks after every wake-up, so a spurious wake or a stop call never
				// reaches remove on an empty list.
				while(mStop != true && mTaskQueue.isEmpty()){
					try {
						mWaiting = true;
						mTaskQueue.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mWaiting = false;
				}
				// Once stopped, any tasks still queued are left unrun.
				if(mStop != true){
					task = mTaskQueue.remove(0);
				}
			}
			if(task != null){
				// The task runs outside the lock, so producers can still queue work while it
				// executes.
				task.execute(mTaskRunningFlag);
			}
		}
	}
}
