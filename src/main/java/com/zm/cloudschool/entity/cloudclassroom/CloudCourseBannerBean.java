/*
 * Plain data holder for one banner entry: a source string, a use flag, an order value, a creation
 * time string and two untyped fields, each read and written directly through a getter and setter.
 */
package com.zm.cloudschool.entity.cloudclassroom;

public class CloudCourseBannerBean {

    /**
     * Defaults to false when never set.
     */
    private boolean use;
    private String src;
    /**
     * uuid and notables are typed as Object, so callers must check the runtime type before
     * casting.
     */
    private Object uuid;
    private Object notables;
    private String createtime;
    private int ord;

    public Object getUuid() {
        return uuid;
    }

    public void setUuid(Object uuid) {
        this.uuid = uuid;
    }

    public boolean isUse() {
        return use;
    }

    public void setUse(boolean use) {
        this.use = use;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getOrd() {
        return ord;
    }

    public void setOrd(int ord) {
        this.ord = ord;
    }

    public Object getNotables() {
        return notables;
    }

    public void setNotables(Object notables) {
        this.notables = notables;
    }
}
