/*
 * Posts the user's body profile together with plan choices to /user/recommend-nutrition at API
 * version v4, and turns the reply into a TargetLevelDetail. The overrides give the Post base class
 * its body (buildParams), version, path and response parser. Every body value is read from the
 * stored BasicInfoBean only when buildParams runs, so that bean must be complete by then.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.BasicInfoBean;
import com.fenbevia.jsq.concrete.base.bean.TargetLevelDetail;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class TargetDetailLevelReq extends Post<TargetLevelDetail> {
    /**
     * Request code handed to the Post constructor by every instance of this class.
     */
    public static final int requestCode = 43;

    /**
     * Convenience form with no load observer; it passes null for that slot to the full
     * constructor.
     */
    public TargetDetailLevelReq(BasicInfoBean basicInfo, OnFailSessionObserver2 failSessionObserver2, OnParseObserver2<? super TargetLevelDetail> parseObserver) {
        this(basicInfo, failSessionObserver2, null, parseObserver);
    }

    /**
     * Single source for every body field; it is kept by reference, so later changes to the bean
     * show up in the body.
     */
    private BasicInfoBean basicInfo;

    public TargetDetailLevelReq(BasicInfoBean basicInfo, OnFailSessionObserver2 failSessionObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super TargetLevelDetail> parseObserver) {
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
        // These last three keys are sent here but not in TargetDetailReq's body, which posts to
        // the same path.
        object.put("sportLevel",basicInfo.getSportLevel());
        object.put("nutritionScheme",basicInfo.getNutritionScheme());
        object.put("weekTarget",basicInfo.getWeeklyTarget());
        return object.toString();
    }

    @Override
    protected TargetLevelDetail parseObject(JSONObject json) throws JSONException {
        return new TargetLevelDetail(json);
    }

    @Override
    protected String getApiVersion() {
        return "v4";
    }

    @Override
    protected String getPath() {
        return "/user/recommend-nutrition";
    }
}
