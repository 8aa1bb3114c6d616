/*
 * Pairs a start index with a length to mark a substring span; both can be changed after
 * construction.
 */
package com.zm.cloudschool.entity.studyspace;

/**
 * 子串在字符串中的位置：起始下标和长度
 */
public class IndexRange {
    private int location;
    private int length;

    /**
     * The span runs from location up to location + length; e.g. (3, 2) covers indexes 3 and 4.
     */
    public IndexRange(int location, int length) {
        this.location = location;
        this.length = length;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
