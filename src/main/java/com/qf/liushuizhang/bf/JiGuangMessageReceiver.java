/*
 * Relays JPush IM message events onto the default EventBus. Each online or offline message event
 * is rewrapped as an EventBean with a distinguishing tag, followed by an EventMain of type "6". A
 * single instance is created lazily by init.
 */
package com.qf.liushuizhang.bf;

import android.content.Context;

import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;

import com.qf.liushuizhang.bf.chat.bean.EventBean;
import com.qf.liushuizhang.bf.model.EventMain;

import org.greenrobot.eventbus.EventBus;

/**
 * 调用init方法创建实例即可。
 */
public class JiGuangMessageReceiver {
	private static Context mContext;
	private static JiGuangMessageReceiver receiver;
	private JiGuangMessageReceiver(Context context){
		JiGuangMessageReceiver.mContext = context;
	}

	/**
	 * @param context
	 * */
	public static JiGuangMessageReceiver init(Context context) {
		// Only the first call creates the instance, so the context passed in later calls is
		// ignored.
		if (receiver == null) receiver = new JiGuangMessageReceiver(context);
		return receiver;
	}
	
	/**
	 * 极光聊天模块消息截获 接收消息入口
	 * @param event
	 */
	public void onEventMainThread(MessageEvent event){
		event.getMessage();
		EventBean<MessageEvent> eventBean=new EventBean<MessageEvent>();
		eventBean.setMsg(event);
		// Tag 100001 marks an online message; the offline handler posts 100003 instead.
		eventBean.setTag(100001);
		EventBus.getDefault().post(eventBean);

		EventMain<String> main = new EventMain<>();
		main.setType("6");
		EventBus.getDefault().post(main);
	}
	
	/**
	 * 用户离线后接收消息
	 * @param event
	 */
	public void onEventMainThread(OfflineMessageEvent event){
		EventBus.getDefault().post(new EventBean<String>(100003));

		EventMain<String> main = new EventMain<>();
		main.setType("6");
		EventBus.getDefault().post(main);
	}
}
