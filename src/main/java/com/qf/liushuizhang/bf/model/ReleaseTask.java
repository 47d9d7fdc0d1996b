/*
 * A plain Serializable holder of a task's fields, all kept as text, so the whole object can travel
 * in an intent extra and be read back on the receiving screen.
 */
package com.qf.liushuizhang.bf.model;

import java.io.Serializable;

/**
 * The task a page hands to ReleaseTaskActivity (bridge call toRetask), passed as the "reTask" extra.
 */
public class ReleaseTask implements Serializable {
    private String photoUrl;
    private String uid;
    /**
     * taskNum, price and the other count-like fields are text, not numbers, so code that computes
     * with them has to parse them and handle text that is not a number.
     */
    private String taskNum;
    private String type;
    private String price;
    private String verify;
    private String remark;
    private String verifyContent;
    private String receiveId;
    private String maxPiccountid;

    public String getPhotoUrl() {
        return photoUrl;
    }

    /**
     * The setters take any value, including null, with no checks, and each getter returns exactly
     * what was last set.
     */
    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(String taskNum) {
        this.taskNum = taskNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getVerifyContent() {
        return verifyContent;
    }

    public void setVerifyContent(String verifyContent) {
        this.verifyContent = verifyContent;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public String getMaxPiccountid() {
        return maxPiccountid;
    }

    public void setMaxPiccountid(String maxPiccountid) {
        this.maxPiccountid = maxPiccountid;
    }
}
