package com.bun.supplier;

/**
 * Stand-in for the MDID SDK's supplier of the device's ids.
 */
public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
