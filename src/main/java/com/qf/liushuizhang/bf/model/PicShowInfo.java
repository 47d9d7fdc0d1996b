package com.qf.liushuizhang.bf.model;

/**
 * One cell of the task's photo grid: a picked photo (isBind) or the add placeholder.
 */
public class PicShowInfo {
    private String filePath;
    private boolean isBind;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setIsBind(boolean isBind) {
        this.isBind = isBind;
    }
}
