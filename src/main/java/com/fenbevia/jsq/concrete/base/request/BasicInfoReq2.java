/*
 * Sends the user's basic data, calorie target and nutrient split with a PUT request to version v5
 * of the basic-info endpoint and parses the reply as a RecommendCaloric. BasicInfoReq sends
 * absolute nutrient advice; this class instead sends carb, fat and protein percentages plus plan
 * type, sport level, nutrition scheme and weekly target. All of these are read from TargetParams
 * and the BasicInfoBean it wraps. The instance registers itself as an output listener, and
 * onOutput saves the returned calories locally when the request succeeds.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.CacheType;
import com.fenbevia.jsq.concrete.base.bean.BasicInfoBean;
import com.fenbevia.jsq.concrete.base.bean.RecommendCaloric;
import com.fenbevia.jsq.concrete.base.bean.TargetParams;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.BaseJsonLoader;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Put;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class BasicInfoReq2 extends Put<RecommendCaloric> implements BaseJsonLoader.OnOutputListener<RecommendCaloric> {
    public static final int requestCode = 2012;

    private TargetParams targetParams;

    public BasicInfoReq2(TargetParams targetParams, OnFailSessionObserver2 failSessionObserver, OnLoadObserver2 loadListener,
                        OnParseObserver2<? super RecommendCaloric> observer) {
        super(requestCode, failSessionObserver, loadListener, observer);
        this.targetParams = targetParams;
        // Without this registration, the returned calories would reach only the parse observer and
        // nothing in this class would store them.
        this.addOutputListener(this);
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Most fields are read from the wrapped BasicInfoBean, but the calorie advice and the
        // three percentages come from TargetParams itself.
        BasicInfoBean basicInfo = targetParams.getInfoBean();
        jsonObject.put("birthday", basicInfo.getInfoBean().getBasicBean().getBirthday());
        jsonObject.put("currentWeight", basicInfo.getInfoBean().getBasicBean().getCurrentWeight());
        jsonObject.put("expectWeight", basicInfo.getExpectWeight());
        jsonObject.put("gender", basicInfo.getInfoBean().getBasicBean().getGender());
        jsonObject.put("height", basicInfo.getInfoBean().getBasicBean().getHeight());
        jsonObject.put("caloriesAdvice", targetParams.getCaloriesAdvice());
        //调节百分比
        jsonObject.put("carbAdvicePct", targetParams.getCarbAdvicePct());
        jsonObject.put("fatAdvicePct", targetParams.getFatAdvicePct());
        jsonObject.put("proteinAdvicePct", targetParams.getProteinAdvicePct());

        // planType goes through targetParams.getInfoBean() again, which returns the same object
        // held in basicInfo, so it reads the target of the nested bean.
        jsonObject.put("planType", targetParams.getInfoBean().getInfoBean().getTarget());
        jsonObject.put("sportLevel", targetParams.getInfoBean().getSportLevel());
        jsonObject.put("nutritionScheme", basicInfo.getNutritionScheme());
        jsonObject.put("weekTarget", basicInfo.getWeeklyTarget());
        return jsonObject.toString();
    }

    @Override
    protected RecommendCaloric parseObject(JSONObject jsonObject) throws JSONException {
        return new RecommendCaloric(jsonObject);
    }

    @Override
    protected String getPath() {
        return "/user/basic-info";
    }

    @Override
    public void onOutput(String url, com.fenbevia.jsq.bean.Result<RecommendCaloric> output, CacheType type) {
        // Matches BasicInfoReq: non-200 results and missing bodies are ignored. Otherwise the
        // calories are stored in UserInfoCfg and the user info agent, and basic info is marked
        // complete.
        if(output.getEvenCode() != HttpURLConnection.HTTP_OK){
            return;
        }

        RecommendCaloric recommendCaloric = output.getBody();
        if(null == recommendCaloric){
            return;
        }

        AppManager app = AppManager.getInstance();
        new UserInfoCfg(app, app.getUserToken()).setCaloriesAdvice(recommendCaloric.getCal());
        app.getUserInfoAgent().setCaloriesAdvice(recommendCaloric.getCal());
        new UserInfoCfg(app, app.getUserToken()).setBasicInfoComplete(true);
    }

    @Override
    protected String getApiVersion() {
        return "v5";
    }
}
