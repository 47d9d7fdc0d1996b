/*
 * Stores one User and a list of PushMessage objects as Gson JSON strings, each in an LMyUser
 * opened under its own name, "my_user" or "push_message". Nothing is cached: every method opens
 * the store afresh and reads the whole JSON through getData. Any change is written back as the
 * whole serialized value through setData. The single instance is created lazily by getInstance and
 * holds no state of its own.
 */
package com.qf.liushuizhang.bf.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qf.liushuizhang.bf.model.PushMessage;
import com.qf.liushuizhang.bf.model.User;

import java.util.ArrayList;
import java.util.List;

public class LUserUtil {
	private static LUserUtil instance = null;

	public static LUserUtil getInstance() {

		if (instance == null) {
			instance = new LUserUtil();
		}
		return instance;
	}

	private LUserUtil() {

	}

	/**
	 * Returns null when the stored string is null or empty, so callers must check before use;
	 * otherwise Gson builds a new User from the JSON.
	 */
	public User getUser(Context ctx) {
		LMyUser m = new LMyUser(ctx, "my_user");
		String json = m.getData();
		if (!TextUtils.isEmpty(json)) {
			Gson gson = new Gson();
			return gson.fromJson(json, User.class);
		} else {

			return null;
		}

	}

	public void setUser(Context ctx, User value) {
		LMyUser m = new LMyUser(ctx, "my_user");
		Gson gson = new Gson();
		m.setData(gson.toJson(value));
	}

	public void clearUser(Context ctx) {
		LMyUser m = new LMyUser(ctx, "my_user");
		m.clearData();
	}

	/**
	 * Returns null, not an empty list, when nothing is stored.
	 */
	public List<PushMessage> getPushMsg(Context ctx) {
		LMyUser m = new LMyUser(ctx, "push_message");
		String json = m.getData();
		if (!TextUtils.isEmpty(json)) {
			Gson gson = new Gson();
			return gson.fromJson(json,
					new TypeToken<List<PushMessage>>() {
					}.getType());
		} else {

			return null;
		}

	}

	/**
	 * Reads, changes and writes back the full list: with [a, b] stored the result is [a, b, pm],
	 * and with nothing stored it is [pm]. No duplicate check is made.
	 */
	public void addPushMsg(Context ctx, PushMessage pm) {
		List<PushMessage> list = new ArrayList<PushMessage>();
		LMyUser m = new LMyUser(ctx, "push_message");
		String json = m.getData();
		if (!TextUtils.isEmpty(json)) {
			Gson gson = new Gson();
			List<PushMessage> stored = gson.fromJson(json,
					new TypeToken<List<PushMessage>>() {
					}.getType());
			list.addAll(stored);
		}

		list.add(pm);
		m = new LMyUser(ctx, "push_message");
		Gson gson = new Gson();
		m.setData(gson.toJson(list));
	}

	/**
	 * Starts at 0, so with no messages, or only negative times, the result is 0; for times 5, 9
	 * and 7 it returns 9.
	 */
	public long getMaxAddTimePushMsh(Context ctx) {
		long maxtime = 0;
		LMyUser m = new LMyUser(ctx, "push_message");
		String json = m.getData();
		if (!TextUtils.isEmpty(json)) {
			Gson gson = new Gson();
			List<PushMessage> list = gson.fromJson(json,
					new TypeToken<List<PushMessage>>() {
					}.getType());
			for (PushMessage pm : list) {
				if (pm.getAddTime() >= maxtime) {
					maxtime = pm.getAddTime();
				}

			}
		}
		return maxtime;
	}

	public void clearPushMsg(Context ctx) {
		LMyUser m = new LMyUser(ctx, "push_message");
		m.clearData();
	}

	/**
	 * Marks every stored message as read rather than removing any, then writes the whole list
	 * back; with nothing stored nothing is written.
	 */
	public void clearUnReadPushMsg(Context ctx) {
		LMyUser m = new LMyUser(ctx, "push_message");
		String json = m.getData();
		if (!TextUtils.isEmpty(json)) {
			Gson gson = new Gson();
			List<PushMessage> list = gson.fromJson(json,
					new TypeToken<List<PushMessage>>() {
					}.getType());
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setIsRead(true);
			}
			m = new LMyUser(ctx, "push_message");
			json = gson.toJson(list);
			m.setData(json);

		}
	}

	/**
	 * Counts messages whose isRead is false; the count is 0 when nothing is stored.
	 */
	public int getUnReadPushMsgCount(Context ctx) {
		int count = 0;
		LMyUser m = new LMyUser(ctx, "push_message");
		String json = m.getData();
		if (!TextUtils.isEmpty(json)) {
			Gson gson = new Gson();
			List<PushMessage> list = gson.fromJson(json,
					new TypeToken<List<PushMessage>>() {
					}.getType());
			for (int i = 0; i < list.size(); i++) {
				if (!list.get(i).isRead()) {
					count++;
				}
			}
		}
		return count;
	}
}
