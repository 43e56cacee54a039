/*
 * Base for form requests that upload one local file under the form field "file". It passes type 7
 * to FormRequest and puts the file path into the request URL as a query parameter.
 */
package com.fenbevia.jsq.request;

import com.fenbevia.jsq.bean.NameValueParams;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * 基类的上传文件
 */

public abstract class BaseFileUploadReq<T> extends FormRequest<T> {
    /**
     * Request type handed to FormRequest for every upload subclass.
     */
    public static final int TYPE_UPLOAD = 7;
    private final String filePath;

    public BaseFileUploadReq(String filePath, OnParseObserver2<? super T> parseObserver) {
        // This shortcut registers no fail or load observer, only the parse observer.
        this(filePath, null, null, parseObserver);
    }

    public BaseFileUploadReq(String filePath, OnFailSessionObserver2 failObserver,
                             OnLoadObserver2 loadObserver, OnParseObserver2<? super T> parseObserver) {
        super(TYPE_UPLOAD, failObserver, loadObserver, parseObserver);
        this.filePath = filePath;
    }

    @Override
    protected void fillParams(List<NameValueParams> list) {
        // The upload is sent as a File parameter named "file", read from filePath when the params
        // are filled.
        list.add(new NameValueParams("file", new File(filePath)));
    }

    @Override
    public String createUrl() {
        // The path is appended as "?file=…", so the cached URL differs for each file being
        // uploaded.
        return String.format(Locale.CHINA, "%s?file=%s", buildUrl(), getFilePath());
    }

    public String getFilePath() {
        return filePath;
    }
}
