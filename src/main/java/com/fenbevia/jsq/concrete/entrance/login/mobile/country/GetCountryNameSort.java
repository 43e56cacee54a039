/*
 * Derives grouping letters for country names and filters a country list by a search query.
 * getSortLetter and getFirstLetter each reduce text to an upper-case A–Z letter or "#".
 * filterCountries chooses number-style or text-style matching from the query's first character.
 */
package com.fenbevia.jsq.concrete.entrance.login.mobile.country;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class GetCountryNameSort {
    CharacterParserUtil characterParser = CharacterParserUtil.getInstance();
    String chineseRegex = "[\\u4E00-\\u9FA5]+";

    public String getSortLetter(String text) {
        if (text == null) {
            return "#";
        }
        // Takes the first character of the spelling from CharacterParserUtil; the spelling must be
        // non-empty, or substring throws.
        String upperCase = this.characterParser.getSpelling(text).substring(0, 1).toUpperCase(Locale.CHINESE);
        return upperCase.matches("[A-Z]") ? upperCase.toUpperCase(Locale.CHINESE) : "#";
    }

    public String getFirstLetter(String text) {
        // Blank input gives null rather than "#", unlike getSortLetter.
        if (text == null || "".equals(text.trim())) {
            return null;
        }
        String upperCase = text.trim().substring(0, 1).toUpperCase(Locale.CHINESE);
        return upperCase.matches("[A-Z]") ? upperCase.toUpperCase(Locale.CHINESE) : "#";
    }

    public List<CountrySortModel> filterCountries(String query, List<CountrySortModel> list) {
        List<CountrySortModel> result = new ArrayList<>();
        // A query that starts with a digit, '+' or '/' matches dial codes. For example, "+86" with
        // separators stripped is found in a digitsCode of "+86", and the unstripped query is also
        // tried against the name.
        if (query.matches("^([0-9]|[/+]).*")) {
            String queryDigits = query.replaceAll("\\-|\\s", "");
            Iterator<CountrySortModel> it = list.iterator();
            while (it.hasNext()) {
                CountrySortModel next = it.next();
                // result.contains keeps a model from being added twice.
                if (!(next.digitsCode == null || next.name == null || ((!next.digitsCode.contains(queryDigits) && !next.name.contains(query)) || result.contains(next)))) {
                    result.add(next);
                }
            }
        } else {
            Iterator<CountrySortModel> it = list.iterator();
            while (it.hasNext()) {
                CountrySortModel next = it.next();
                // Matches case-insensitively on the name, the English name with spaces removed, or
                // either token spelling; englishName must be non-null here. An empty query matches
                // every model with a non-null dialCode and name.
                if (!(next.dialCode == null || next.name == null || ((!next.name.toLowerCase(Locale.CHINESE).contains(query.toLowerCase(Locale.CHINESE)) && !next.englishName.toLowerCase(Locale.CHINESE).replace(" ", "").contains(query.toLowerCase(Locale.CHINESE)) && !next.token.simpleSpell.toLowerCase(Locale.CHINESE).contains(query.toLowerCase(Locale.CHINESE)) && !next.token.wholeSpell.toLowerCase(Locale.CHINESE).contains(query.toLowerCase(Locale.CHINESE))) || result.contains(next)))) {
                    result.add(next);
                }
            }
        }
        return result;
    }
}
