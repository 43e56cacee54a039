package com.fenbevia.jsq.concrete.entrance.login.mobile.country;

import java.nio.charset.Charset;

/**
 * Turns Chinese text into the pinyin initials the country list is sorted and indexed by. Each
 * common Chinese character (GB2312 level 1, which is ordered by pinyin) becomes the lower-case
 * initial of its reading, found from the GB2312 code ranges below; every other character is kept
 * as it is. For example "中国" gives "zg" and "Chad" stays "Chad".
 */
public class CharacterParserUtil {
    private static final Charset GB2312 = Charset.forName("GB2312");

    /**
     * First GB2312 code (high byte * 256 + low byte) of each initial, in the order of INITIALS.
     * The last value is the end of level 1.
     */
    private static final int[] RANGE_STARTS = {
            45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119, 49062, 49324, 49896,
            50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980, 53689, 54481, 55290
    };

    // No reading starts with i, u or v.
    private static final char[] INITIALS = {
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm',
            'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'
    };

    private static CharacterParserUtil instance;

    public static CharacterParserUtil getInstance() {
        if (instance == null) {
            instance = new CharacterParserUtil();
        }
        return instance;
    }

    /**
     * The text with each level-1 Chinese character replaced by its initial.
     */
    public String getSpelling(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            char initial = getInitial(c);
            builder.append(initial == 0 ? c : initial);
        }
        return builder.toString();
    }

    /**
     * The initial of c, or 0 when c is not a level-1 GB2312 character.
     */
    private char getInitial(char c) {
        if (c < 0x80) {
            return 0;
        }
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length != 2) {
            return 0;
        }
        int code = (bytes[0] & 0xFF) * 256 + (bytes[1] & 0xFF);
        if (code < RANGE_STARTS[0] || code >= RANGE_STARTS[RANGE_STARTS.length - 1]) {
            return 0;
        }
        for (int i = INITIALS.length - 1; i >= 0; i--) {
            if (code >= RANGE_STARTS[i]) {
                return INITIALS[i];
            }
        }
        return 0;
    }
}
