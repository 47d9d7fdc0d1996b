package com.qf.liushuizhang.bf.model;

/**
 * The decrypted answer of the server: result 1 is success, msg the server's message.
 */
public class BaseModel {
    public int result;
    public String msg;
}
