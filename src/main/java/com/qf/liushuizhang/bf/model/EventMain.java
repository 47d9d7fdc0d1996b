package com.qf.liushuizhang.bf.model;

/**
 * An event for the main screens on org.greenrobot's EventBus; type "6" tells them that a chat message arrived.
 */
public class EventMain<T> {
    private String type;

    public void setType(String type) {
        this.type = type;
    }
}
