package com.qf.liushuizhang.entity;

import java.util.List;

/**
 * Answer of Record/index: the user's buttons that have records, with the time of the latest one.
 */
public class RecordBean {
    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String buttonid;
        private String title;
        private String time;

        public String getButtonid() {
            return buttonid;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }
    }
}
