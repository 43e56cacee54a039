/*
 * A thin layer over the KeyWordFilter singleton: filter and isActive delegate directly, and the
 * two highlight methods forward the keyword with fixed or caller-given tags.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

public class WordFilter {
    public KeyWordFilter filter = KeyWordFilter.getInstance();
    public String highlight(String keyWord) {
        // Passes "0" for both flag arguments and red font tags of #ff0000 and #ff4060.
        return filter.highlight(keyWord, "0", "0", "<font color=#ff0000>", "</font>", "<font color=#ff4060>", "</font>");
    }

    public String filter(String keyWord) {
        return filter.filter(keyWord);
    }
    public String highlightWithColors(String keyWord, String redPkg, String redKeyTagSt, String redKeyTagEnd,
                            String redAllTagSt, String redAllTagEnd) {
        // Only the second argument stays fixed at "0"; everything else comes from the caller.
        return filter.highlight(keyWord, redPkg, "0", redKeyTagSt, redKeyTagEnd, redAllTagSt, redAllTagEnd);
    }

    public boolean isActive() {
        return filter.isActive();
    }
}
