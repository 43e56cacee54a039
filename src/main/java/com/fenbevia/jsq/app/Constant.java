package com.fenbevia.jsq.app;

/**
 * App-wide constants and the debug mode read from the manifest at start.
 */
public final class Constant {
    /**
     * DEBUG_MODEL meta-data, set by ConfigApp.onCreate; 3 means release logging.
     */
    public static int debugModel = 3;

    /**
     * Numbers with their dial code, as PhoneEditActivity checks them: "+86" and 11 digits starting with 1,
     * or another code and number of 6 to 15 digits in all.
     */
    public static final String[] PHONE_PATTERNS = {"^\\+861[0-9]{10}$", "^\\+(?!86)[0-9]{6,15}$"};

    /**
     * Values of the from query parameter of the VIP join guide page (WebPage.vipJoinGuidePath),
     * naming the screen that opened it.
     */
    public static final class From {
        public static final String COOK_BOOK = "cook_book";
        public static final String PLAN = "plan";
        public static final String TROPHIC_ANALYSIS = "trophic_analysis";
    }
}
