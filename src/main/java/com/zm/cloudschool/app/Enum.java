/*
 * Groups the small enums for answer state, tree selection and paper creation mode, along with a
 * lookup that turns an exercise-method label into the type value kept in string resources.
 */
package com.zm.cloudschool.app;

import com.zm.cloudschool.R;

/**
 * 枚举集合
 */
public class Enum {

    /**
     * 题目作答状态：未作答、正确、错误、已作答（待批阅）
     */
    public enum CorrectState {
        None, Correct, Error, Done
    }

    /**
     * 多选树节点的选中状态：未选、部分选中、全选
     */
    public enum MultiSelectState {
        None, Part, All
    }

    /**
     * 组卷方式：手动组卷、随机组卷、一键组卷
     */
    public enum PaperCreateType {
        Manual, Random, OneClick
    }

    /**
     * 练习方式名称转为接口的 type 值
     */
    public static String exerciseMethodCodeStrWith(String label) {
        // Needs App.onCreate to have run, because the strings are read through the App instance.
        App app = App.getInstance();
        // A label other than the five listed is returned unchanged. A null label throws
        // NullPointerException, because Java cannot switch on a null String.
        switch (label) {
            case "练习":
                return app.getString(R.string.exercise_method_practice);
            case "考试":
                return app.getString(R.string.exercise_method_exam);
            case "预习":
                return app.getString(R.string.exercise_method_preview);
            case "作业":
                return app.getString(R.string.exercise_method_work);
            case "测试":
                return app.getString(R.string.exercise_method_test);
            default:
                return label;
        }
    }
}
