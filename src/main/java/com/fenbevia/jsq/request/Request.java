/*
 * Runs loadInBackground on a shared thread pool, with onPrepare before it and onResult after it.
 * executeTask goes through an AsyncTask, so onPrepare runs on the thread calling executeTask and
 * onResult runs on the main thread. executeOnPool instead runs run() on a pool thread, which calls
 * all three methods on that thread.
 */
package com.fenbevia.jsq.request;

import android.os.AsyncTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class Request<T> implements Runnable {
	private static final int corePoolSize = 10;
	private static final int maximumPoolSize = 33;
	private static final int KEEP_ALIVE_SECONDS = 10;
	/**
	 * The queue is bounded at 33. Once it is full and the pool is at its maximum, DilatationPolicy
	 * handles the rejected task.
	 */
	private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(maximumPoolSize);
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
			workQueue, new DilatationPolicy());

	protected abstract T loadInBackground();

	protected abstract void onPrepare();

	protected abstract void onResult(T result);

	public void executeTask() {
		new RequestTask().executeOnExecutor(executor);
	}

	public void executeOnPool() {
		executor.execute(this);
	}

	@Override
	public void run() {
		onPrepare();
		onResult(loadInBackground());
	}

	/**
	 * AsyncTask
	 */
	private class RequestTask extends AsyncTask<Void, Void, T> {
		@Override
		protected T doInBackground(Void... params) {
			return Request.this.loadInBackground();
		}

		@Override
		protected void onPostExecute(T result) {
			Request.this.onResult(result);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			Request.this.onPrepare();
			super.onPreExecute();
		}
	}

	/**
	 * 若超过maximumPoolSize限制则扩张整个线程池的容量
	 */
	private static class DilatationPolicy implements RejectedExecutionHandler {
		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			// The maximum doubles from 33 to 66 and then to 132. Once it is above 100, any further
			// rejected task is dropped without an error.
			if (executor.getMaximumPoolSize() > 100) {
				return;
			}

			executor.setMaximumPoolSize(executor.getMaximumPoolSize() * 2);
			executor.execute(r);
		}
	}

}
