// Stand-in for the NewbieGuide library (com.app.hubert.guide); written for this project from its callers, not
// the maker's code.
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.model.GuidePage;

/**
 * NewbieGuide.with(activity).setLabel(..).addGuidePage(..)...show(): the builder takes the calls, and show()
 * shows no guide here.
 */
public class NewbieGuide {

    public static Builder with(Activity activity) {
        return new Builder();
    }

    public static class Builder {

        public Builder setLabel(String label) {
            return this;
        }

        public Builder addGuidePage(GuidePage page) {
            return this;
        }

        public void show() {
        }
    }
}
