// Stand-in for the MSA/miit mdid SDK (com.bun.miitmdid); written for this project from its callers, not the
// maker's code.
package com.bun.miitmdid.supplier;

/** The device identifiers found. */
public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();

    void shutDown();
}
