/*
 * Holds the byJur flag and the current user's uuid as two independent properties; each setter
 * stores its value unchecked, and values never set read as false and null.
 */
package com.zm.cloudschool.entity.home;

public class HomeSubjectBean {

    private boolean byJur;
    private String currentUserUuid;

    public boolean isByJur() {
        return byJur;
    }

    public void setByJur(boolean byJur) {
        this.byJur = byJur;
    }

    public String getCurrentUserUuid() {
        return currentUserUuid;
    }

    public void setCurrentUserUuid(String currentUserUuid) {
        this.currentUserUuid = currentUserUuid;
    }
}
