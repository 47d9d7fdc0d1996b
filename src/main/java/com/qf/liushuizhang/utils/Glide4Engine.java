package com.qf.liushuizhang.utils;

/**
 * The Matisse image engine: the one in bf.chat, under the name the other screens import.
 */
public class Glide4Engine extends com.qf.liushuizhang.bf.chat.Glide4Engine {
}
