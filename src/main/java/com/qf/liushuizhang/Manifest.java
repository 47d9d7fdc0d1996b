/*
 * Names the app's custom JPush message permission as a string constant.
 */
package com.qf.liushuizhang;

public final class Manifest {
    public final static class permission{
        public static final String JPUSH_MESSAGE = "com.qf.liushuizhang.permission.JPUSH_MESSAGE";
    }
}
