/*
 * Binds the main list of tracked modules, each row styled by its type (count up, count down,
 * toggle or timer), and reports taps through the OnClick listener given to setClick. Binding
 * position 0 also launches a five-page newbie guide that highlights parts of that row. As a
 * MyItemTouchCallback.ItemTouchAdapter, drag moves reorder the backing list and swipes remove from
 * it, notifying RecyclerView each time so rows and positions stay aligned. Click handlers read the
 * holder's adapter position at tap time, so they stay correct after such moves.
 */
package com.qf.liushuizhang.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.bumptech.glide.Glide;
import com.qf.liushuizhang.R;
import com.qf.liushuizhang.base.BaseRvAdapter;
import com.qf.liushuizhang.base.BaseViewHolder;
import com.qf.liushuizhang.entity.Config;
import com.qf.liushuizhang.entity.MainBean;
import com.qf.liushuizhang.glide.CGlide;

import java.util.Collections;
import java.util.List;

public class MainAdapter extends BaseRvAdapter<MainBean.ListBean> implements MyItemTouchCallback.ItemTouchAdapter{
    /**
     * Overwritten on every bind, so it refers to the background image of the most recently bound
     * row, not to any particular one.
     */
    public ImageView iv_type_bg;


    /**
     * Row tap callbacks; both receive the right-hand icon, the holder's current adapter position
     * and the row's background image.
     */
    public interface OnClick{
        void onMainButtonClick(ImageView iv_type_view,int position,ImageView iv_type_bg);
        void onMinButtonClick(ImageView iv_type_view,int position,ImageView iv_type_bg);
    }
    private OnClick click;

    public void setClick(OnClick click) {
        this.click = click;
    }

    public MainAdapter(List<MainBean.ListBean> mList, int layoutId) {
        super(mList, layoutId);
    }

    /**
     * Copied from mContext on each bind so the click listeners can load animations.
     */
    public Context context;

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, final int position) {

        BaseViewHolder mViewHolder = (BaseViewHolder) holder;
        context=this.mContext;
        final ImageView iv_type_view = mViewHolder.get(R.id.iv_type);
        final RelativeLayout rl_type_parent = mViewHolder.get(R.id.rl_type_parent);
        final ImageView iv_type_bg = this.iv_type_bg = mViewHolder.get(R.id.iv_type_bg);
        final ImageView iv_type_right = mViewHolder.get(R.id.iv_type_right);
        TextView title = mViewHolder.get(R.id.tv_type);
        TextView value = mViewHolder.get(R.id.tv_top_type);
        final RelativeLayout rl_type = mViewHolder.get(R.id.rl_type);

        /*新手引导页面*/
        if (position==0){
            // Each page highlights one view of the first row and is advanced only through its
            // tv_next view, since taps elsewhere are set not to cancel; pages four and five both
            // highlight the right-hand icon. mContext must be an Activity here or the cast throws
            // ClassCastException.
            NewbieGuide.with((Activity) mContext)
                    .setLabel("guide1")
                    .addGuidePage(GuidePage.newInstance()
                            .addHighLight(rl_type_parent).setEverywhereCancelable(false).setLayoutRes(R.layout.view_guide_1,R.id.tv_next)
                    ).addGuidePage(GuidePage.newInstance()
                    .addHighLight(iv_type_view).setEverywhereCancelable(false).setLayoutRes(R.layout.view_guide_2,R.id.tv_next)
                    )
                    .addGuidePage(GuidePage.newInstance()
                            .addHighLight(rl_type).setEverywhereCancelable(false).setLayoutRes(R.layout.view_guide_3,R.id.tv_next))
                    .addGuidePage(GuidePage.newInstance()
                            .addHighLight(iv_type_right).setEverywhereCancelable(false).setLayoutRes(R.layout.view_guide_4,R.id.tv_next))
                    .addGuidePage(GuidePage.newInstance()
                            .addHighLight(iv_type_right).setEverywhereCancelable(false).setLayoutRes(R.layout.view_guide_5,R.id.tv_next))
                    .show();
        }

        if (mList!=null){
            final MainBean.ListBean mainBean = mList.get(position);
            title.setText(mainBean.getTitle());

            // The right icon, the inner rl_type area and the whole row all play anim_small on the
            // background image and report onMinButtonClick; setClick must have been called before
            // any tap.
            iv_type_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_type_bg.setAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_small));
                    click.onMinButtonClick(iv_type_right,mViewHolder.getAdapterPosition(),iv_type_bg);
                }
            });
            rl_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_type_bg.setAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_small));
                    click.onMinButtonClick(iv_type_right,mViewHolder.getAdapterPosition(),iv_type_bg);
                }
            });
            rl_type_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_type_bg.setAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_small));
                    click.onMinButtonClick(iv_type_right,mViewHolder.getAdapterPosition(),iv_type_bg);
                }
            });

            // Tapping the main icon reports onMainButtonClick without the shrink animation.
            iv_type_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onMainButtonClick(iv_type_right,mViewHolder.getAdapterPosition(),iv_type_bg);
                }
            });

            /**
             * 这里是根据模块的数值来改变外观
             */
           if (mainBean.getType().equals("1")){
                // Type "1" shows the number as is with a plus-one button on the bg_name1 backdrop.
                value.setText(mainBean.getNumber());
                iv_type_right.setImageResource(R.mipmap.btn_plus_one);
               iv_type_bg.setImageResource(R.drawable.bg_yuan);
               rl_type_parent.setBackgroundResource(R.mipmap.bg_name1);
            }else if (mainBean.getType().equals("2")){
                // Type "2" mirrors type "1" with a minus-one button and the bg_name2 backdrop.
                value.setText(mainBean.getNumber());
                iv_type_right.setImageResource(R.mipmap.btn_subtract_one);
               iv_type_bg.setImageResource(R.drawable.bg_yuan);
               rl_type_parent.setBackgroundResource(R.mipmap.bg_name2);
            }else if (mainBean.getType().equals("3")){
                rl_type_parent.setBackgroundResource(R.mipmap.bg_name3);
               value.setText(mainBean.getNumber());
                // For type "3", state "1" shows the subtract button and any other state the plus
                // button.
                if(mainBean.getState().equals("1")){
                    iv_type_right.setImageResource(R.mipmap.btn_subtract);
                   iv_type_bg.setImageResource(R.drawable.bg_yuan);
               }else{
                    iv_type_right.setImageResource(R.mipmap.btn_plus);
                   iv_type_bg.setImageResource(R.drawable.bg_yuan);
               }
            }else{
                // Every other type is a timer: state "0" shows the start button and any other
                // state the end button, while amount holds elapsed seconds shown as hh:mm:ss, e.g.
                // "3725" becomes 01:02:05. A non-numeric amount throws NumberFormatException.
                rl_type_parent.setBackgroundResource(R.mipmap.bg_name4);
               if(mainBean.getState().equals("0")){
                    iv_type_right.setImageResource(R.mipmap.btn_start);
               }else{
                    iv_type_right.setImageResource(R.mipmap.btn_end);
               }
               long seconds= Long.parseLong(mainBean.getAmount());
               value.setText(getFormatHMS(seconds));
               iv_type_bg.setImageResource(R.drawable.bg_max);
            }

           // Pictures "1" to "3" select bundled drawables; any other value is treated as a path
           // under Config.PHOTO and loaded as a circle image.
           if(mainBean.getPicture().equals("1")){
               Glide.with(mContext).load(R.drawable.btn1).into(iv_type_view);
           }else if(mainBean.getPicture().equals("2")){
               Glide.with(mContext).load(R.drawable.btn2).into(iv_type_view);
           }else if(mainBean.getPicture().equals("3")){
               Glide.with(mContext).load(R.drawable.btn3).into(iv_type_view);
           }else {
               CGlide.loadCircleImage(mContext,Config.PHOTO+mainBean.getPicture(),iv_type_view);
           }
        }
    }
    /**
     * 移动回调处理
     * 1、刷新界面
     * 2、改变数据源中的数据
     * @param fromPosition originalPosition
     * @param toPosition targetPosition
     */
    @Override
    public void onMove(int fromPosition, int toPosition) {

        // Adjacent swaps slide the dragged item to toPosition while each item in between shifts by
        // one; moving 1 to 4 swaps (1,2), (2,3), (3,4), so the old items 2 to 4 end at 1 to 3.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mList, i, i - 1);
            }
        }
        // Keeps RecyclerView's positions in step with the reordered list, so later
        // getAdapterPosition calls match mList.
        notifyItemMoved(fromPosition, toPosition);
    }
    /**
     * 当Item滑动删除时回调
     * 1、刷新界面
     * 2、改变数据源
     *
     * @param position position 当前下标
     */
    @Override
    public void onSwiped(int position) {
        // The item leaves the list before notifying, so the item count already reflects the
        // removal when RecyclerView asks for it.
        mList.remove(position);
        notifyItemRemoved(position);
    }
    /*秒转时分秒*/
      public static String getFormatHMS(long time) {
        // Hours are not wrapped at 24, so 90000 seconds gives "25:00:00"; each field is
        // zero-padded to two digits.
        int s = (int) (time % 60);//秒
        int m = (int) (time % 3600 / 60);//分
        int h = (int) (time / 3600);//时
        return String.format("%02d:%02d:%02d", h, m, s);
    }
}
