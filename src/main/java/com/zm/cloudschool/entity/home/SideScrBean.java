/*
 * Holds one screenshot record with its own id, a second id in sid, and two image addresses kept as
 * text. Both addresses are stored as given; no host is added in this class, so imgUrl is joined
 * with a host elsewhere.
 */
package com.zm.cloudschool.entity.home;

import java.io.Serializable;

/**
 * 切片截图，showUrl 为缩略图，imgUrl 为原图（需加 host）
 */
public class SideScrBean implements Serializable {

    private String id;
    private String sid;
    private String imgUrl;
    private String showUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

}
