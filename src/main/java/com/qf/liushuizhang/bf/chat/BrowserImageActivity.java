/*
 * Builds the whole screen in code: a black frame holding a ViewPager with one ImageView per path
 * and a page counter pinned to the bottom centre. The adapter creates and drops pages on demand, a
 * page listener keeps the counter in step, and the start page is the tapped message's position in
 * idList.
 */
package com.qf.liushuizhang.bf.chat;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Shows the chat's pictures full screen, one page each: pathList and idList are parallel lists (picture path
 * and message id), and the page of the tapped message (msgId) opens first. A tap closes the browser.
 */
public class BrowserImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either list may be missing: a missing path list becomes empty, so the adapter shows zero
        // pages, and a missing id list starts at page 0.
        final ArrayList<String> paths = getIntent().getStringArrayListExtra("pathList");
        ArrayList<String> ids = getIntent().getStringArrayListExtra("idList");
        final ArrayList<String> pathList = paths != null ? paths : new ArrayList<String>();
        // indexOf gives -1 when msgId is not in the list, and max turns that into 0; e.g. ids [a,
        // b, c] with msgId b give start 1.
        int start = ids != null ? Math.max(0, ids.indexOf(getIntent().getStringExtra("msgId"))) : 0;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        final TextView counter = new TextView(this);
        counter.setTextColor(Color.WHITE);
        root.addView(pager);
        root.addView(counter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pathList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page is a fresh ImageView loaded by Glide, and the view itself is the page
                // key, which is why isViewFromObject compares by identity and destroyItem removes
                // that same view.
                ImageView iv = new ImageView(BrowserImageActivity.this);
                iv.setOnClickListener(v -> finish());
                Glide.with(BrowserImageActivity.this).load(pathList.get(position)).into(iv);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                counter.setText((position + 1) + "/" + pathList.size());
            }
        });
        // The guard skips a start index past the last page, which happens when idList is longer
        // than pathList.
        if (start < pathList.size()) {
            pager.setCurrentItem(start, false);
        }
        // The listener is already attached, so a jump to a later page sets the counter, but start
        // 0 causes no page change and needs this line; e.g. start 1 of 3 pictures shows 2/3, and
        // an empty list shows nothing.
        counter.setText(pathList.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + pathList.size());
    }
}
