// Stand-in for the NewbieGuide library (com.app.hubert.guide); written for this project from its callers, not
// the maker's code.
package com.app.hubert.guide.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** One page of a guide: the views to light up, the layout shown over the screen and the ids in it that go on. */
public class GuidePage {
    private final List<View> highLights = new ArrayList<>();
    private boolean everywhereCancelable = true;
    private int layoutRes;
    private int[] clickToDismissIds = new int[0];

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view) {
        if (view != null) {
            highLights.add(view);
        }
        return this;
    }

    public GuidePage setEverywhereCancelable(boolean everywhereCancelable) {
        this.everywhereCancelable = everywhereCancelable;
        return this;
    }

    public GuidePage setLayoutRes(int layoutRes, int... id) {
        this.layoutRes = layoutRes;
        this.clickToDismissIds = id != null ? id : new int[0];
        return this;
    }

    public List<View> getHighLights() {
        return highLights;
    }

    public boolean isEverywhereCancelable() {
        return everywhereCancelable;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public int[] getClickToDismissIds() {
        return clickToDismissIds;
    }
}
