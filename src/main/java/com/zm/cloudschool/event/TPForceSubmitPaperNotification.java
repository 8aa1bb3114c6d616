/*
 * Carries one exam id, set once in the constructor and exposed only through a getter.
 */
package com.zm.cloudschool.event;

/**
 * 考试被强制收卷，testId 为被收卷的考试
 */
public class TPForceSubmitPaperNotification {

    private String testId;

    public TPForceSubmitPaperNotification(String testId) {
        this.testId = testId;
    }

    public String getTestId() {
        return testId;
    }
}
