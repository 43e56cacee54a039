/*
 * Holds one country's display name, dial code and English name, plus digitsCode, which is the dial
 * code with hyphens and whitespace removed, e.g. "+1-684" becomes "+1684".
 */
package com.fenbevia.jsq.concrete.entrance.login.mobile.country;

import android.graphics.drawable.Drawable;

public class CountryModel {
    public String name;
    public String dialCode;
    public String digitsCode;
    public Drawable flagDrawable;
    public String englishName;

    public CountryModel(String name, String dialCode, String englishName) {
        this.name = name;
        this.dialCode = dialCode;
        this.englishName = englishName;
        // A null dial code leaves digitsCode null, and the number search in filterCountries then
        // skips that country.
        if (dialCode != null) {
            this.digitsCode = dialCode.replaceAll("\\-|\\s", "");
        }
    }
}
