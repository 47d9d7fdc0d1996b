/*
 * Binds friend records to rows showing nickname, registration time and avatar. Each avatar is
 * circle-cropped by Glide and replaced by photo_n2 when the load fails.
 */
package com.qf.liushuizhang.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.qf.liushuizhang.R;
import com.qf.liushuizhang.base.BaseRvAdapter;
import com.qf.liushuizhang.base.BaseViewHolder;
import com.qf.liushuizhang.entity.FriendBean;

import java.util.List;

public class FriendAdapter extends BaseRvAdapter<FriendBean.ListBean.DataBean>{
    public FriendAdapter(List<FriendBean.ListBean.DataBean> mList, int layoutId) {
        super(mList, layoutId);
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder mViewHolder= (BaseViewHolder) holder;
        ImageView head = mViewHolder.get(R.id.iv_friend_head);
        TextView name = mViewHolder.get(R.id.tv_friend_name);
        TextView time = mViewHolder.get(R.id.tv_friend_time);
        // With a null list the views are left as the recycled row showed them before.
        if(mList!=null){
            name.setText(mList.get(position).getNickname());
            time.setText(mList.get(position).getRegtime());
            // The avatar value is loaded as given, without the Config.PHOTO prefix that
            // ButtonAdapter adds for nonzero tags.
            Glide.with(mContext)
                    .load(mList.get(position).getAvatar())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())
                    .error(R.drawable.photo_n2))
                    .into(head);
        }
    }
}
