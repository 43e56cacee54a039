package com.fenbevia.jsq.concrete.entrance.login.mobile.country;

import java.util.Comparator;

/**
 * Orders by sortLetter, putting "@" before other letters and "#" after them. sortLetter must be
 * non-null on both sides.
 */
public class CountryComparator implements Comparator<CountrySortModel> {
    @Override
    public int compare(CountrySortModel countrySortModel, CountrySortModel countrySortModel2) {
        if (countrySortModel.sortLetter.equals(countrySortModel2.sortLetter)) {
            return 0;
        }
        if (countrySortModel.sortLetter.equals("@") || countrySortModel2.sortLetter.equals("#")) {
            return -1;
        }
        if (countrySortModel.sortLetter.equals("#") || countrySortModel2.sortLetter.equals("@")) {
            return 1;
        }
        return countrySortModel.sortLetter.compareTo(countrySortModel2.sortLetter);
    }
}
