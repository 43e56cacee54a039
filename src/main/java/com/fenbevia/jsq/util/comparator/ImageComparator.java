package com.fenbevia.jsq.util.comparator;

import com.fenbevia.jsq.bean.Image;

import java.util.Comparator;

/**
 * Newest first by the date the image was last modified. Dates that are missing or not numbers
 * count as 0, so those images go last.
 */
public class ImageComparator implements Comparator<Image> {

    @Override
    public int compare(Image lhs, Image rhs) {
        return Long.compare(parseDate(rhs.getDateModified()), parseDate(lhs.getDateModified()));
    }

    static long parseDate(String date) {
        try {
            return Long.parseLong(date);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
