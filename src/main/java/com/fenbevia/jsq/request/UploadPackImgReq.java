/*
 * Image upload that behaves like UploadImgReq and also holds AddPackParams for callers to read
 * back. The parent constructor takes parseObserver before loadObserver.
 */
package com.fenbevia.jsq.request;

import com.fenbevia.jsq.bean.FileTask;
import com.fenbevia.jsq.concrete.base.bean.AddPackParams;

public class UploadPackImgReq extends UploadImgReq {
	private AddPackParams packParams;

	public UploadPackImgReq(AddPackParams packParams, String filePath, OnFailSessionObserver2 failObserver, OnParseObserver2<? super FileTask> parseObserver,
	                        OnLoadObserver2 loadObserver) {
		super(filePath, failObserver, parseObserver, loadObserver);
		this.packParams = packParams;
	}

	public AddPackParams getPackParams() {
		return packParams;
	}
}
