/*
 * Pairs a Request with a flag saying whether the task is tied to the UI. Both values are fixed at
 * construction.
 */
package com.fenbevia.jsq.bean;

import com.fenbevia.jsq.request.Request;

public class RequestTask<T extends Request> {

    private boolean attachUI;

    private T request;

    public RequestTask(boolean attachUI, T request) {
        this.attachUI = attachUI;

        this.request = request;
    }

    public T getRequest() {
        return request;
    }

    public boolean isAttachUI() {
        return attachUI;
    }
}
