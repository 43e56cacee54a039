/*
 * Orders countries by sortLetter: equal letters tie, "@" comes before every other letter, "#"
 * comes after, and the rest compare as strings, e.g. "@" < "A" < "Z" < "#". Both sortLetters must
 * be non-null.
 */
package com.fenbevia.jsq.concrete.entrance.login.mobile.country;

import java.util.Comparator;

public class CountryComparator implements Comparator<CountrySortModel> {
    @Override
    public int compare(CountrySortModel first, CountrySortModel second) {
        if (first.sortLetter.equals(second.sortLetter)) {
            return 0;
        }
        if (first.sortLetter.equals("@") || second.sortLetter.equals("#")) {
            return -1;
        }
        if (first.sortLetter.equals("#") || second.sortLetter.equals("@")) {
            return 1;
        }
        return first.sortLetter.compareTo(second.sortLetter);
    }
}
