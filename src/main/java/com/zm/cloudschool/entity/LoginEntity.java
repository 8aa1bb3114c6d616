/*
 * Plain login data object holding a user name, a password and a nullable Boolean flag. It can be
 * filled directly through the three-argument constructor or step by step through the nested
 * Builder. Calling build() copies the Builder's values into a new LoginEntity.
 */
package com.zm.cloudschool.entity;

public class LoginEntity {
    private String username;
    private String password;
    /**
     * Declared as a Boolean wrapper, so it can be null; unboxing a null value into a boolean
     * throws NullPointerException.
     */
    private Boolean appLogin;

    public LoginEntity(String username, String password, Boolean appLogin) {
        this.username = username;
        this.password = password;
        this.appLogin = appLogin;
    }
    /**
     * Copies the builder's current values, so later builder calls don't change this instance; any
     * value the builder never set stays null.
     */
    public LoginEntity(Builder b){
        username = b.username;
        password = b.password;
        appLogin = b.appLogin;
    }
    public Boolean getAppLogin() {
        return appLogin;
    }

    public void setAppLogin(Boolean appLogin) {
        this.appLogin = appLogin;
    }


    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Setters return the same builder so calls can be chained; none of them are required before
     * build().
     */
    public static class Builder{
        private String username;
        private String password;
        private Boolean appLogin;


        public Builder setUserName(String name){
            this.username = name;
            return this;
        }
        public Builder setPassWord(String pw){
            this.password = pw;
            return this;
        }
        public Builder setAppLogin(Boolean appLogin){
            this.appLogin = appLogin;
            return this;
        }


        /**
         * Each call creates a separate entity from the builder's values at that moment.
         */
        public LoginEntity build(){
            return new LoginEntity(this);
        }

    }

}
