/*
 * Mirrors the Index/home answer with two nested lists: banners, each a picture address and a link,
 * and record buttons. Every button field is text. state, number and amount have setters, so a
 * screen can change a button in place after a tap without fetching the answer again.
 */
package com.qf.liushuizhang.entity;

import java.util.List;

/**
 * Answer of Index/home: the user's record buttons, the banner and the number of buttons.
 */
public class MainBean {
    private int code;
    private String message;
    /**
     * The button count as a number, given apart from the size of list.
     */
    private int mybutton;
    private List<BannerBean> banner;
    private List<ListBean> list;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getMybutton() {
        return mybutton;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class BannerBean {
        /**
         * picurl is the picture shown; url is the address the banner opens.
         */
        private String picurl;
        private String url;

        public String getPicurl() {
            return picurl;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * One record button. type: 1 +1, 2 -1, 3 add/subtract an amount, 4 timer. state: for type 3
     * "1" subtracts; for type 4 "1" means running. number is the count, amount the timer's seconds.
     */
    public static class ListBean {
        private String buttonid;
        private String title;
        private String type;
        private String state;
        private String initial;
        /**
         * number and amount are strings, so changing them means parsing, adjusting and storing
         * back through the setters, e.g. "4" after a +1 becomes "5".
         */
        private String number;
        private String amount;
        private String picture;

        public String getButtonid() {
            return buttonid;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getState() {
            return state;
        }

        /**
         * For a type 4 button, "1" marks the timer as running, as the class comment above
         * describes.
         */
        public void setState(String state) {
            this.state = state;
        }

        public String getInitial() {
            return initial;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getPicture() {
            return picture;
        }
    }
}
