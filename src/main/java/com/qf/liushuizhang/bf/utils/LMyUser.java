package com.qf.liushuizhang.bf.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One stored text entry of the web section (the user, the push messages), kept in the
 * preferences file "bf_user" under its name.
 */
public class LMyUser {
    private final SharedPreferences sp;
    private final String name;

    public LMyUser(Context ctx, String name) {
        this.sp = ctx.getApplicationContext().getSharedPreferences("bf_user", Context.MODE_PRIVATE);
        this.name = name;
    }

    public String getData() {
        return sp.getString(name, "");
    }

    public void setData(String data) {
        sp.edit().putString(name, data).commit();
    }

    public void clearData() {
        sp.edit().remove(name).commit();
    }
}
