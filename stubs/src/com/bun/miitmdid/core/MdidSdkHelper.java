// Stand-in for the MSA/miit mdid SDK (com.bun.miitmdid); written for this project from its callers, not the
// maker's code.
package com.bun.miitmdid.core;

import android.content.Context;

/** Same answer as MdidSdk: no identifiers on this device. */
public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return new MdidSdk().InitSdk(context, listener);
    }
}
