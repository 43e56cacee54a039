package com.fenbevia.jsq.concrete.base.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * State the experience screens share with each other, and the count text they show.
 */
public class CommonUtil {
    /**
     * The images picked for the experience being written, in order.
     */
    public static List<SelectImage2> images = new ArrayList<>();
    /**
     * The id of the collection folder created last.
     */
    public static String collectId = "";
    /**
     * The topic picked for the next experience; both are cleared once it is taken.
     */
    public static String topicId = "";
    public static String topicName = "";
    /**
     * The text typed into the discovery search.
     */
    public static String search = "";
    /**
     * Set to scroll the next experience detail to its comments once.
     */
    public static boolean isScroll = false;
    /**
     * Which kind of screen started writing an experience: 1 from the discovery and profile
     * pages, 0 from the experience lists.
     */
    public static int fromtype = 0;

    /**
     * Counts up to 9999 are shown as they are; larger ones in 万 with one decimal, e.g. 12345
     * shows "1.2万".
     */
    public static String getNumString(int num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        return String.format(Locale.CHINA, "%.1f万", num / 10000.0);
    }
}
