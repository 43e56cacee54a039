/*
 * A login-required GET for one page of data from the line view path, parsed into a LineDataBean.
 * The page number and page size travel as decimal query strings.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.LineDataBean;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class LineDataReq extends Get<LineDataBean> {

    public static final int LINE_DATA_REQUEST_CODE = 22;
    private int pageNum;
    private int pageSize;

    /**
     * Argument order is size, then number, which is the reverse of the order in which the two are
     * sent.
     */
    public LineDataReq(int pageSize, int pageNum, OnParseObserver2<? super LineDataBean> onParseObserver) {
        this(pageSize, pageNum, null, null, onParseObserver);
    }

    public LineDataReq(int pageSize, int pageNum, OnFailSessionObserver2 onFailSessionObserver, OnLoadObserver2 onLoadObserver, OnParseObserver2<? super LineDataBean> onParseObserver){
        super(LINE_DATA_REQUEST_CODE, onFailSessionObserver, onLoadObserver, onParseObserver);
        this.pageSize = pageSize;
        this.pageNum = pageNum;
    }

    @Override
    protected String getPath() {
        return "/cal/view/line";
    }

    @Override
    protected LineDataBean parseObject(JSONObject json) throws JSONException {
        return new LineDataBean(json);
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        final List<NameValueParams> pairs = super.createParams();
        // Both ints become decimal text; for example, pageNum 2 and pageSize 20 give "2" and "20".
        // No range check is made, so 0 or negative values are sent as they are.
        pairs.add(new NameValueParams("pageNum", String.valueOf(pageNum)));
        pairs.add(new NameValueParams("pageSize", String.valueOf(pageSize)));
        return pairs;
    }
}
