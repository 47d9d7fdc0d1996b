package com.qf.liushuizhang.entity;

/**
 * Answer of User/mybutton_del: the common code and message.
 */
public class DeleteButtonBean extends BaseBean {
}
