/*
 * Six public int fields with no accessors, read and written directly, each starting at 0.
 */
package com.zm.cloudschool.entity.cloudclassroom;

public class CourseClassExamBean {

    public int testComplete1;
    public int testCount1;
    public int testComplete2;
    public int testCount2;
    public int testComplete3;
    public int testCount3;
}
