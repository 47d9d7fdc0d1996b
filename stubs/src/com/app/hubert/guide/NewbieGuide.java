// Stand-in for the NewbieGuide library (com.app.hubert.guide); written for this project from its callers, not
// the maker's code.
package com.app.hubert.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

/**
 * NewbieGuide.with(activity).setLabel(..).addGuidePage(..)...show(): shows the pages one after the
 * other over the activity's window, each a dimmed screen with its highlighted views left clear and
 * its layout on top. One of the page's click ids (or, when everywhere-cancelable, a tap anywhere)
 * goes to the next page; after the last the guide is gone. A guide with a label is shown only once
 * per install (remembered in the shared preferences "NewbieGuide").
 */
public class NewbieGuide {
    private static final String PREFS = "NewbieGuide";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private final List<GuidePage> pages = new ArrayList<>();
        private String label;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder addGuidePage(GuidePage page) {
            pages.add(page);
            return this;
        }

        public void show() {
            if (pages.isEmpty() || activity.isFinishing()) {
                return;
            }
            if (label != null) {
                SharedPreferences sp = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                if (sp.getBoolean(label, false)) {
                    return;
                }
                sp.edit().putBoolean(label, true).apply();
            }
            final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            // after the current layout pass, so the highlighted views have their places
            decor.post(new Runnable() {
                @Override
                public void run() {
                    showPage(decor, 0);
                }
            });
        }

        private void showPage(final ViewGroup decor, final int index) {
            if (index >= pages.size() || activity.isFinishing()) {
                return;
            }
            final GuidePage page = pages.get(index);
            final Overlay overlay = new Overlay(activity, page.getHighLights());
            View.OnClickListener next = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    decor.removeView(overlay);
                    showPage(decor, index + 1);
                }
            };
            if (page.getLayoutRes() != 0) {
                View content = LayoutInflater.from(activity).inflate(page.getLayoutRes(), overlay, false);
                overlay.addView(content);
                for (int id : page.getClickToDismissIds()) {
                    View button = content.findViewById(id);
                    if (button != null) {
                        button.setOnClickListener(next);
                    }
                }
            }
            // the overlay takes every touch, so the screen below is not used while the guide shows
            overlay.setClickable(true);
            if (page.isEverywhereCancelable()) {
                overlay.setOnClickListener(next);
            }
            decor.addView(overlay, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Dims the screen except where the highlighted views are. */
    @SuppressLint("ViewConstructor")
    private static class Overlay extends FrameLayout {
        private static final int DIM = 0xB0000000;
        private final List<View> highLights;
        private final int[] here = new int[2];
        private final int[] there = new int[2];

        Overlay(Context context, List<View> highLights) {
            super(context);
            this.highLights = highLights;
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.save();
            getLocationInWindow(here);
            for (View view : highLights) {
                if (view.isShown()) {
                    view.getLocationInWindow(there);
                    int left = there[0] - here[0];
                    int top = there[1] - here[1];
                    Rect hole = new Rect(left, top, left + view.getWidth(), top + view.getHeight());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        canvas.clipOutRect(hole);
                    } else {
                        canvas.clipRect(hole, Region.Op.DIFFERENCE);
                    }
                }
            }
            canvas.drawColor(DIM);
            canvas.restore();
        }
    }
}
