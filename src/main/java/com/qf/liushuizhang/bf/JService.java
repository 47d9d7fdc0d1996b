/*
 * Empty subclass of JPush's JCommonService that adds no behavior of its own.
 */
package com.qf.liushuizhang.bf;

import cn.jpush.android.service.JCommonService;

public class JService extends JCommonService {

}
