/*
 * Feeds an adapter view with picture slots from a list of PicShowInfo. A bound slot loads its file
 * through CGlide and shows a delete icon. An unbound slot shows the add-image drawable and hides
 * the delete icon. Taps on the delete icon pass the row position to the one listener set through
 * setOnPhotoDelListener.
 */
package com.qf.liushuizhang.bf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.qf.liushuizhang.R;
import com.qf.liushuizhang.bf.model.PicShowInfo;
import com.qf.liushuizhang.glide.CGlide;

import java.util.List;

public class ReleaseTaskAdapter extends BaseAdapter {

    private Context mContext;
    private List<PicShowInfo> picShowInfos;
    private LayoutInflater layoutInflater;

    private OnPhotoDelListener mOnPhotoDelListener;

    public ReleaseTaskAdapter(Context mContext, List<PicShowInfo> picShowInfos) {
        this.mContext = mContext;
        this.picShowInfos = picShowInfos;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Reads the caller's list directly, so the caller's changes appear after
        // notifyDataSetChanged.
        return picShowInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return picShowInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered; child lookups then go through
        // LViewHolder's tag cache.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.listitem_release_task, null);
        }
        ImageView iv_pic = LViewHolder.get(convertView, R.id.iv_pic);
        ImageView iv_del = LViewHolder.get(convertView, R.id.iv_del);
        PicShowInfo info = picShowInfos.get(position);
        if (info.isBind()) {
            CGlide.loadImage(mContext, info.getFilePath(), iv_pic);
            iv_del.setVisibility(View.VISIBLE);
        } else {
            CGlide.loadImage(mContext, R.drawable.add_img, iv_pic);
            iv_del.setVisibility(View.GONE);
        }
        // A fresh listener is attached on every getView, so a recycled row reports its current
        // position and not the one it was first built for; with no listener set, the tap does
        // nothing.
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPhotoDelListener != null) {
                    mOnPhotoDelListener.onPhotoDel(position);
                }
            }
        });
        return convertView;
    }

    public void setOnPhotoDelListener(OnPhotoDelListener mOnPhotoDelListener) {
        this.mOnPhotoDelListener = mOnPhotoDelListener;
    }

    public interface OnPhotoDelListener {
        void onPhotoDel(int positon);
    }
}
