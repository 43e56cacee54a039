package com.fenbevia.jsq.concrete.base.bean;

/**
 * One line of the weekly summary. The text may hold &lt;a href&gt; links.
 */
public class WeekSummary {
    private String content;

    public WeekSummary(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
