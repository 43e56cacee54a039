/*
 * Spelling variants searched by filterCountries; the empty defaults keep its contains calls from
 * failing on null.
 */
package com.fenbevia.jsq.concrete.entrance.login.mobile.country;

public class CountrySortToken {
    public String simpleSpell = "";
    public String wholeSpell = "";
    public String chineseChar = "";
}
