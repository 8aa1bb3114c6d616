/*
 * One node of a course tree: children holds nodes of the same type, parentId refers to another
 * node by number, and courseId ties the node to a course. Alongside the fetched data it carries
 * the tp_ fields, which are plain state fields set and read by callers. Every getter and setter
 * reads or writes its field directly, and list fields are handed over by reference, not copied.
 */
package com.zm.cloudschool.entity.cloudclassroom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization of a node walks the whole children tree, and it succeeds only if every object
 * in price and tp_viewChildren is itself serializable. With no serialVersionUID declared, the
 * runtime derives one from the class shape, so adding or removing fields changes it.
 */
public class ChapterAndCoursewareBean implements Serializable {

    /**
     * The node holds no parent reference; finding a parent means searching for the node whose id
     * equals this parentId.
     */
    private int id;
    private String name;
    private int parentId;
    private int courseId;
    /**
     * isPay, createtime and updatetime are stored as raw strings with no parsing or checks.
     */
    private String isPay;
    private String createtime;
    private String updatetime;
    private String uuid;
    private String belong;
    /**
     * Typed as Object, so any value can be stored; callers must check the runtime type before
     * casting.
     */
    private Object price;
    private String emigrated;
    /**
     * Defaults to 0 when never set, and nothing here sorts children by it.
     */
    private int ord;
    private int type;
    private String instructions;
    /**
     * Each of these counts is an int starting at 0 until set.
     */
    private int videoCount;
    private int pptCount;
    private int cardCount;
    private int notesCount;
    private int experCount;
    private int animaCount;
    /**
     * These three are booleans despite the Count suffix, so they default to false and their
     * getters use the is prefix.
     */
    private boolean preCount;
    private boolean workCount;
    private boolean testCount;
    /**
     * The nine flags from isk1 to pass3 all default to false, and their getters double the prefix,
     * as in isIsk1.
     */
    private boolean isk1;
    private boolean isk2;
    private boolean isk3;
    private boolean correk1;
    private boolean correk2;
    private boolean correk3;
    private boolean pass1;
    private boolean pass2;
    private boolean pass3;
    private boolean tp_isOpen;
    /**
     * Null until setChildren is called, so code that walks the tree must check for null before
     * recursing.
     */
    private List<ChapterAndCoursewareBean> children;
    private boolean tp_isIntroItem;
    private int tp_zmLevel;
    /**
     * A raw ArrayList created empty for each node, unlike children; no element type is enforced,
     * so readers must cast each element.
     */
    private ArrayList tp_viewChildren=new ArrayList();
    public boolean isTp_isIntroItem() {
        return tp_isIntroItem;
    }

    public void setTp_isIntroItem(boolean tp_isIntroItem) {
        this.tp_isIntroItem = tp_isIntroItem;
    }

    /**
     * Returns the live list, so adding to it changes this node's state.
     */
    public ArrayList getTp_viewChildren() {
        return tp_viewChildren;
    }

    /**
     * Passing null replaces the initial empty list, and later calls to the getter then return
     * null.
     */
    public void setTp_viewChildren(ArrayList tp_viewChildren) {
        this.tp_viewChildren = tp_viewChildren;
    }

    public int getTp_zmLevel() {
        return tp_zmLevel;
    }

    public void setTp_zmLevel(int tp_zmLevel) {
        this.tp_zmLevel = tp_zmLevel;
    }

    public boolean isTp_isOpen() {
        return tp_isOpen;
    }

    public void setTp_isOpen(boolean tp_isOpen) {
        this.tp_isOpen = tp_isOpen;
    }

    /**
     * Returns the stored list itself, or null for a node whose children were never set.
     */
    public List<ChapterAndCoursewareBean> getChildren() {
        return children;
    }

    /**
     * Keeps the caller's list, so the caller's later edits show up in this node.
     */
    public void setChildren(List<ChapterAndCoursewareBean> children) {
        this.children = children;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getIsPay() {
        return isPay;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getBelong() {
        return belong;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public Object getPrice() {
        return price;
    }

    public void setPrice(Object price) {
        this.price = price;
    }

    public String getEmigrated() {
        return emigrated;
    }

    public void setEmigrated(String emigrated) {
        this.emigrated = emigrated;
    }

    public int getOrd() {
        return ord;
    }

    public void setOrd(int ord) {
        this.ord = ord;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getPptCount() {
        return pptCount;
    }

    public void setPptCount(int pptCount) {
        this.pptCount = pptCount;
    }

    public int getCardCount() {
        return cardCount;
    }

    public void setCardCount(int cardCount) {
        this.cardCount = cardCount;
    }

    public int getNotesCount() {
        return notesCount;
    }

    public void setNotesCount(int notesCount) {
        this.notesCount = notesCount;
    }

    public int getExperCount() {
        return experCount;
    }

    public void setExperCount(int experCount) {
        this.experCount = experCount;
    }

    public int getAnimaCount() {
        return animaCount;
    }

    public void setAnimaCount(int animaCount) {
        this.animaCount = animaCount;
    }

    public boolean isPreCount() {
        return preCount;
    }

    public void setPreCount(boolean preCount) {
        this.preCount = preCount;
    }

    public boolean isWorkCount() {
        return workCount;
    }

    public void setWorkCount(boolean workCount) {
        this.workCount = workCount;
    }

    public boolean isTestCount() {
        return testCount;
    }

    public void setTestCount(boolean testCount) {
        this.testCount = testCount;
    }

    public boolean isIsk1() {
        return isk1;
    }

    public void setIsk1(boolean isk1) {
        this.isk1 = isk1;
    }

    public boolean isIsk2() {
        return isk2;
    }

    public void setIsk2(boolean isk2) {
        this.isk2 = isk2;
    }

    public boolean isIsk3() {
        return isk3;
    }

    public void setIsk3(boolean isk3) {
        this.isk3 = isk3;
    }

    public boolean isCorrek1() {
        return correk1;
    }

    public void setCorrek1(boolean correk1) {
        this.correk1 = correk1;
    }

    public boolean isCorrek2() {
        return correk2;
    }

    public void setCorrek2(boolean correk2) {
        this.correk2 = correk2;
    }

    public boolean isCorrek3() {
        return correk3;
    }

    public void setCorrek3(boolean correk3) {
        this.correk3 = correk3;
    }

    public boolean isPass1() {
        return pass1;
    }

    public void setPass1(boolean pass1) {
        this.pass1 = pass1;
    }

    public boolean isPass2() {
        return pass2;
    }

    public void setPass2(boolean pass2) {
        this.pass2 = pass2;
    }

    public boolean isPass3() {
        return pass3;
    }

    public void setPass3(boolean pass3) {
        this.pass3 = pass3;
    }
}
