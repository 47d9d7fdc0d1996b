/*
 * Carries the Create/details answer as a code, a message and a nested data object whose only field
 * is the button title.
 */
package com.qf.liushuizhang.entity;

/**
 * Answer of Create/details: the button being edited.
 */
public class EditButtonBean {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
