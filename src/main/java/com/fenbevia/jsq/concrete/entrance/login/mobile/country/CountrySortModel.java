package com.fenbevia.jsq.concrete.entrance.login.mobile.country;

/**
 * Country entry with the letter it is grouped and sorted under. The three-argument constructor
 * leaves sortLetter null, so it must be set before sorting or display.
 */
public class CountrySortModel extends CountryModel {
    public CountrySortToken token = new CountrySortToken();
    public String sortLetter;

    public CountrySortModel(String str, String str2, String str3) {
        super(str, str2, str3);
    }

    public CountrySortModel(String str, String str2, String str3, String str4) {
        super(str, str2, str3);
        this.sortLetter = str4;
    }
}
