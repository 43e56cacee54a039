/*
 * Uploads one file to "/base/file" and parses the reply into a FileTask. The RequireLogin
 * annotation is what BaseHeadRequest.buildHeaders checks before adding the Authorization token.
 */
package com.fenbevia.jsq.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.FileTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传文件请求
 */

@RequireLogin
public class FileUploadReq extends BaseFileUploadReq<FileTask> {
    public FileUploadReq(String filePath, OnParseObserver2<? super FileTask> parseObserver) {
        // This overload registers only a parse observer, with no fail or load observers.
        super(filePath, parseObserver);
    }

    public FileUploadReq(String filePath, OnFailSessionObserver2 failObserver,
                         OnLoadObserver2 loadObserver, OnParseObserver2<? super FileTask> parseObserver) {
        super(filePath, failObserver, loadObserver, parseObserver);
    }

    @Override
    protected FileTask parseObject(JSONObject obj) throws JSONException {
        // The reply's JSON object is handed straight to FileTask.
        return new FileTask(obj);
    }

    @Override
    protected String getPath() {
        // This path is added to the base URL, and BaseFileUploadReq appends "?file=<path>".
        return "/base/file";
    }
}
