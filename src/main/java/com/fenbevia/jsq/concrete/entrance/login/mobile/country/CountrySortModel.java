/*
 * Adds to CountryModel a sortLetter for grouping and ordering, and a token with the spellings that
 * filterCountries searches.
 */
package com.fenbevia.jsq.concrete.entrance.login.mobile.country;

public class CountrySortModel extends CountryModel {
    public CountrySortToken token = new CountrySortToken();
    public String sortLetter;

    /**
     * Leaves sortLetter null; it must be set before CountryComparator or CountrySortAdapter read
     * it.
     */
    public CountrySortModel(String name, String dialCode, String englishName) {
        super(name, dialCode, englishName);
    }

    public CountrySortModel(String name, String dialCode, String englishName, String sortLetter) {
        super(name, dialCode, englishName);
        this.sortLetter = sortLetter;
    }
}
