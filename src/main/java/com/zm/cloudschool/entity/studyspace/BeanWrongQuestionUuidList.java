/*
 * Wraps a list of uuid strings that stays null until set.
 */
package com.zm.cloudschool.entity.studyspace;

import java.util.List;

public class BeanWrongQuestionUuidList {
    private List<String> data;//错题uuid

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
