/*
 * Uploads a local image as a multipart part named "file" to /base/file/oss at API version v2. The
 * FileUploadReq base holds the path. fillParams decodes the image, re-encodes it to bytes and
 * names the part from an MD5 of the path plus ".jpg". Unlike most requests here, this class
 * carries no RequireLogin annotation.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.graphics.Bitmap;

import com.fenbevia.jsq.bean.FileTask;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.request.FileUploadReq;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.Graphic;
import com.fenbevia.jsq.util.MD5;

import java.util.List;

import org.apache.http.entity.mime.content.ByteArrayBody;

public class UploadImgReq2 extends FileUploadReq {
    /**
     * Takes the parse observer before the load observer and swaps them back into the base class's
     * order.
     */
    public UploadImgReq2(
            String filePath,
            OnFailSessionObserver2 failSessionObserver2,
            OnParseObserver2<? super FileTask> parseObserver,
            OnLoadObserver2 loadObserver) {
        super(filePath, failSessionObserver2, loadObserver, parseObserver);
    }

    @Override
    protected void fillParams(List<NameValueParams> params) {
        Bitmap bitmap = Graphic.decodeBitmap(getFilePath().replaceAll("file://", ""));
        // A failed decode aborts filling the parameters with an unchecked exception instead of
        // uploading nothing.
        if (bitmap == null)
            throw new RuntimeException("没有bitmap数据，可能因为内存不足导致");

        byte[] blob = Graphic.bitmapToBytes(bitmap);
        ByteArrayBody arrayBody = new ByteArrayBody(blob,
                MD5.encode(getFilePath()).concat(".jpg"));
        params.add(new NameValueParams("file", arrayBody));
    }

    @Override
    protected String getApiVersion() {
        return "v2";
    }

    @Override
    protected String getPath() {
        return "/base/file/oss";
    }
}
