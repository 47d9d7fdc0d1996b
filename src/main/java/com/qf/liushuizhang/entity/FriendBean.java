/*
 * Mirrors the User/friends answer: the top level holds code, message and the friend count as text,
 * while list wraps the data array, so one page of friends is read as getList().getData().
 */
package com.qf.liushuizhang.entity;

import java.util.List;

/**
 * Answer of User/friends: the number of friends (users registered with this user's referral code)
 * and one page of them.
 */
public class FriendBean {
    private int code;
    private String message;
    /**
     * Text, not a number, so it must be parsed before any arithmetic.
     */
    private String count;
    private ListBean list;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getCount() {
        return count;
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
            private String nickname;
            private String avatar;
            /**
             * Kept as the backend's text; nothing here parses it as a date.
             */
            private String regtime;

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getRegtime() {
                return regtime;
            }
        }
    }
}
