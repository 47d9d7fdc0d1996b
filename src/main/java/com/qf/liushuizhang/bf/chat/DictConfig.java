/*
 * Static configuration for the chat screens: tab titles, page path fragments, the runtime
 * permissions to request with their request code, and two more constants.
 */
package com.qf.liushuizhang.bf.chat;

import android.Manifest;

import java.util.ArrayList;
import java.util.Arrays;

public class DictConfig {


    public static String TITLE[] = {"首页", "消息", "发现", "我的接单", "个人中心"};
    public static String URL[] = {"/app/home/index", "/app/home/p/find", "app/home/p/campaignJd", "/appRouter/toPersonalCenter"};
    /**
     * These are independent ArrayList copies of the arrays, so adding to or removing from a list
     * does not change URL or TITLE.
     */
    public static ArrayList<String> URL_LIST = new ArrayList<String>(Arrays.asList(URL));
    public static ArrayList<String> TITLE_LIST = new ArrayList<String>(Arrays.asList(TITLE));

    public static final int PERMISSIONS_CODE = 0x0;
    /**
     * Requested together under PERMISSIONS_CODE; the results callback must match that code.
     */
    public static String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS
    };

    //拍摄照片
    public static final String TAKE_PICTURE = "com.qf.mayijingbang.fileprovider";
    //选择图片
    public static final int PICTURE_CHOOSE_CODE = 0x0;
}
