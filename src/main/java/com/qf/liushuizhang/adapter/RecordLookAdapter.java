package com.qf.liushuizhang.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qf.liushuizhang.R;
import com.qf.liushuizhang.base.BaseRvAdapter;
import com.qf.liushuizhang.base.BaseViewHolder;
import com.qf.liushuizhang.entity.RecordLookBean;

import java.util.List;

/**
 * The records of one button: date and number, time, an editable remark and a delete button. For
 * a timer button (type "4") tapping the time picks new start and end times.
 */
public class RecordLookAdapter extends BaseRvAdapter<RecordLookBean.ListBean.DataBean> {

    public interface OnClick {
        /** Bound for each row's remark field (the owner watches it). */
        void onEditClick(EditText editText, int position);

        void onDeleteClick(int position);

        void onSelectDate(TextView singleDay, TextView singles, int position, EditText editText);
    }

    private final String type;
    private OnClick click;

    public RecordLookAdapter(List<RecordLookBean.ListBean.DataBean> mList, int layoutId, String type) {
        super(mList, layoutId);
        this.type = type;
    }

    public void setClick(OnClick click) {
        this.click = click;
    }

    /** Drops the row at position (after the server deleted it). */
    public void removeData(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, final int position) {
        BaseViewHolder mViewHolder = (BaseViewHolder) holder;
        final TextView day = mViewHolder.get(R.id.tv_record_day);
        final TextView time = mViewHolder.get(R.id.tv_record_time);
        final EditText remark = mViewHolder.get(R.id.et_record_value);
        TextView delete = mViewHolder.get(R.id.tv_record_delete);
        if (mList == null) {
            return;
        }
        RecordLookBean.ListBean.DataBean bean = mList.get(position);
        day.setText(bean.getDay() + "  " + bean.getNumber());
        time.setText(bean.getTime());
        // The old row's focus listener goes first, so setting the text sends no update.
        remark.setOnFocusChangeListener(null);
        remark.setText(bean.getRemark());
        if (click == null) {
            return;
        }
        click.onEditClick(remark, position);
        delete.setOnClickListener(v -> click.onDeleteClick(position));
        if ("4".equals(type)) {
            time.setOnClickListener(v -> click.onSelectDate(day, time, position, remark));
        } else {
            time.setOnClickListener(null);
            time.setClickable(false);
        }
    }
}
