package com.fenbevia.jsq.task;

import android.os.Handler;
import android.os.Looper;

import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.RequestTask;
import com.fenbevia.jsq.listener.SingleRequestChain;
import com.fenbevia.jsq.request.Request;

import java.util.LinkedList;
import java.util.List;

/**
 * A FIFO of request tasks. Only the head is ever executed, and executeHead() is what runs it.
 */
public abstract class OrderedRequestChainImpl<T extends Request> implements SingleRequestChain {

	private LinkedList<RequestTask<T>> pendingTasks;
	private boolean paused;
	private Handler mainHandler;
	private boolean clearRequested;

	protected void dispatchRequest(T request) {
	}

	/**
	 * dispatchRequest runs here for the initial tasks only. addTask does not call it.
	 */
	public OrderedRequestChainImpl(List<RequestTask<T>> tasks) {
		pendingTasks = new LinkedList<>();
		if (tasks == null) {
			return;
		}
		for (RequestTask<T> task : tasks) {
			dispatchRequest(task.getRequest());
			pendingTasks.add(task);
		}
	}

	public void addTask(RequestTask<T> requestTask) {
		// Adding a task withdraws a pending clear request.
		clearRequested = false;
		pendingTasks.add(requestTask);
	}

	public void removeTask(RequestTask<T> requestTask) {
		pendingTasks.remove(requestTask);
	}

	@Override
	public void start() {
		executeHead();
	}

	@Override
	public void executeHead() {
		// A requested clear is consumed by the next executeHead(), which drops every task instead of
		// running one.
		if (clearRequested) {
			pendingTasks.clear();
			clearRequested = false;
			return;
		}
		if (paused) {
			return;
		}
		if (pendingTasks.size() <= 0) {
			return;
		}
		final RequestTask<T> task = pendingTasks.peek();
		final Request request = task.getRequest();
		// UI-attached tasks run on the main thread and are posted there when called from another
		// thread. Other tasks go to the pool.
		if (task.isAttachUI()) {
			if (AppManager.getInstance().isMainThread(Thread.currentThread())) {
				request.executeTask();
			} else {
				if (mainHandler == null) {
					mainHandler = new Handler(Looper.getMainLooper());
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						request.executeTask();
					}
				});
			}
		} else {
			request.executeOnPool();
		}
	}

	@Override
	public void finish() {
		// Removes the head only. The next task does not start until executeHead() or start() is called.
		if (pendingTasks.size() > 0) {
			pendingTasks.poll();
		}
	}

	public void requestClear() {
		clearRequested = true;
	}

	public void resume() {
		if (!paused) {
			return;
		}
		// The head task is restarted only when the chain was actually paused.
		paused = false;
		start();
	}

	public void pause() {
		paused = true;
	}

}
