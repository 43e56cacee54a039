/*
 * Local request that adds its id and itself to every event before passing it to observers. It
 * registers itself as its own local listener, so onStart, onData and onLoaded from LocalRequest
 * are re-sent as calls to local observers and, for results only, to simple observers.
 */
package com.fenbevia.jsq.request;

import java.util.LinkedList;
import java.util.List;

public abstract class MultiLocalRequest<T> extends LocalRequest<T> implements LocalRequest.OnLocalLoadListener<T> {
    private int requestId;
    private List<OnMultiLocalLoadListener<? super T>> localObservers;
    private List<OnMultiSimpleLoadListener<? super T>> simpleObservers;

    public MultiLocalRequest(int requestId) {
        // The cast picks the local-listener constructor, since a bare null would fit both
        // single-listener overloads.
        this(requestId, (OnMultiLocalLoadListener<T>) null);
    }

    public MultiLocalRequest(int requestId, OnMultiLocalLoadListener<? super T> localListener) {
        this.requestId = requestId;
        localObservers = new LinkedList<>();
        simpleObservers = new LinkedList<>();
        // Without this registration none of the methods below would receive LocalRequest's events.
        addLocalListener(this);
        addLocalObserver(localListener);
    }

    public MultiLocalRequest(int requestId, OnMultiSimpleLoadListener<? super T> simpleListener) {
        // Chains with a null local listener, then adds the simple one.
        this(requestId, (OnMultiLocalLoadListener<T>)null);
        addSimpleObserver(simpleListener);
    }

    public void addLocalObserver(OnMultiLocalLoadListener<? super T> observer) {
        if (observer != null) {
            localObservers.add(observer);
        }
    }

    public void removeLocalObserver(OnMultiLocalLoadListener<? super T> observer) {
        if (observer != null) {
            localObservers.remove(observer);
        }
    }

    public void addSimpleObserver(OnMultiSimpleLoadListener<? super T> observer) {
        if (observer != null) {
            simpleObservers.add(observer);
        }
    }

    public void removeSimpleObserver(OnMultiSimpleLoadListener<? super T> observer) {
        if (observer != null) {
            simpleObservers.remove(observer);
        }
    }

    public int getRequestId() {
        return requestId;
    }

    @Override
    public void onStart() {
        for (OnMultiLocalLoadListener<? super T> listener : localObservers) {
            listener.onStart(requestId, this);
        }
    }

    @Override
    public void onData(T data) {
        for (OnMultiLocalLoadListener<? super T> listener : localObservers) {
            listener.onData(requestId, data, this);
        }
    }

    @Override
    public void onLoaded(T data) {
        // Local observers get the result before simple observers.
        for (OnMultiLocalLoadListener<? super T> listener : localObservers) {
            listener.onResult(data, requestId, this);
        }

        for (OnMultiSimpleLoadListener<? super T> listener : simpleObservers) {
            listener.onResult(data, requestId, this);
        }
    }

    /**
     * Local observers also see start and data events besides the result.
     */
    public interface OnMultiLocalLoadListener<T> extends OnMultiSimpleLoadListener<T> {
        void onStart(int id, MultiLocalRequest req);

        void onData(int id, T data, MultiLocalRequest req);
    }

    public interface OnMultiSimpleLoadListener<T> {
        void onResult(T data, int id, MultiLocalRequest req);
    }
}
