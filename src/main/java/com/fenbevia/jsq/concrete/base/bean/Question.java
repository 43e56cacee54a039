package com.fenbevia.jsq.concrete.base.bean;

/**
 * A question of the help page with its answer.
 */
public class Question {
    private String title;
    private String content;

    public Question(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}
