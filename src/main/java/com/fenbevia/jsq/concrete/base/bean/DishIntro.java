package com.fenbevia.jsq.concrete.base.bean;

/**
 * One section of a dish introduction: a heading and its text.
 */
public class DishIntro {
    private String title;
    private String content;

    public DishIntro(String title, String content) {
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
