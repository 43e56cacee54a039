/*
 * Sends a request with HTTP PUT instead of POST, using Post's URL, headers and params. Unlike
 * Post.fetchResponse, it calls buildParams on every fetch and never reads or fills the
 * essentialParams cache.
 */
package com.fenbevia.jsq.request;

import com.fenbevia.jsq.bean.HttpResponse;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.util.http.RestfulHttpFetcher;

import java.util.List;

import org.json.JSONException;

public abstract class Put<T> extends Post<T> {
	public Put(int reqType, OnFailSessionObserver2 failObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super T> parseObserver) {
		super(reqType, failObserver, loadObserver, parseObserver);
	}

	@Override
	protected HttpResponse fetchResponse() {
		try {
			final String url = buildUrl();
			final List<NameValueParams> header = buildHeaders();
			// A JSON error while building the params surfaces as an unchecked exception.
			final String essentialParams = buildParams();

			return RestfulHttpFetcher.put(url, header, essentialParams);
		} catch (JSONException e) {
			throw new RuntimeException("解析错误", e);
		}
	}
}
