/*
 * Deprecated request that posts profile data (birthday, weight, gender, height, plan type and
 * expected weight) to /user/recommend-nutrition at API version v2, and parses the reply into a
 * TargetDetail. It sends the first six keys that TargetDetailLevelReq sends, but not sportLevel,
 * nutritionScheme or weekTarget. It also differs in request code and result type. The body is
 * built from the stored BasicInfoBean when buildParams runs.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.BasicInfoBean;
import com.fenbevia.jsq.concrete.base.bean.TargetDetail;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
@RequireLogin
public class TargetDetailReq extends Post<TargetDetail> {
    /**
     * Request code passed to the Post base class; it differs from TargetDetailLevelReq's 43.
     */
    public static final int requestCode = 2011;

    /**
     * Omits the load observer by passing null to the four-argument constructor.
     */
    public TargetDetailReq(BasicInfoBean basicInfo, OnFailSessionObserver2 failSessionObserver2, OnParseObserver2<? super TargetDetail> parseObserver) {
        this(basicInfo, failSessionObserver2, null, parseObserver);
    }

    /**
     * Kept by reference and read only in buildParams, so it must be filled before the request
     * builds its body.
     */
    private BasicInfoBean basicInfo;

    public TargetDetailReq(BasicInfoBean basicInfo, OnFailSessionObserver2 failSessionObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super TargetDetail> parseObserver) {
        super(requestCode, failSessionObserver, loadObserver, parseObserver);
        this.basicInfo = basicInfo;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("birthday", basicInfo.getInfoBean().getBasicBean().getBirthday());//出生日期
        object.put("currentWeight", basicInfo.getInfoBean().getBasicBean().getCurrentWeight());//当前体重
        object.put("gender", basicInfo.getInfoBean().getBasicBean().getGender());//性别
        object.put("height", basicInfo.getInfoBean().getBasicBean().getHeight());//身高
        object.put("planType", basicInfo.getInfoBean().getTarget());//饮食计划
        object.put("expectWeight",basicInfo.getExpectWeight());//预估体重
        return object.toString();
    }

    @Override
    protected TargetDetail parseObject(JSONObject json) throws JSONException {
        return new TargetDetail(json);
    }

    @Override
    protected String getApiVersion() {
        return "v2";
    }

    @Override
    protected String getPath() {
        return "/user/recommend-nutrition";
    }
}
