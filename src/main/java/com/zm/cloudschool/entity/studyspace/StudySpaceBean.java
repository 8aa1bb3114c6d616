/*
 * An entry with a title, two labels, an int image value and a name, all set once in the
 * constructor; there are no setters.
 */
package com.zm.cloudschool.entity.studyspace;

/**
 * 学习空间首页的功能入口
 */
public class StudySpaceBean {
    private String title;
    private String label1;
    private String label2;
    /**
     * image holds an int value rather than a path, passed straight through from the constructor.
     */
    private int image;
    private String name;

    public StudySpaceBean(String title, String label1, String label2, int image, String name) {
        this.title = title;
        this.label1 = label1;
        this.label2 = label2;
        this.image = image;
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel1() {
        return label1;
    }

    public String getLabel2() {
        return label2;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
