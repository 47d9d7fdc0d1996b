package com.qf.liushuizhang.entity;

import java.util.List;

/**
 * Answer of User/detail: the balance and one page of money entries (amount is signed: "+" in,
 * "-" out; connect says what it was).
 */
public class MoneyDetailBean {
    private int code;
    private String message;
    private String balance;
    private ListBean list;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getBalance() {
        return balance;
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
            private String amount;
            private String connect;
            private String posttime;

            public String getAmount() {
                return amount;
            }

            public String getConnect() {
                return connect;
            }

            public String getPosttime() {
                return posttime;
            }
        }
    }
}
