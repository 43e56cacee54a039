package com.fenbevia.jsq.concrete.base.bean;

import java.io.Serializable;

/**
 * One choice of a food source list: the text shown (content), the value sent to the server
 * (accept) and the order weight of the chosen items (heaviest first).
 */
public class OptionItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private int weight;
    private String content;
    private String accept;

    public OptionItem(int weight, String content, String accept) {
        this.weight = weight;
        this.content = content;
        this.accept = accept;
    }

    public String getAccept() {
        return accept;
    }

    public String getContent() {
        return content;
    }

    public int getWeight() {
        return weight;
    }
}
