/*
 * Binds account entries to rows with description, post time and amount. The amount string is
 * parsed as a double to choose its look: positive values get a leading "+" and green text, zero
 * and negative values are shown unchanged in red.
 */
package com.qf.liushuizhang.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qf.liushuizhang.R;
import com.qf.liushuizhang.base.BaseRvAdapter;
import com.qf.liushuizhang.base.BaseViewHolder;
import com.qf.liushuizhang.entity.MoneyDetailBean;

import java.util.List;

public class MoneyDetailAdapter  extends BaseRvAdapter<MoneyDetailBean.ListBean.DataBean>{
    public MoneyDetailAdapter(List<MoneyDetailBean.ListBean.DataBean> mList, int layoutId) {
        super(mList, layoutId);
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder mViewHolder= (BaseViewHolder) holder;
        TextView money=mViewHolder.get(R.id.tv_money_detail);
        TextView name=mViewHolder.get(R.id.tv_money_detail_name);
        TextView time=mViewHolder.get(R.id.tv_money_detail_time);
        if(mList!=null){
            MoneyDetailBean.ListBean.DataBean bean = mList.get(position);
            name.setText(bean.getConnect());
            time.setText(bean.getPosttime());
            // For example "12.5" shows "+12.5" in green, "-3" shows "-3" in red and "0" shows "0"
            // in red; an amount that is not a number throws NumberFormatException.
            if(Double.parseDouble(bean.getAmount())>0){
                money.setText("+"+bean.getAmount());
                money.setTextColor(mContext.getResources().getColor(R.color.green));
            }else{
                money.setTextColor(mContext.getResources().getColor(R.color.red));
                money.setText(bean.getAmount());
            }
        }
    }
}
