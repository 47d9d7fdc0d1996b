/*
 * Binds a list of button entries to rows that show a title, a circle-cropped picture and a
 * checkbox, with at most one row checked at a time. setSelection stores the chosen position and
 * rebinds every row, and onBindView then checks only the row whose position matches it.
 */
package com.qf.liushuizhang.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.qf.liushuizhang.R;
import com.qf.liushuizhang.base.BaseRvAdapter;
import com.qf.liushuizhang.base.BaseViewHolder;
import com.qf.liushuizhang.entity.ButtonBean;
import com.qf.liushuizhang.entity.Config;

import java.util.List;

public class ButtonAdapter extends BaseRvAdapter<ButtonBean.ListBean> {
    /**
     * Position of the checked row; -1 matches no position, so no box is checked until setSelection
     * is called.
     */
    private int selected=-1;
    public ButtonAdapter(List<ButtonBean.ListBean> mList, int layoutId) {
        super(mList, layoutId);
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder mViewHolder= (BaseViewHolder) holder;
        TextView title = mViewHolder.get(R.id.tv_list_button);
        ImageView bg = mViewHolder.get(R.id.iv_list_button);
        CheckBox cb = mViewHolder.get(R.id.cb_select);
        if (selected==position){
            cb.setChecked(true);
        }else{
            cb.setChecked(false);
        }
        title.setText(mList.get(position).getTitle());

        // Tag 0 loads the picture value as given, any other tag prefixes it with Config.PHOTO;
        // both fall back to btn_sty1 when loading fails.
        if (mList.get(position).getTag()==0){
            Glide.with(mContext)
                    .load(mList.get(position).getPicture())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .error(R.drawable.btn_sty1)
                    .into(bg);
        }else{
            Glide.with(mContext)
                    .load(Config.PHOTO+mList.get(position).getPicture())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .error(R.drawable.btn_sty1)
                    .into(bg);
        }
    }
    public void setSelection(int position){
        selected=position;
        // Rebinding all rows is what unchecks the previously selected one, since only the matching
        // position gets checked.
        notifyDataSetChanged();
    }
}
