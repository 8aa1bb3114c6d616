/*
 * Holds the chosen ZMUserInfoBean list as passed in, without copying it; getSelectArr returns null
 * until setSelectArr has been called.
 */
package com.zm.cloudschool.event;

import com.zm.cloudschool.entity.usercenter.ZMUserInfoBean;

import java.util.List;

// 选择的人员，跨页面传递
public class PersonSelectBlockEvent {

    private List<ZMUserInfoBean> selectArr;

    public List<ZMUserInfoBean> getSelectArr() {
        return selectArr;
    }

    public void setSelectArr(List<ZMUserInfoBean> selectArr) {
        this.selectArr = selectArr;
    }
}
