package com.fenbevia.jsq.task;

import com.fenbevia.jsq.bean.RequestTask;
import com.fenbevia.jsq.request.BaseHttpRequest;

import java.util.List;

/**
 * Load start calls executeHead(), which runs the head task in the base class, and load end pops the
 * head.
 */
public class ApiRequestChain extends OrderedRequestChainImpl<BaseHttpRequest> implements BaseHttpRequest.LoadObserver {

	public ApiRequestChain(List<RequestTask<BaseHttpRequest>> tasks) {
		super(tasks);
	}

	@Override
	protected void dispatchRequest(BaseHttpRequest request) {
		request.addLoadObserver(this);
	}

	@Override
	public void onLoadEnd() {
		executeHead();
	}

	@Override
	public void onLoadStart() {
		finish();
	}
}
