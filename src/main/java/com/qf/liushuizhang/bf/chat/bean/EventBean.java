package com.qf.liushuizhang.bf.chat.bean;

/**
 * An event of the chat on org.greenrobot's EventBus: tag names what happened (100001 a message arrived or the
 * chat closed, 100003 messages arrived while offline), msg carries its data.
 */
public class EventBean<T> {
    private int tag;
    private T msg;

    public EventBean() {
    }

    public EventBean(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public T getMsg() {
        return msg;
    }

    public void setMsg(T msg) {
        this.msg = msg;
    }
}
