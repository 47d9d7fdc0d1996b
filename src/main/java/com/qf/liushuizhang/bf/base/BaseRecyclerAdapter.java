/*
 * Generic RecyclerView adapter. Subclasses supply a row layout through getLayoutId and fill each
 * row in convert. This class inflates rows, binds items from the caller's list and routes row taps
 * to one optional OnItemClickListener. VH caches child views per row, so convert can call getView
 * repeatedly at little cost.
 */
package com.qf.liushuizhang.bf.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 基础数据RecyclerAdapter
 * 统一实现的recylerAdapter
 *
 * @param <T>
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.VH> {
    public Context mContext;                //上下文
    /**
     * Held by reference; the caller's changes are seen on the next count or bind once the adapter
     * is notified.
     */
    private List<T> mDatas;                 //明细数据集
    private OnItemClickListener mOnItemClickListener;     //事件监听器

    public BaseRecyclerAdapter(Context pContext, List<T> pDatas) {
        this.mDatas = pDatas;
        this.mContext = pContext;
    }

    /**
     * Every row uses the same layout; viewType is not consulted.
     */
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        //获得ViewHolder，各继承类若比较复杂，则可以自定义
        return VH.get(parent, this.getLayoutId());
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        //数据填充
        this.convert(holder, this.mDatas.get(position), position);
        // The listener is set on each bind and reports the position this row was bound with; taps
        // do nothing while no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    // 返回当前业务的View所使用的布局Id
    public abstract int getLayoutId();

    /**
     * 当前行的数据绑定
     *
     * @param holder   VH对象
     * @param itemData 当前数据实体 BEAN
     * @param position 当前行
     */
    public abstract void convert(VH holder, T itemData, int position);

    public void setOnItemClickListener(OnItemClickListener pListener) {
        this.mOnItemClickListener = pListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pItemIndex);
    }

    // 内置通用 VH 对象处理
    public static class VH extends RecyclerView.ViewHolder {

        private SparseArray<View> mViews;

        private View mConvertView;

        /**
         * Private, so holders are made only through get.
         */
        private VH(View itemView) {
            super(itemView);
            this.mConvertView = itemView;
            this.mViews = new SparseArray<View>();
        }

        public static VH get(ViewGroup pParent, int pLayoutId) {
            // Inflates against the parent for its layout params but does not attach; RecyclerView
            // attaches the row itself.
            View viItem = LayoutInflater.from(pParent.getContext()).inflate(pLayoutId, pParent, false);
            return new VH(viItem);
        }

        /**
         * The first lookup of an id calls findViewById and stores the result; later calls return
         * the cached view, cast unchecked to the caller's type.
         */
        public <T extends View> T getView(int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = mConvertView.findViewById(id);
                mViews.put(id, view);
            }
            return (T) view;
        }

    }


}
