// Stand-in for the MSA/miit mdid SDK (com.bun.miitmdid); written for this project from its callers, not the
// maker's code.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
