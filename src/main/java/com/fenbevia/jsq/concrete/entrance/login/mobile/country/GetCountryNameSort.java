package com.fenbevia.jsq.concrete.entrance.login.mobile.country;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class GetCountryNameSort {
    CharacterParserUtil characterParser = CharacterParserUtil.getInstance();
    String chineseRegex = "[\\u4E00-\\u9FA5]+";

    /**
     * Upper-cased first letter of the spelling from CharacterParserUtil, or "#" for null input or
     * a non A–Z start. An empty spelling throws from substring.
     */
    public String getSortLetter(String str) {
        if (str == null) {
            return "#";
        }
        String upperCase = this.characterParser.getSpelling(str).substring(0, 1).toUpperCase(Locale.CHINESE);
        return upperCase.matches("[A-Z]") ? upperCase.toUpperCase(Locale.CHINESE) : "#";
    }

    /**
     * Same letter rule applied to the trimmed raw text, but blank input gives null instead of "#".
     */
    public String getFirstLetter(String str) {
        if (str == null || "".equals(str.trim())) {
            return null;
        }
        String upperCase = str.trim().substring(0, 1).toUpperCase(Locale.CHINESE);
        return upperCase.matches("[A-Z]") ? upperCase.toUpperCase(Locale.CHINESE) : "#";
    }

    public List<CountrySortModel> filterCountries(String str, List<CountrySortModel> list) {
        List<CountrySortModel> arrayList = new ArrayList<>();
        // Input starting with a digit, '/' or '+' is treated as a dial code and matched against
        // digitsCode with dashes and spaces removed. For example, "+1 264" matches "+1-264".
        if (str.matches("^([0-9]|[/+]).*")) {
            String replaceAll = str.replaceAll("\\-|\\s", "");
            Iterator<CountrySortModel> it = list.iterator();
            while (it.hasNext()) {
                CountrySortModel next = it.next();
                // The contains check keeps each entry at most once even if the source list repeats
                // it.
                if (!(next.digitsCode == null || next.name == null || ((!next.digitsCode.contains(replaceAll) && !next.name.contains(str)) || arrayList.contains(next)))) {
                    arrayList.add(next);
                }
            }
        } else {
            // Otherwise matches case-insensitively against name, englishName with spaces removed,
            // and both spellings. Entries with a null dialCode or name are skipped.
            Iterator<CountrySortModel> it2 = list.iterator();
            while (it2.hasNext()) {
                CountrySortModel next2 = it2.next();
                if (!(next2.dialCode == null || next2.name == null || ((!next2.name.toLowerCase(Locale.CHINESE).contains(str.toLowerCase(Locale.CHINESE)) && !next2.englishName.toLowerCase(Locale.CHINESE).replace(" ", "").contains(str.toLowerCase(Locale.CHINESE)) && !next2.token.simpleSpell.toLowerCase(Locale.CHINESE).contains(str.toLowerCase(Locale.CHINESE)) && !next2.token.wholeSpell.toLowerCase(Locale.CHINESE).contains(str.toLowerCase(Locale.CHINESE))) || arrayList.contains(next2)))) {
                    arrayList.add(next2);
                }
            }
        }
        return arrayList;
    }
}
