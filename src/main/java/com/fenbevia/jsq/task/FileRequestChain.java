package com.fenbevia.jsq.task;

import com.fenbevia.jsq.bean.RequestTask;
import com.fenbevia.jsq.request.BaseDownloadRequest;

import java.util.List;

/**
 * Download start pops the head task, and download finish calls executeHead(), which runs the new
 * head.
 */
public class FileRequestChain extends OrderedRequestChainImpl<BaseDownloadRequest>
		implements BaseDownloadRequest.OnDownLoadObserver {

	public FileRequestChain(List<RequestTask<BaseDownloadRequest>> tasks) {
		super(tasks);
	}

	@Override
	protected void dispatchRequest(BaseDownloadRequest request) {
		request.addObserver(this);
	}

	@Override
	public void onStart(String url) {
		finish();
	}

	@Override
	public void onFinish(String url, int resultCode, boolean success) {
		executeHead();
	}
}
