package com.qf.liushuizhang.entity;

import java.io.File;

/**
 * Carried by the 10003 event: flag 1-3 a built-in picture, flag 4 a picked file with its tag.
 */
public class PictureBean {
    private int flag;
    private int tag;
    private File file;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
