/*
 * Per-user profile store whose file name embeds the uid, holding account details, body and diet
 * figures, registration state and one-time flags. saveLogin copies a login response into many keys
 * through one editor and one apply, while each other setter writes one key. The password passes
 * through EncryptTool in both directions. Getters fall back to an empty string, 0, false or, for
 * registration time, -1, depending on which base getter they call.
 */
package com.fenbevia.jsq.preference;

import android.content.Context;

import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.yatemodule.util.EncryptTool;

import java.util.Locale;

public final class UserInfoCfg extends BasePreference {
    /**
     * Key strings are the names stored on disk, so renaming one leaves earlier values under the
     * old name. This "token" lives in the per-user file and is separate from the one UserCfg
     * keeps.
     */
    private final String tokenKey = "token";
    private final String accountKey = "account";
    private final String passwordKey = "password";
    private final String registerStatusKey = "register_status";
    private final String basicInfoStatusKey = "basicInfoStatus";
    private final String regTimeKey = "regTime";
    /**
     * saveLogin and setVip both write this key.
     */
    @Deprecated
    private final String vipKey = "vip";
    private final String caloriesAdviceKey = "caloriesAdvice";
    private final String unitKey = "unit";
    private final String uuidKey = "uuid";
    private final String avatarKey = "avatar";
    private final String genderKey = "gender";
    private final String nameKey = "name";
    private final String phoneKey = "phone";
    private final String wxNickNameKey = "wxNickName";
    private final String birthdayKey = "birthday";
    private final String heightKey = "height";
    private final String currentWeightKey = "current_weight";
    private final String expectWeightKey = "expect_weight";
    private final String tasteSetKey = "taste_set";
    private final String planTypeKey = "plan_type";
    private final String carbAdvicePctKey = "carbAdvicePct";
    private final String proteinAdvicePctKey = "proteinAdvicePct";
    private final String fatAdvicePctKey = "fatAdvicePct";
    private final String nowWeightKey = "now_weight";
    private final String lossWeightKey = "loss_weight";
    private final String finishedTryVipKey = "finished_try_vip";
    private final String uploadDeviceInfoKey = "upload_device_info";

    public UserInfoCfg(Context context, String uid) {
        super(context);
        // Mode 0 equals Context.MODE_PRIVATE; uid "42" opens "user_42", and a null uid opens
        // "user_null".
        preferences = context.getSharedPreferences(String.format(Locale.CHINA, "user_%s", uid), 0);
    }

    public boolean isFinishedTryVip() {
        return getBooleanOrFalse(finishedTryVipKey);
    }

    public void markDeviceInfoUploaded() {
        // One-way flag: no method here clears it, except clearAll from the base class.
        putBoolean2(uploadDeviceInfoKey, true);
    }

    public void markTryVipFinished() {
        putBoolean2(finishedTryVipKey, true);
    }

    public void saveLogin(Login login) {
        // Twelve fields go through one editor and one apply, so they land together; account,
        // password, phone, weights, birthday, gender and macro percentages stay untouched. A null
        // string from the login removes its key, so that getter falls back to its default. A null
        // login throws NullPointerException at the first getter.
        preferences.edit()
                .putString(nameKey, login.getName())
                .putString(tokenKey, login.getToken())
                .putString(avatarKey, login.getIcon())
                .putString(uuidKey, login.getUuid())
                .putInt(registerStatusKey, login.getStatus())
                .putLong(regTimeKey, login.getRegTime())
                .putBoolean(basicInfoStatusKey, login.isBasicInfoStatus())
                .putInt(caloriesAdviceKey, login.getCaloriesAdvice())
                .putString(unitKey, login.getUnit())
                .putBoolean(vipKey, login.isVip())
                .putInt(planTypeKey, login.getPlanType())
                .putBoolean(tasteSetKey, login.isTasteSet())
                .apply();
    }

    // ================================set方法================================

    public void setAccount(String account) {
        putString2(accountKey, account);
    }

    public void setAvatar(String avatar) {
        putString2(avatarKey, avatar);
    }

    public void setCurrentWeight(String currentWeight) {
        // current_weight is a separate key from now_weight, which setNowWeight writes, so the two
        // values are stored independently.
        putString2(currentWeightKey, currentWeight);
    }

    public void setExpectWeight(String expectWeight) {
        putString2(expectWeightKey, expectWeight);
    }

    public void setGender(String gender) {
        putString2(genderKey, gender);
    }

    public void setLossWeight(String lossWeight) {
        putString2(lossWeightKey, lossWeight);
    }

    public void setNowWeight(String nowWeight) {
        putString2(nowWeightKey, nowWeight);
    }

    public void setToken(String token) {
        putString2(tokenKey, token);
    }

    public void setWxNickName(String wxNickName) {
        putString2(wxNickNameKey, wxNickName);
    }

    // ================================get方法================================

    public String getAccount() {
        return getString(accountKey);
    }

    public String getAvatar() {
        return getString(avatarKey);
    }

    public String getBirthday() {
        return getString(birthdayKey);
    }

    public int getCaloriesAdvice() {
        // getInt gives 0 when unset, so 0 covers both no stored advice and a stored 0.
        return getInt(caloriesAdviceKey);
    }

    public int getCarbAdvicePct() {
        // The carb, protein and fat percentages each default to 0, and saveLogin does not set
        // them.
        return getIntOrDefault(carbAdvicePctKey, 0);
    }

    public String getCurrentWeight() {
        return getString(currentWeightKey);
    }

    public String getDecryptedPassword() {
        // Counterpart of setPassword: decrypts the value that setPassword encrypted before
        // storing.
        return EncryptTool.decrypt(getString(passwordKey));
    }

    public String getExpectWeight() {
        return getString(expectWeightKey);
    }

    public int getFatAdvicePct() {
        return getIntOrDefault(fatAdvicePctKey, 0);
    }

    public String getHeight() {
        return getString(heightKey);
    }

    public String getGender() {
        return getString(genderKey);
    }

    public String getLossWeight() {
        return getString(lossWeightKey);
    }

    public String getName() {
        return getStringOrDefault(nameKey, "");
    }

    public String getNowWeight() {
        return getString(nowWeightKey);
    }

    public String getPhone() {
        return getString(phoneKey);
    }

    public int getPlanType() {
        return getIntOrDefault(planTypeKey, 0);
    }

    public int getProteinAdvicePct() {
        return getIntOrDefault(proteinAdvicePctKey, 0);
    }

    public long getRegTime() {
        // getLong defaults to -1, so an absent registration time reads as -1, distinct from a
        // stored 0.
        return getLong(regTimeKey);
    }

    public int getRegisterStatus() {
        // Reads 0 when unset; saveLogin fills it from the login's status.
        return getInt(registerStatusKey);
    }

    public String getToken() {
        return getStringOrDefault(tokenKey, "");
    }

    public String getUnit() {
        return getString(unitKey);
    }

    public String getWxNickName() {
        return getString(wxNickNameKey);
    }

    public boolean isBasicInfoComplete() {
        // Reads the key that saveLogin fills from isBasicInfoStatus; false when unset.
        return getBooleanOrFalse(basicInfoStatusKey);
    }

    public boolean isTasteSet() {
        return getBooleanOrFalse(tasteSetKey);
    }

    public boolean isDeviceInfoUploaded() {
        return getBooleanOrFalse(uploadDeviceInfoKey);
    }

    public void setBasicInfoComplete(boolean complete) {
        // Writes the same key as saveLogin, so whichever runs last wins.
        putBoolean2(basicInfoStatusKey, complete);
    }

    public void setBirthday(String birthday) {
        putString2(birthdayKey, birthday);
    }

    public void setCarbAdvicePct(int carbAdvicePct) {
        putInt2(carbAdvicePctKey, carbAdvicePct);
    }

    public void setCaloriesAdvice(int caloriesAdvice) {
        putInt2(caloriesAdviceKey, caloriesAdvice);
    }

    public void setVip(boolean vip) {
        putBoolean2(vipKey, vip);
    }

    public void setRegTime(long regTime) {
        putLong2(regTimeKey, regTime);
    }

    public void setRegisterStatus(int status) {
        putInt2(registerStatusKey, status);
    }

    public void setFatAdvicePct(int fatAdvicePct) {
        putInt2(fatAdvicePctKey, fatAdvicePct);
    }

    public void setTasteSet(boolean tasteSet) {
        putBoolean2(tasteSetKey, tasteSet);
    }

    public void setPlanType(int planType) {
        putInt2(planTypeKey, planType);
    }

    public void setPassword(String password) {
        // Only the EncryptTool.encrypt result is stored; getDecryptedPassword reverses it.
        putString2(passwordKey, EncryptTool.encrypt(password));
    }

    public void setHeight(String height) {
        putString2(heightKey, height);
    }

    public void setName(String name) {
        putString2(nameKey, name);
    }

    public void setPhone(String phone) {
        putString2(phoneKey, phone);
    }

    public void setProteinAdvicePct(int proteinAdvicePct) {
        putInt2(proteinAdvicePctKey, proteinAdvicePct);
    }

    public void setUnit(String unit) {
        putString2(unitKey, unit);
    }

    @Deprecated
    public boolean isLegacyVip() {
        // Returns a constant and does not read the stored vip key.
        return true;
    }
}
