/*
 * Turns the base loader's single-argument callbacks into observer callbacks that also carry this
 * request's id and the request itself. It registers itself for parse and load events and then fans
 * each event out to its own lists of parse, load and fail observers. The constructor's three
 * observers may be null; null is skipped, as in every add and remove method.
 */
package com.fenbevia.jsq.request;

import java.util.LinkedList;
import java.util.List;

public abstract class MultiLoader<T> extends JsonLoader<T> implements OnParseObserver<T>, BaseHttpRequest.LoadObserver {
    /**
     * Fixed at construction and passed along with every event, so one observer can serve several
     * requests.
     */
    private final int requestId;
    private final List<OnFailSessionObserver2> failObservers2;
    private final List<OnParseObserver2<? super T>> parseObservers2;
    private final List<OnLoadObserver2> loadObservers2;

    public MultiLoader(int id, OnFailSessionObserver2 failObserver2,
                       OnLoadObserver2 loadObserver2, OnParseObserver2<? super T> parseObserver2) {
        failObservers2 = new LinkedList<>();
        parseObservers2 = new LinkedList<>();
        loadObservers2 = new LinkedList<>();
        this.requestId = id;
        // These are overloads taking the base loader's observer types, so base events reach
        // onParsed, onLoadEnd and onLoadStart below.
        addParseObserver(this);
        addLoadObserver(this);
        // Null arguments are skipped by the add methods, so subclasses may pass null for any
        // observer.
        addFailObserver(failObserver2);
        addLoadObserver(loadObserver2);
        addParseObserver(parseObserver2);
    }

    @Override
    public void onParsed(T data) {
        // Every parse observer gets the data with the id and this request; no null check is needed
        // because add refuses null.
        for (OnParseObserver2<? super T> observer : parseObservers2) {
            observer.onParsed(data, requestId, this);
        }
    }


    @Override
    public void onFail(String reason, int errCode) {
        // The base handling runs before the fail observers are told.
        super.onFail(reason, errCode);
        for (OnFailSessionObserver2 observer : failObservers2) {
            if (observer == null) {
                continue;
            }

            observer.onFail(reason, errCode, requestId, this);
        }
    }

    @Override
    public void onLoadEnd() {
        // onLoadDone passes this request as well as the id.
        for (OnLoadObserver2 observer : loadObservers2) {
            observer.onLoadDone(requestId, this);
        }
    }

    @Override
    public void onLoadStart() {
        for (OnLoadObserver2 observer : loadObservers2) {
            // onLoadStart receives only the id, not the request.
            observer.onLoadStart(requestId);
        }
    }

    public int getRequestId() {
        return requestId;
    }

    /**
     * Removes only the first match; a listener added twice needs two removals.
     */
    public void removeParseObserver(OnParseObserver2<? super T> observer) {
        if (observer != null) {
            parseObservers2.remove(observer);
        }
    }

    public void removeLoadObserver(OnLoadObserver2 observer) {
        if (observer != null) {
            loadObservers2.remove(observer);
        }
    }

    public void removeFailObserver(OnFailSessionObserver2 observer) {
        if (observer != null) {
            failObservers2.remove(observer);
        }
    }

    public void addParseObserver(OnParseObserver2<? super T> observer) {
        if (observer != null) {
            parseObservers2.add(observer);
        }
    }

    public void addLoadObserver(OnLoadObserver2 observer) {
        if (observer != null) {
            loadObservers2.add(observer);
        }
    }

    public void addFailObserver(OnFailSessionObserver2 observer) {
        if (observer != null) {
            failObservers2.add(observer);
        }
    }
}
