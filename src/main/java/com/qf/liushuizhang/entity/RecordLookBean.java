package com.qf.liushuizhang.entity;

import java.util.List;

/**
 * Answer of Record/lists: the button's type (1 +1, 2 -1, 3 amount, 4 timer) and one page of its
 * records. day is the record's date; time its time of day, for a timer "start ~ end".
 */
public class RecordLookBean {
    private int code;
    private String message;
    private String type;
    private ListBean list;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public ListBean getList() {
        return list;
    }

    public static class ListBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String recordid;
            private String number;
            private String remark;
            private String day;
            private String time;

            public String getRecordid() {
                return recordid;
            }

            public String getNumber() {
                return number;
            }

            public String getRemark() {
                return remark;
            }

            public String getDay() {
                return day;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
