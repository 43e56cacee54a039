package com.fenbevia.jsq.task;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Once the executor is shut down, the rejected task is dropped.
 */
public class ExecuteOldestPolicy implements RejectedExecutionHandler {

	@Override
	public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
		if (!executor.isShutdown()) {
			// Run the oldest queued task on its own thread to free a slot, then retry the rejected one
			Runnable runnable = executor.getQueue().poll();
			if (runnable != null) {
				new Thread(runnable).start();
			}
			// If this retry is rejected again, this handler runs again.
			executor.execute(r);
		}
	}

}
