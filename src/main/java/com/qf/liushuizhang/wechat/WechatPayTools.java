package com.qf.liushuizhang.wechat;
public class WechatPayTools { public static void wechatPayApp(android.content.Context c, java.util.SortedMap<String,String> m, OnSuccessAndErrorListener l) {} }
