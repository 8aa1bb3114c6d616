/*
 * Holds one exercise for a cloud course, whose questions arrive as a JSON string in datajson. On
 * the first call, getTp_datajson parses that string with the shared Gson instance into a list of
 * QuestionDetailModel and caches the result in tp_datajson. The cached list carries annotations
 * that leave it out of fastjson serialization, and out of Gson's when Gson is set to honour
 * @Expose, so only datajson holds the question data.
 */
package com.zm.cloudschool.entity.studyspace;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.hjq.gson.factory.GsonFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ExerciseForCloudCourseBean {
    private String chapterid;
    private String instructions;
    private boolean lookanswer;
    private String name;
    private int pscore;
    private int score;
    private int tscore;
    private String type;
    private String datajson;
    @JSONField(serialize = false,deserialize = false)
    @Expose(serialize = false,deserialize = false)
    private List<QuestionDetailModel> tp_datajson;

    /**
     * Parses only while the cache is null. If datajson is null, Gson returns null, the cache stays
     * null and every call parses again. Malformed JSON makes Gson throw instead of returning.
     */
    public List<QuestionDetailModel> getTp_datajson() {
        if (tp_datajson == null) {
            // The anonymous TypeToken subclass keeps the generic type
            // ArrayList<QuestionDetailModel> despite erasure, so Gson builds model objects rather
            // than generic maps.
            Type type = new TypeToken<ArrayList<QuestionDetailModel>>() {
            }.getType();
            tp_datajson = GsonFactory.getSingletonGson().fromJson(datajson, type);
        }
        return tp_datajson;
    }

    public String getChapterid() {
        return chapterid;
    }

    public void setChapterid(String chapterid) {
        this.chapterid = chapterid;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public boolean isLookanswer() {
        return lookanswer;
    }

    public void setLookanswer(boolean lookanswer) {
        this.lookanswer = lookanswer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPscore() {
        return pscore;
    }

    public void setPscore(int pscore) {
        this.pscore = pscore;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getTscore() {
        return tscore;
    }

    public void setTscore(int tscore) {
        this.tscore = tscore;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
