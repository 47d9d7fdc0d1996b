/*
 * RecyclerView adapter that inflates one item layout for data rows and can mix in extra fixed
 * views. addViewType registers a view at a given adapter position. getItemViewType then returns
 * that view's id as its type. onCreateViewHolder hands back the holder prebuilt for that type.
 * onBindViewHolder skips extra positions and maps every other position to a data index by
 * subtracting the extra views before it. The total count is data size plus the number of extra
 * views. Subclasses implement onBindView with the data index; click and long-click listeners
 * receive that same index.
 */
package com.qf.liushuizhang.base;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRvAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = BaseRvAdapter.class.getSimpleName();
    protected List<T> mList;
    protected Context mContext;
    private int mItemLayoutId;
    public OnItemClick mListener;
    private SparseIntArray mTypes;
    private SparseArray<BaseViewHolder> mHolderMap;
    public boolean isHorizontal = false;
    public OnLongItemClick onLongItemClick;

    /**
     * The list is kept by reference, so addData and setData change the caller's list, which must
     * be non-null and modifiable.
     */
    public BaseRvAdapter(List<T> list, int itemLayoutId) {
        this.mList = list;
        this.mItemLayoutId = itemLayoutId;
    }

    public void setOnItemClick(OnItemClick listener) {
        mListener = listener;
    }

    public void setOnLongItemClick(OnLongItemClick onLongItemClick){
        this.onLongItemClick = onLongItemClick;
    }

    public interface OnItemClick {
        void onItemClick(int position);
    }

    public interface OnLongItemClick{
        void onLongItemClick(int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // mContext stays null until the first holder is created.
        mContext = parent.getContext();
        BaseViewHolder mBaseViewHolder = null;
        if (mHolderMap != null) {
            mBaseViewHolder = mHolderMap.get(viewType);
            if (mBaseViewHolder != null) {
                // An extra view has exactly one prebuilt holder, so its type always gets that same
                // instance back.
                return mBaseViewHolder;
            }
        }
        // Inflating with a null parent drops the layout's own root params, so width and height are
        // set explicitly; isHorizontal must be set before holders are created to affect them.
        View view = View.inflate(parent.getContext(), mItemLayoutId, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                isHorizontal ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mBaseViewHolder = new BaseViewHolder(view);
        return mBaseViewHolder;
    }

    public abstract void onBindView(final RecyclerView.ViewHolder holder, final int position);

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (mTypes != null) {
            // SparseIntArray.get returns 0 for positions with no extra view, so a non-zero entry
            // marks a registered view that has nothing to bind.
            if ((mTypes.get(position)) != 0) {
                return;
            }
            // 减去当前位置之前的额外视图数量，得到数据下标
            int typeCount = 0;
            for (int i = 0; i < position; i++) {
                if (mTypes.get(i) != 0) {
                    typeCount++;
                }
            }
            // Example: extra view at position 0 and three data items gives a count of 4; position
            // 2 has one extra view before it, so it binds data index 1.
            position -= typeCount;
        }

        onBindView(holder, position);

        if (mListener != null) {
            // Listeners capture the data index computed above, not the adapter position.
            final int item = position;
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mListener.onItemClick(item);
                }
            });
        }
        if (onLongItemClick != null){
            final int item = position;
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onLongItemClick.onLongItemClick(item);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mTypes != null) {
            // Positions without an extra view fall back to the default type 0, which the normal
            // item holder handles.
            return mTypes.get(position, super.getItemViewType(position));
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        int dataCount = mList != null ? mList.size() : 0;
        return mTypes != null ? dataCount + mTypes.size() : dataCount;
    }

    public View addViewType(int type, int resId) {
        // Inflates with the application context, so the view does not use the hosting activity's
        // theme.
        return addViewType(type, View.inflate(BaseApp.getAppContext(), resId, null));
    }

    public View addViewType(int type, View view) {
        if (mTypes == null) {
            mTypes = new SparseIntArray();
        }
        // The type argument is used as the adapter position key, and the view's id becomes the
        // view type that onCreateViewHolder maps back to the holder stored below.
        mTypes.put(type, view.getId());

        if (mHolderMap == null) {
            mHolderMap = new SparseArray<>();
        }
        view.setLayoutParams(new ViewGroup.LayoutParams(
                isHorizontal ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mHolderMap.put(view.getId(), new BaseViewHolder(view));
        return view;
    }


    public void addData(List<T> list) {
        // Appends and refreshes the whole list; a null argument throws from addAll.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setData(List<T> list) {
        mList.clear();
        // Unlike addData this does not notify, so the caller must call notifyDataSetChanged to
        // show the new rows.
        mList.addAll(list);
    }

    public List<T> getData() {
        return mList;
    }

}
