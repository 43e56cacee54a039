package com.fenbevia.jsq;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The observers a request of the app is built with, keeping what it reports; await() runs the main
 * looper until the request has answered (parsed or failed).
 */
public final class Answer<T> implements OnFailSessionObserver2, OnLoadObserver2, OnParseObserver2<T> {
    public T data;
    public boolean parsed;
    public String failMessage;
    public int failCode;
    public boolean failed;

    @Override
    public void onParsed(T data, int requestId, MultiLoader<?> request) {
        this.data = data;
        parsed = true;
    }

    @Override
    public void onFail(String reason, int errorCode, int requestId, MultiLoader<?> request) {
        failMessage = reason;
        failCode = errorCode;
        failed = true;
    }

    @Override
    public void onLoadDone(int requestId, MultiLoader<?> request) { }

    @Override
    public void onLoadStart(int requestId) { }

    /** The parsed answer; fails the test when the request failed or timed out. */
    public T await() {
        waitFor(() -> parsed || failed);
        if (!parsed) throw new AssertionError("request failed: " + failCode + " " + failMessage);
        return data;
    }

    /** Waits for a failure and returns its code; fails the test when the request succeeded. */
    public int awaitFailure() {
        waitFor(() -> parsed || failed);
        if (!failed) throw new AssertionError("request succeeded: " + data);
        return failCode;
    }

    /** Runs the main looper (and time) until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
