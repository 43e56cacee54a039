package com.wellatra.library.groups.html;

import android.text.Editable;

import org.xml.sax.XMLReader;

/**
 * Html text support of the library.
 */
public class Html {

    private Html() {
    }

    /**
     * Called for each tag the parser does not handle itself, once when it opens and once when it
     * closes, with the text written so far.
     */
    public interface TagHandler {
        void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader);
    }
}
