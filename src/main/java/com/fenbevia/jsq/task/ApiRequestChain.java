package com.fenbevia.jsq.task;

import com.fenbevia.jsq.bean.RequestTask;
import com.fenbevia.jsq.request.BaseHttpRequest;

import java.util.List;

/**
 * Load start pops the head, and load end calls executeHead(), which runs the next task in the base
 * class.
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
