package com.fenbevia.jsq.preference;

import android.text.TextUtils;

import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.concrete.base.set.VipType;

public class UserInfoAgent {
    private int caloriesAdvice;
    private String expectWeight;
    private String token;
    private String uid;
    private Boolean loginFlag;

    /**
     * A null or empty uid is resolved lazily from UserCfg on the first getUid.
     */
    public UserInfoAgent(String userId) {
        uid = userId;
    }

    private UserInfoCfg createUserInfoCfg() {
        return new UserInfoCfg(AppManager.getInstance(), getUid());
    }

    public int getCaloriesAdvice() {
        // Only positive values are cached; 0 or below rereads storage on each call.
        return caloriesAdvice > 0 ? caloriesAdvice : (caloriesAdvice = createUserInfoCfg().getCaloriesAdvice());
    }

    public String getExpectWeight() {
        return expectWeight != null ? expectWeight :
                (expectWeight = new UserInfoCfg(AppManager.getInstance(), getUid()).getExpectWeight());
    }

    public String getToken() {
        // Caches the first non-null token; setToken changes memory only, not storage. Read from
        // UserCfg, which every login, registration and activation writes.
        return token != null ? token : (token = new UserCfg(AppManager.getInstance()).getToken());
    }

    public String getUid() {
        return TextUtils.isEmpty(uid) ? (uid = new UserCfg(AppManager.getInstance()).getUid()) : uid;
    }

    /**
     * The VIP state the last login in this process reported; false before any login.
     */
    public boolean isVip() {
        return loginFlag != null && loginFlag;
    }

    /**
     * Activated, as LoginActivity reads it: the stored vip level holds type 4.
     */
    public boolean isActivated() {
        return VipType.contains(new VipCfg(AppManager.getInstance(), getUid()).getVip(), 4);
    }

    /**
     * Sets the VIP state in memory only, as a login does.
     */
    public void setVip(boolean vip) {
        loginFlag = vip;
    }

    /**
     * Whether share cards put the eaten count first. No answer or screen sets it, so it is on.
     */
    public boolean isShowEatenNum() {
        return true;
    }

    @Deprecated
    public boolean isLoginFlag() {
        return true;
    }

    public void setCaloriesAdvice(int caloriesAdvice) {
        this.caloriesAdvice = caloriesAdvice;
    }

    public void setExpectWeight(String expectWeight) {
        // Unlike setToken, this also persists the value under the current uid.
        new UserInfoCfg(AppManager.getInstance(), getUid()).setExpectWeight(this.expectWeight = expectWeight);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Deprecated
    public void setLoginFlag(boolean loginFlag) {
        this.loginFlag = loginFlag;
    }
}
