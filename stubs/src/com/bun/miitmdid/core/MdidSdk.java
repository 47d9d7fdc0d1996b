// Stand-in for the MSA/miit mdid SDK (com.bun.miitmdid); written for this project from its callers, not the
// maker's code.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;

/**
 * No device identifier service exists here: InitSdk answers "not supported" at once, with a supplier
 * whose identifiers are all empty, and returns DEVICE_NOT_SUPPORTED.
 */
public class MdidSdk {
    /** Returned by InitSdk: this device offers no identifiers. */
    private static final int DEVICE_NOT_SUPPORTED = 1;

    public int InitSdk(Context context, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, new IdSupplier() {
                @Override
                public String getOAID() {
                    return "";
                }

                @Override
                public String getVAID() {
                    return "";
                }

                @Override
                public String getAAID() {
                    return "";
                }

                @Override
                public void shutDown() {
                }
            });
        }
        return DEVICE_NOT_SUPPORTED;
    }
}
