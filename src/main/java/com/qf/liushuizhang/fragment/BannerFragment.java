/*
 * Shows a looping image banner where tapping a page opens its link in MessageInfoActivity.
 * newInstance splits the banner beans into two parallel string lists stored in the arguments.
 * onCreateView copies them back, and initView then hands the pictures to CustomBanner.
 * BannerViewHolder loads each page from Config.BASE_URL plus the stored path, while onPause and
 * onResume stop and restart the auto-scroll.
 */
package com.qf.liushuizhang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qf.liushuizhang.R;
import com.qf.liushuizhang.banner.CustomBanner;
import com.qf.liushuizhang.bf.activity.MessageInfoActivity;
import com.qf.liushuizhang.banner.HolderCreator;
import com.qf.liushuizhang.banner.ViewHolder;
import com.qf.liushuizhang.entity.Config;
import com.qf.liushuizhang.entity.MainBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 使用自定义 CustomBanner 展示轮播图
 */
public class BannerFragment extends Fragment {
    /**
     * Set in initView; onPause and onResume rely on the view having been created first.
     */
    private CustomBanner mBanner;
    private ArrayList<String> bannerList = new ArrayList<>();
    private ArrayList<String> urlList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_main_banner,null);
        if(getArguments() != null){
            // The two lists run in parallel: index i of bannerList is an image path, and index i
            // of urlList is its link. A view made again for the same fragment starts them afresh.
            bannerList.clear();
            urlList.clear();
            bannerList.addAll(getArguments().getStringArrayList("banner"));
            urlList.addAll(getArguments().getStringArrayList("bannerUrl"));
        }
        initView(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        mBanner.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mBanner.start();
    }

    /**
     * Keeps only picurl and url of each bean, at the same index, so a tapped position finds its
     * link. An empty list gives a banner with no pages.
     */
    public static BannerFragment newInstance(List<MainBean.BannerBean> images) {
        ArrayList<String> pictures= new ArrayList<String>();
        ArrayList<String> urls= new ArrayList<String>();


        for (int i = 0; i < images.size(); i++) {
            pictures.add(images.get(i).getPicurl());
            urls.add(images.get(i).getUrl());
        }

        Bundle bundle = new Bundle();
        BannerFragment bannerFragment = new BannerFragment();
        bundle.putStringArrayList("banner", pictures);
        bundle.putStringArrayList("bannerUrl", urls);
        bannerFragment.setArguments(bundle);
        return bannerFragment;
    }

    private void initView(View view) {
        mBanner = view.findViewById(R.id.banner);
        mBanner.setBannerPageClickListener((page, position) -> {
            // Pages whose link is empty do nothing when tapped.
            if(!TextUtils.isEmpty(urlList.get(position))){
                Intent intent = new Intent(getActivity(), MessageInfoActivity.class);
                intent.putExtra("url", urlList.get(position));
                startActivity(intent);
            }
        });
        mBanner.setIndicatorVisible(true);
        // Auto-scroll interval in milliseconds, so each page shows for five seconds.
        mBanner.setDelayedTime(5000);
        mBanner.setIndicatorAlign(CustomBanner.IndicatorAlign.CENTER);
        // Only the picture paths go to the banner, and the positions it reports index urlList as
        // well.
        mBanner.setPages(bannerList, new HolderCreator<ViewHolder>() {
            @Override
            public ViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });
    }

    /**
     * One holder per page: createView builds the page's views, and onBind then loads its image.
     */
    public static class BannerViewHolder implements ViewHolder<String> {
        private ImageView mImageView;
        private TextView text_name;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.banner_item, null);
            mImageView = view.findViewById(R.id.banner_image);
            text_name = view.findViewById(R.id.text_name);
            return view;
        }

        @Override
        public void onBind(Context context, int position, String data) {
            // 数据绑定
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.banner)
                    .centerCrop();
            // The data string is a path relative to Config.BASE_URL. The placeholder shows until
            // Glide finishes, and centerCrop fills the image view.
            Glide.with(context)
                    .load(Config.BASE_URL + data)
                    .apply(options)
                    .into(mImageView);

        }
    }
}
