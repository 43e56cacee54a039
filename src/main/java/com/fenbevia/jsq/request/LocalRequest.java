/*
 * Loads data locally through the subclass's fetchData and reports it to two listener lists. Local
 * listeners get onStart in onPrepare, onData inside loadInBackground and onLoaded in onResult,
 * while simple listeners get only onLoaded.
 */
package com.fenbevia.jsq.request;

import java.util.LinkedList;
import java.util.List;

public abstract class LocalRequest<T> extends Request<T> {
	/**
	 * Both lists start empty in the constructor; null listeners are never added, duplicates are
	 * kept and notified twice.
	 */
	private List<OnLocalLoadListener<T>> localListeners;
	private List<OnSimpleLoadListener<T>> simpleListeners;

	public LocalRequest() {
		localListeners = new LinkedList<>();
		simpleListeners = new LinkedList<>();
	}

	public void addLocalListener(OnLocalLoadListener<T> observer) {
		if (observer != null) {
			localListeners.add(observer);
		}
	}

	public void removeLocalListener(OnLocalLoadListener<T> observer) {
		if (observer != null) {
			// List.remove drops only the first matching entry.
			localListeners.remove(observer);
		}
	}

	@Override
	protected T loadInBackground() {
		T data = fetchData();
		// onData reports the fetched value before it is returned, so it comes ahead of onLoaded.
		for (OnLocalLoadListener<T> listener : localListeners) {
			listener.onData(data);
		}

		return data;
	}

	@Override
	protected void onPrepare() {
		for (OnLocalLoadListener<T> listener : localListeners) {
			listener.onStart();
		}
	}

	protected abstract T fetchData();

	public void addSimpleListener(OnSimpleLoadListener<T> observer) {
		if (observer != null) {
			simpleListeners.add(observer);
		}
	}

	public void removeSimpleListener(OnSimpleLoadListener<T> observer) {
		if (observer != null) {
			simpleListeners.remove(observer);
		}
	}

	@Override
	protected void onResult(T data) {
		// Local listeners receive onLoaded before any simple listener.
		for (OnLocalLoadListener<T> listener : localListeners) {
			listener.onLoaded(data);
		}

		for (OnSimpleLoadListener<T> listener : simpleListeners) {
			listener.onLoaded(data);
		}
	}

	public interface OnSimpleLoadListener<T> {
		void onLoaded(T data);
	}

	public interface OnLocalLoadListener<T> extends OnSimpleLoadListener<T> {
		void onStart();

		void onData(T data);
	}
}
