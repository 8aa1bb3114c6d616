/*
 * Deprecated event with two separate flags, one for login and one for logout; the constructor sets
 * both, and nothing here stops both from being true or false at once.
 */
package com.zm.cloudschool.event;

@Deprecated
public class AccoutEvent {

    /**
     * true:登录      false:退出登录
     */
    private boolean isLogin;

    private boolean isQuitLogin;

    public AccoutEvent(boolean isLogin,boolean isQuitLogin){
        this.isLogin = isLogin;
        this.isQuitLogin = isQuitLogin;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public boolean isQuitLogin() {
        return isQuitLogin;
    }

    public void setQuitLogin(boolean quitLogin) {
        isQuitLogin = quitLogin;
    }
}
