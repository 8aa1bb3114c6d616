/*
 * Pairs an int type code with a message in public, writable fields.
 */
package com.zm.cloudschool.entity.cloudclassroom;

public class SubmitCommentBean {

    public int type;
    public String msg;

    public SubmitCommentBean(int type,String msg){
        this.type = type;
        this.msg = msg;
    }

}
