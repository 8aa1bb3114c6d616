/*
 * Serializable holder for one marking result: a test id and a student id as strings, a double
 * score, and the marking detail kept as an unparsed string named corrjson; it has no logic.
 */
package com.zm.cloudschool.entity.studyspace;

import java.io.Serializable;

public class CorrectingSaveModel implements Serializable {
    private String testid;
    private String studentsid;
    private double score;
    private String corrjson;

    public String getTestid() {
        return testid;
    }

    public void setTestid(String testid) {
        this.testid = testid;
    }

    public String getStudentsid() {
        return studentsid;
    }

    public void setStudentsid(String studentsid) {
        this.studentsid = studentsid;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getCorrjson() {
        return corrjson;
    }

    public void setCorrjson(String corrjson) {
        this.corrjson = corrjson;
    }
}
