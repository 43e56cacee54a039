/*
 * Serves the given string list as local data, using an empty list for null and the caller's list
 * otherwise.
 */
package com.fenbevia.jsq.request;

import java.util.ArrayList;
import java.util.List;

public class LocalStringReq extends LocalListRequest<String> {
    private List<String> items;

    public LocalStringReq(List<String> data) {
        items = data == null ? new ArrayList<String>(0) : data;
    }

    @Override
    protected List<String> fetchData() {
        return items;
    }
}
