/*
 * Stores and reads UserEntity rows in SQLite through an open helper built on the application
 * context. save writes all seven fields with replace-on-conflict, so id acts as the key and a
 * second save overwrites the row; selectById reads one row back into a new entity. Each call opens
 * the database and closes it in a finally block, so no connection stays open between calls.
 */
package com.qf.liushuizhang.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qf.liushuizhang.db.entity.UserEntity;

/** Keeps the signed-in users in the SQLite table "user" of liushuizhang.db, one row per user id. */
public class UserController {
    private static final String TABLE = "user";

    private final SQLiteOpenHelper helper;

    public UserController(Context context) {
        // Database version 1; onCreate runs only when the database file does not exist yet.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "liushuizhang.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, login_type INTEGER, phone TEXT,"
                        + " password TEXT, nickname TEXT, head_img_url TEXT, unionid TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Stores the user, replacing an earlier row with the same id. */
    public void save(UserEntity user) {
        ContentValues values = new ContentValues();
        values.put("id", user.getId());
        values.put("login_type", user.getLoginType());
        values.put("phone", user.getPhone());
        values.put("password", user.getPassword());
        values.put("nickname", user.getNickname());
        values.put("head_img_url", user.getHeadImgUrl());
        values.put("unionid", user.getUnionid());
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            // CONFLICT_REPLACE deletes the row with the same id and inserts this one, so every
            // column, null ones included, comes from this entity.
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            db.close();
        }
    }

    /** The stored user with this id; an empty user (loginType 0, nothing else set) when there is none. */
    public UserEntity selectById(String id) {
        UserEntity user = new UserEntity();
        SQLiteDatabase db = helper.getReadableDatabase();
        // The id goes in as a selection argument, not pasted into the SQL text.
        try (Cursor c = db.query(TABLE, null, "id = ?", new String[]{id}, null, null, null)) {
            // When no row matches, moveToFirst is false and the untouched new entity is returned.
            if (c.moveToFirst()) {
                // getColumnIndexOrThrow throws if a column name here drifts from the CREATE TABLE
                // statement.
                user.setId(c.getString(c.getColumnIndexOrThrow("id")));
                user.setLoginType(c.getInt(c.getColumnIndexOrThrow("login_type")));
                user.setPhone(c.getString(c.getColumnIndexOrThrow("phone")));
                user.setPassword(c.getString(c.getColumnIndexOrThrow("password")));
                user.setNickname(c.getString(c.getColumnIndexOrThrow("nickname")));
                user.setHeadImgUrl(c.getString(c.getColumnIndexOrThrow("head_img_url")));
                user.setUnionid(c.getString(c.getColumnIndexOrThrow("unionid")));
            }
        } finally {
            db.close();
        }
        return user;
    }
}
