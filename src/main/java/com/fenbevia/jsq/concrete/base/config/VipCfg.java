/*
 * Stores one Vip object's six fields in a SharedPreferences file named by a caller-supplied
 * suffix, and reads each field back one at a time. saveVip writes every field in a single editor
 * batch. The getters read through BasePreference helpers from the preferences field, which the
 * constructor replaces.
 */
package com.fenbevia.jsq.concrete.base.config;

import android.content.Context;

import com.fenbevia.jsq.concrete.base.bean.Vip;
import com.fenbevia.jsq.preference.BasePreference;

import java.util.Locale;

public class VipCfg extends BasePreference {
    private final String onceVipKey = "onceVip"; // 是否开通过vip
    private final String vipTriedKey = "vipTried";
    private final String vipKey = "vip"; // 是否是vip

    private final String vipEndDateKey = "vipEndDate"; // vip结束时间
    private final String vipInfoKey = "vipInfo";
    private final String ifFirstYearKey = "ifFirstYear"; // 是否是第一年
    /**
     * The suffix picks the file: "abc" gives "vip_abc", so each suffix keeps its own VIP record in
     * its own file.
     */
    public VipCfg(Context context, String suffix) {
        super(context);
        // This reassigns preferences after super(context), so every getter and saveVip uses this
        // per-suffix file rather than whatever the parent set up.
        preferences = context.getSharedPreferences(String.format(Locale.CHINA, "vip_%s", suffix), Context.MODE_PRIVATE);
    }

    public void saveVip(Vip vip) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after saveVip already sees the new values.
        preferences.edit()
                .putBoolean(onceVipKey, vip.isOnceVip())
                .putBoolean(vipTriedKey, vip.isVipTried())
                .putInt(vipKey, vip.getVip())

                .putString(vipEndDateKey, vip.getVipEndDate())
                .putString(vipInfoKey, vip.getVipInfo())
                .putInt(ifFirstYearKey, vip.getIfFirstYear())
                .apply();
    }

    public int getIfFirstYear() {
        return getInt(ifFirstYearKey);
    }

    public int getVip() {
        return getInt(vipKey);
    }

    public String getVipEndDate() {
        return getString(vipEndDateKey);
    }

    public String getVipInfo() {
        return getString(vipInfoKey);
    }

    public boolean isOnceVip() {
        return getBooleanOrFalse(onceVipKey);
    }

    public boolean isVipTried() {
        return getBooleanOrFalse(vipTriedKey);
    }
}
