package com.qf.liushuizhang.entity;

import java.util.List;

/**
 * Answer of User/mybutton: the user's buttons.
 */
public class ButtonBean {
    private int code;
    private String message;
    private List<ListBean> list;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * tag 0: picture is a full address or a local path; any other tag: picture is relative to
     * Config.PHOTO.
     */
    public static class ListBean {
        private String buttonid;
        private String title;
        private String picture;
        private int tag;

        public String getButtonid() {
            return buttonid;
        }

        public String getTitle() {
            return title;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }
    }
}
