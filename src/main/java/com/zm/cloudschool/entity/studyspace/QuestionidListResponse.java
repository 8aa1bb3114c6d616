/*
 * Wraps a list of question uuid strings; getData returns null until setData is called.
 */
package com.zm.cloudschool.entity.studyspace;

import java.util.List;

public class QuestionidListResponse {
    private List<String> data;//题目uuid

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
