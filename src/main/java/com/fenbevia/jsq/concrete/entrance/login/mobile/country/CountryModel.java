package com.fenbevia.jsq.concrete.entrance.login.mobile.country;

import android.graphics.drawable.Drawable;

public class CountryModel {
    public String name;
    public String dialCode;
    public String digitsCode;
    public Drawable flagDrawable;
    public String englishName;

    public CountryModel(String str, String str2, String str3) {
        this.name = str;
        this.dialCode = str2;
        this.englishName = str3;
        // digitsCode is the dial code without dashes or whitespace, e.g. "+1-264" becomes "+1264".
        // It stays null when dialCode is null.
        if (str2 != null) {
            this.digitsCode = str2.replaceAll("\\-|\\s", "");
        }
    }
}
