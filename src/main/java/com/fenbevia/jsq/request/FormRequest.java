/*
 * Sends a request whose parameters come from the subclass's fillParams. fetchResponse passes
 * buildUrl, buildHeaders and those parameters to RestfulHttpFetcher.postMultipart, while createUrl
 * hands the same parameters to HttpFetcher.appendParams.
 */
package com.fenbevia.jsq.request;

import com.fenbevia.jsq.bean.HttpResponse;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.util.http.HttpFetcher;
import com.fenbevia.jsq.util.http.RestfulHttpFetcher;

import java.util.ArrayList;
import java.util.List;

public abstract class FormRequest<T> extends MultiLoader<T> {

	public FormRequest(int id, OnFailSessionObserver2 failObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super T> parseObserver) {
		super(id, failObserver, loadObserver, parseObserver);
	}

	@Override
	public String createUrl() {
		return HttpFetcher.appendParams(buildUrl(), getParams());
	}

	@Override
	protected HttpResponse fetchResponse() {
		return RestfulHttpFetcher.postMultipart(buildUrl(), buildHeaders(), getParams());
	}
	
	/**
	 * Each call starts an empty list and runs fillParams again, so createUrl and fetchResponse
	 * each get a fresh list.
	 */
	protected List<NameValueParams> getParams() {
		List<NameValueParams> params = new ArrayList<>();
		fillParams(params);
		
		return params;
	}
	
	protected abstract void fillParams(List<NameValueParams> params);
}
