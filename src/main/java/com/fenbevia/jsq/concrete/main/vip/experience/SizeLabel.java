/*
 * Turns the text between <size> and </size> into an AbsoluteSizeSpan of the size given to the
 * constructor, for both TagHandler interfaces it implements. The opening tag records an offset and
 * the closing tag applies the span from it.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.text.Editable;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;

import com.wellatra.library.groups.html.Html;

import org.xml.sax.XMLReader;

public class SizeLabel implements Html.TagHandler, android.text.Html.TagHandler {
    private int start = 0;
    private int end = 0;
    private int size;  //字体大小

    public SizeLabel(int size) {
        this.size = size;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // The name is matched case-insensitively, so <SIZE> works too; other tags are ignored.
        if (tag.toLowerCase().equals("size")) {
            if (opening) {
                // Only one start offset is kept, so a nested <size> overwrites the outer tag's
                // start.
                start = output.length();
            } else {
                end = output.length();
                // AbsoluteSizeSpan(int) treats size as pixels.
                AbsoluteSizeSpan heightSpan = new AbsoluteSizeSpan(size);
                output.setSpan(heightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
