package com.qf.liushuizhang.entity;

/** An event on the bus: a flag saying what happened and an optional entity that goes with it. */
public class EventBusBean<T> {
    private int flag;
    private T entity;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public T getEntity() {
        return entity;
    }

    public void setEntity(T entity) {
        this.entity = entity;
    }
}
