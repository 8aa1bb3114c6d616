/*
 * Wraps an event code and an optional payload for posting on EventBus; subscribers tell events
 * apart by the code.
 */
package com.zm.cloudschool.common;

/**
 * EventBus 通用事件，eventCode 区分事件，data 为附带数据
 */
public class EventCenter<T> {

    private String eventCode;
    private T data;

    public EventCenter(String eventCode) {
        // Events that carry only a code get null data.
        this(eventCode, null);
    }

    public EventCenter(String eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public String getEventCode() {
        return eventCode;
    }

    public T getData() {
        return data;
    }
}
