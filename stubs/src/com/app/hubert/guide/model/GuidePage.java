// Stand-in for the NewbieGuide library (com.app.hubert.guide); written for this project from its callers, not
// the maker's code.
package com.app.hubert.guide.model;

import android.view.View;

/** One page of a guide; the stand-in's guide shows nothing, so the page keeps nothing. */
public class GuidePage {

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view) {
        return this;
    }

    public GuidePage setEverywhereCancelable(boolean everywhereCancelable) {
        return this;
    }

    public GuidePage setLayoutRes(int layoutRes, int... id) {
        return this;
    }
}
