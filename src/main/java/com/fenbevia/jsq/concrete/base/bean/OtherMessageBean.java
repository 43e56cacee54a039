/*
 * Parses one community user from JSON in a single constructor with no setters. Counts and follow
 * flags are therefore a snapshot of that one response, and a changed follow state needs a new
 * object. Text keys default to "" and numbers to 0, so no getter returns null.
 */
package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * A user as the community shows them: profile, counts, and the follow state between the viewer
 * and them. identification "0" is a plain user, "1" an expert, "2" an official account and "3" a
 * dietitian. rewardNum is in fen. Missing text becomes "", missing numbers 0.
 */
public class OtherMessageBean {
    private String userId;
    private String userName;
    private String icon;
    /**
     * Kept as a string: a JSON number 2 is turned into "2" by optString, so the value reads the
     * same either way.
     */
    private String identification;
    private int vip;
    private String introduction;
    private String attestation;
    private String appNum;
    /**
     * fansNum and fansCount come from two separate keys read independently. One can be set while
     * the other stays 0, so a caller must pick the key its response actually carries.
     */
    private int fansNum;
    private int focusNum;
    private int collectAndPraiseNum;
    private int experienceNum;
    private int allExperienceCollectNum;
    private int experiencePraiseUserNum;
    private int couponsNum;
    private int giftRollNum;
    private int rewardNum;
    private int experienceCount;
    private int fansCount;
    /**
     * ifFocus and ifEachOtherFocus are read separately; nothing here makes one imply the other.
     */
    private boolean ifFocus;
    private boolean ifEachOtherFocus;
    private boolean hadGoods;

    public OtherMessageBean(JSONObject json) {
        userId = json.optString("userId", "");
        userName = json.optString("userName", "");
        icon = json.optString("icon", "");
        identification = json.optString("identification", "");
        // optInt truncates a decimal, so 2.7 gives 2. A numeric string is parsed, and any other
        // text gives 0.
        vip = json.optInt("vip", 0);
        introduction = json.optString("introduction", "");
        attestation = json.optString("attestation", "");
        appNum = json.optString("appNum", "");
        fansNum = json.optInt("fansNum", 0);
        focusNum = json.optInt("focusNum", 0);
        collectAndPraiseNum = json.optInt("collectAndPraiseNum", 0);
        experienceNum = json.optInt("experienceNum", 0);
        allExperienceCollectNum = json.optInt("allExperienceCollectNum", 0);
        experiencePraiseUserNum = json.optInt("experiencePraiseUserNum", 0);
        couponsNum = json.optInt("couponsNum", 0);
        giftRollNum = json.optInt("giftRollNum", 0);
        // A whole number of fen: 250 stands for 2.50 yuan once divided by 100.
        rewardNum = json.optInt("rewardNum", 0);
        experienceCount = json.optInt("experienceCount", 0);
        fansCount = json.optInt("fansCount", 0);
        ifFocus = json.optBoolean("ifFocus", false);
        ifEachOtherFocus = json.optBoolean("ifEachOtherFocus", false);
        hadGoods = json.optBoolean("hadGoods", false);
    }

    public int getAllExperienceCollectNum() {
        return allExperienceCollectNum;
    }

    public String getAppNum() {
        return appNum;
    }

    public String getAttestation() {
        return attestation;
    }

    public int getCollectAndPraiseNum() {
        return collectAndPraiseNum;
    }

    public int getCouponsNum() {
        return couponsNum;
    }

    public int getExperienceCount() {
        return experienceCount;
    }

    public int getExperienceNum() {
        return experienceNum;
    }

    public int getExperiencePraiseUserNum() {
        return experiencePraiseUserNum;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getFansNum() {
        return fansNum;
    }

    public int getFocusNum() {
        return focusNum;
    }

    public int getGiftRollNum() {
        return giftRollNum;
    }

    public String getIcon() {
        return icon;
    }

    public String getIdentification() {
        return identification;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getRewardNum() {
        return rewardNum;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getVip() {
        return vip;
    }

    public boolean isHadGoods() {
        return hadGoods;
    }

    public boolean isIfEachOtherFocus() {
        return ifEachOtherFocus;
    }

    public boolean isIfFocus() {
        return ifFocus;
    }
}
