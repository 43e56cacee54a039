/*
 * Sends the user's basic body data and nutrient advice with a PUT request to version v2 of the
 * basic-info endpoint and parses the reply as a RecommendCaloric. The instance registers itself as
 * an output listener in its constructor, so onOutput runs for the result it produces. onOutput
 * writes the returned calorie value into local user settings and the user info agent. The fields
 * are read through nested getters of BasicInfoBean, so each of those objects must be non-null when
 * buildParams runs.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.CacheType;
import com.fenbevia.jsq.concrete.base.bean.BasicInfoBean;
import com.fenbevia.jsq.concrete.base.bean.RecommendCaloric;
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
@Deprecated
public class BasicInfoReq extends Put<RecommendCaloric> implements BaseJsonLoader.OnOutputListener<RecommendCaloric> {
    public static final int requestCode = 17;

    private BasicInfoBean basicInfo;

    public BasicInfoReq(BasicInfoBean basicInfo, OnFailSessionObserver2 failSessionObserver, OnLoadObserver2 loadListener,
                        OnParseObserver2<? super RecommendCaloric> observer) {
        super(requestCode, failSessionObserver, loadListener, observer);
        this.basicInfo = basicInfo;
        // Each instance handles its own output. Without this registration, nothing in this class
        // would save the returned calories.
        this.addOutputListener(this);
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Body data comes from the nested basic bean. The expected weight and calorie value come
        // from the top-level bean, and the three nutrient advice values come from its reference
        // object.
        jsonObject.put("birthday", basicInfo.getInfoBean().getBasicBean().getBirthday());
        jsonObject.put("currentWeight", basicInfo.getInfoBean().getBasicBean().getCurrentWeight());
        jsonObject.put("expectWeight", basicInfo.getExpectWeight());
        jsonObject.put("gender", basicInfo.getInfoBean().getBasicBean().getGender());
        jsonObject.put("height", basicInfo.getInfoBean().getBasicBean().getHeight());
        jsonObject.put("caloriesAdvice", basicInfo.getCalorie());
        jsonObject.put("proteinAdvice", basicInfo.getReference().getProteinAdvice());
        jsonObject.put("fatAdvice", basicInfo.getReference().getFatAdvice());
        jsonObject.put("carbAdvice", basicInfo.getReference().getCarbAdvice());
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
        // Results with a code other than 200 are skipped, as is a reply without a body, so local
        // settings change only after a successful update.
        if(output.getEvenCode() != HttpURLConnection.HTTP_OK){
            return;
        }

        RecommendCaloric recommendCaloric = output.getBody();
        if(null == recommendCaloric){
            return;
        }

        AppManager app = AppManager.getInstance();
        // Saves the calorie advice both in the per-token UserInfoCfg store and in the user info
        // agent, then marks basic info as complete. Each UserInfoCfg step creates a new instance
        // for the current user token.
        new UserInfoCfg(app, app.getUserToken()).setCaloriesAdvice(recommendCaloric.getCal());
        app.getUserInfoAgent().setCaloriesAdvice(recommendCaloric.getCal());
        new UserInfoCfg(app, app.getUserToken()).setBasicInfoComplete(true);
    }

    @Override
    protected String getApiVersion() {
        return "v2";
    }
}
