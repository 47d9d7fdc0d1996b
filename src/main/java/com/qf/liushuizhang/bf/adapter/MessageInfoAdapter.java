/*
 * Binds push messages to the rows of a RecyclerView. For each item, the msg_info string is parsed
 * with Gson into a MessageInfo, and its fields are written into the layout given by getLayoutId.
 * The same addTime is formatted twice, once to minute and once to day precision. Optional text
 * lines are hidden when empty, and the detail area appears only when the message carries a URL.
 */
package com.qf.liushuizhang.bf.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qf.liushuizhang.R;
import com.qf.liushuizhang.bf.base.BaseRecyclerAdapter;
import com.qf.liushuizhang.bf.model.MessageInfo;
import com.qf.liushuizhang.bf.model.PushMessageModel;
import com.qf.liushuizhang.bf.utils.LFormat;

import java.util.List;

/**
 * 类描述：推送信息Adapter
 *
 */

public class MessageInfoAdapter extends BaseRecyclerAdapter<PushMessageModel.PushMessage>  {

    public MessageInfoAdapter(Context mContext, List<PushMessageModel.PushMessage> pushMessages) {
        super(mContext, pushMessages);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listitem_bf_push_message;
    }

    @Override
    public void convert(VH holder, PushMessageModel.PushMessage item, int position) {
        // Views come from the holder's per-row cache, so after a holder's first bind these lookups
        // skip findViewById.
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_title = holder.getView(R.id.tv_title);
        TextView tv_time_info = holder.getView(R.id.tv_time_info);
        TextView tv_first = holder.getView(R.id.tv_first);
        TextView tv_keyword1 = holder.getView(R.id.tv_keyword1);
        TextView tv_keyword2= holder.getView(R.id.tv_keyword2);
        TextView tv_remark = holder.getView(R.id.tv_remark);
        RelativeLayout layout_msg_info= holder.getView(R.id.layout_msg_info);

        // msg_info is itself a JSON string, so each bind parses it again into a MessageInfo.
        MessageInfo bean = new Gson().fromJson(item.getMsg_info(), MessageInfo.class);
        tv_time.setText(LFormat.getReceiveMinFormat(bean.getAddTime()));
        tv_title.setText(bean.getTitle());
        tv_time_info.setText(LFormat.getReceiveDayFormat(bean.getAddTime()));
        tv_first.setText(bean.getFirst());
        // Each optional field sets its visibility both ways, because a recycled holder may still
        // carry GONE or VISIBLE from another row; TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(bean.getKeyword1())){
            tv_keyword1.setVisibility(View.GONE);
        }else {
            tv_keyword1.setVisibility(View.VISIBLE);
            tv_keyword1.setText(bean.getKeyword1());
        }
        if (TextUtils.isEmpty(bean.getKeyword2())){
            tv_keyword2.setVisibility(View.GONE);
        }else {
            tv_keyword2.setVisibility(View.VISIBLE);
            tv_keyword2.setText(bean.getKeyword2());
        }
        if (TextUtils.isEmpty(bean.getRemark())){
            tv_remark.setVisibility(View.GONE);
        }else {
            tv_remark.setVisibility(View.VISIBLE);
            tv_remark.setText(bean.getRemark());
        }
        // Only whether a URL is present matters here; the URL text itself is not shown in the row.
        if (TextUtils.isEmpty(bean.getUrl())){
            layout_msg_info.setVisibility(View.GONE);
        }else {
            layout_msg_info.setVisibility(View.VISIBLE);
        }

    }
}
