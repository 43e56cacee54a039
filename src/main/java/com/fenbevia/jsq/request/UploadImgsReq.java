/*
 * File upload request that also carries an index and a separate image path. Both are stored only
 * for callers to read back, for example to order uploaded images by index.
 */
package com.fenbevia.jsq.request;

import com.fenbevia.jsq.bean.FileTask;

/**
 * 加了序号的字段来区别图片的顺序
 *
 */
public class UploadImgsReq extends FileUploadReq {
	private int index;
	private String imagePath;

	public UploadImgsReq(int index, String filePath, String imagePath, OnFailSessionObserver2 failObserver, OnParseObserver2<? super FileTask> parseObserver,
	                     OnLoadObserver2 loadObserver) {
		super(filePath, failObserver, loadObserver, parseObserver);

		this.index = index;
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public int getIndex() {
		return index;
	}
}
