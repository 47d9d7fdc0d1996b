package com.qf.liushuizhang.bf.model;

import java.util.List;

/**
 * One page of the message centre's list (action getUserMsgList).
 */
public class PushMessageModel extends BaseModel {
    private List<PushMessage> list;

    public List<PushMessage> getList() {
        return list;
    }

    public static class PushMessage extends com.qf.liushuizhang.bf.model.PushMessage {
    }
}
