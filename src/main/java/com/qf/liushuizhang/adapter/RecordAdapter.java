/*
 * Binds each row's title and last-record time from the data item at the same position.
 */
package com.qf.liushuizhang.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qf.liushuizhang.R;
import com.qf.liushuizhang.base.BaseRvAdapter;
import com.qf.liushuizhang.base.BaseViewHolder;
import com.qf.liushuizhang.entity.RecordBean;

import java.util.List;

/**
 * One row per button that has records: its title and when it was last recorded.
 */
public class RecordAdapter extends BaseRvAdapter<RecordBean.DataBean> {
    public RecordAdapter(List<RecordBean.DataBean> mList, int layoutId) {
        super(mList, layoutId);
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder mViewHolder = (BaseViewHolder) holder;
        TextView title = mViewHolder.get(R.id.tv_record_title);
        TextView time = mViewHolder.get(R.id.tv_record_time);
        // With a null list, the row keeps whatever text its views already held.
        if (mList != null) {
            RecordBean.DataBean bean = mList.get(position);
            title.setText(bean.getTitle());
            time.setText(bean.getTime());
        }
    }
}
