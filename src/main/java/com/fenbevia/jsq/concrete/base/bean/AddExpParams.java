/*
 * Stores the text, topic, plan and product ids of an experience post as values set once in a
 * constructor, with getters and no setters. The shorter constructor delegates to the full one, so
 * both paths set the same six fields.
 */
package com.fenbevia.jsq.concrete.base.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * What an experience post sends besides its images: text, topic, plan and linked product ids.
 */
public class AddExpParams {
    private String shareContent;
    private String title;
    private String topId;
    private String topName;
    private String systemPlanId;
    /**
     * The list is stored as the caller passed it and not copied, so later changes the caller makes
     * to it show through getProductIds.
     */
    private List<String> productIds;

    /**
     * A post without linked products.
     */
    public AddExpParams(String shareContent, String title, String topId, String topName, String systemPlanId) {
        // A new empty list is passed instead of null, so getProductIds returns a list that can be
        // iterated when no products are linked.
        this(shareContent, title, topId, topName, systemPlanId, new ArrayList<String>());
    }

    public AddExpParams(String shareContent, String title, String topId, String topName, String systemPlanId,
                        List<String> productIds) {
        this.shareContent = shareContent;
        this.title = title;
        this.topId = topId;
        this.topName = topName;
        this.systemPlanId = systemPlanId;
        this.productIds = productIds;
    }

    public List<String> getProductIds() {
        return productIds;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getSystemPlanId() {
        return systemPlanId;
    }

    public String getTitle() {
        return title;
    }

    public String getTopId() {
        return topId;
    }

    public String getTopName() {
        return topName;
    }
}
