/*
 * Base for units of work run by TaskExecutor: execute stores the executor's shared running flag,
 * then calls run on the caller's thread. Subclasses can report results through the completion
 * listener.
 */
package org.jaldemex.lib.tools;

public abstract class Task implements Runnable{
	protected ITaskCompleteListener mITaskCompleteListener;
	public static interface ITaskCompleteListener{
		void onTaskComplete(Object result);
	}
	private TaskRunningFlag mTaskRunningFlag;
	
	public static class TaskRunningFlag{
		/**
		 * Shared by every task of one executor; stopExecutor sets it to true.
		 */
		boolean stop;
	}
	
	/**
	 * Per-task stop request, separate from the executor-wide flag.
	 */
	boolean stop;
	public void stopTask(){
		stop = true;
	}
	void execute(TaskRunningFlag flag){
		mTaskRunningFlag = flag;
		run();
	}
	
	public ITaskCompleteListener getITaskCompleteListener() {
		return mITaskCompleteListener;
	}
	public void setITaskCompleteListener(ITaskCompleteListener l) {
		mITaskCompleteListener = l;
	}

}
