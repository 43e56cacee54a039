/*
 * Uploads an image by decoding the file into a Bitmap and adding its bytes as a multipart part
 * named "file".
 */
package com.fenbevia.jsq.request;

import android.graphics.Bitmap;

import com.fenbevia.jsq.bean.FileTask;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.util.Graphic;
import com.fenbevia.jsq.util.MD5;

import java.util.List;

import org.apache.http.entity.mime.content.ByteArrayBody;

/**
 * 上传图片文件
 */
public class UploadImgReq extends FileUploadReq {

	public UploadImgReq(String filePath, OnFailSessionObserver2 failObserver, OnParseObserver2<? super FileTask> parseObserver, OnLoadObserver2 loadObserver) {
		super(filePath, failObserver, loadObserver, parseObserver);
	}

	@Override
	protected void fillParams(List<NameValueParams> params) {

		final Bitmap bitmap = Graphic.decodeBitmap(getFilePath().replaceAll("file://", ""));

		// 无数据是不应该上传的
		if (bitmap == null) {
			throw new RuntimeException("没有bitmap数据，可能因为内存不足导致");
		}

		// The part's file name is the MD5 of the original path with .jpg appended, so the same
		// path always gets the same name.
		params.add(new NameValueParams("file", new ByteArrayBody(Graphic.bitmapToBytes(bitmap), MD5.encode(getFilePath()).concat(".jpg"))));
	}
}
