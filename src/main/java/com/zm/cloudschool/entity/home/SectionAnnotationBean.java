/*
 * Holds one annotation by guid and description text, plus a select flag that starts false. The
 * flag is plain per-object state, so nothing here limits selection to one item across a list.
 */
package com.zm.cloudschool.entity.home;

import java.io.Serializable;

/**
 * 切片标注，select 只在本地记录列表中的选中项
 */
public class SectionAnnotationBean implements Serializable {

    private String guid;
    private String description;
    private boolean select;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

}
