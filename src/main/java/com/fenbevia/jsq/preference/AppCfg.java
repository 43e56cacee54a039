/*
 * App-wide settings kept in the single "app" SharedPreferences file, whatever the user: privacy
 * consent, first-access flag, splash settings, a month tag, a go-to-market count, and per-version
 * file length and md5 entries. Per-version keys are built by formatting the version number into
 * the key name. Two getters return constants instead of reading storage.
 */
package com.fenbevia.jsq.preference;

import android.content.Context;

import java.util.Locale;

public final class AppCfg extends BasePreference {
    private final String checkPrivacyProtocolKey = "check_user_privacy_protocol";
    private final String firstAccessKey = "first_access";
    private final String timeGoToMarketKey = "time_go_to_market";
    private final String tagMonthKey = "tag_month";
    private final String showNewSplashKey = "show_new_splash";
    private final String splashImgPathKey = "splash_img_path";

    public AppCfg(Context context) {
        super(context);
        preferences = context.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    // ================================set方法================================

    public void setShowNewSplash(boolean showNewSplash) {
        putBoolean2(showNewSplashKey, showNewSplash);
    }

    public void acceptPrivacyProtocol() {
        // One-way flag: no method here sets it back to false, except clearAll from the base class.
        putBoolean2(checkPrivacyProtocolKey, true);
    }

    public void setTimeGoToMarket(int times) {
        putInt2(timeGoToMarketKey, times);
    }

    public void setTagMonth(String month) {
        putString2(tagMonthKey, month);
    }

    public void clearFirstAccess() {
        putBoolean2(firstAccessKey, false);
    }

    public void setVersionLength(int version, long fileLength) {
        // Version 3 maps to key "version_3_length"; getVersionLength must format the same pattern
        // to read it back.
        putLong2(String.format(Locale.CHINA, "version_%d_length", version), fileLength);
    }

    public void setSplashImgPath(String path) {
        putString2(splashImgPathKey, path);
    }

    public void setVersionMd5(int version, String md5) {
        putString2(String.format(Locale.CHINA, "version_%d_md5", version), md5);
    }

    // ================================get方法================================

    public String getTagMonth() {
        return getStringOrDefault(tagMonthKey, "");
    }

    public boolean isPrivacyProtocolAccepted() {
        return getBoolean(checkPrivacyProtocolKey, false);
    }

    public boolean isFirstAccess() {
        // Defaults to true, so a fresh install reports first access until clearFirstAccess stores
        // false.
        return getBoolean(firstAccessKey, true);
    }

    public boolean isShowNewSplash() {
        return getBoolean(showNewSplashKey, false);
    }

    public long getVersionLength(int version) {
        // Returns 0 when no length is stored for that version.
        return getLongOrDefault(String.format(Locale.CHINA, "version_%d_length", version), 0);
    }

    public int getTimeGoToMarket() {
        // Uses getInt, so an unset count reads as 0.
        return getInt(timeGoToMarketKey);
    }

    public String getSplashImgPath() {
        return getStringOrDefault(splashImgPathKey, "");
    }

    public String getVersionMd5(int version) {
        // Returns an empty string when no md5 is stored for that version.
        return getStringOrDefault(String.format(Locale.CHINA, "version_%d_md5", version), "");
    }

    /**
     * The switch of the profile archive's account block; no answer or screen sets it, so it is on.
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * The count that shows the Mine weight entry when above 0; nothing sets it, so it is 1.
     */
    public int getCount() {
        return 1;
    }
}
