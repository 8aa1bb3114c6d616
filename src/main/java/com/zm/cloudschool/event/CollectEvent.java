package com.zm.cloudschool.event;

/**
 * 收藏状态变化，收藏相关列表需要刷新
 */
public class CollectEvent {

}
