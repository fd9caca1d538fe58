package com.bun.supplier;

/**
 * Stand-in for the MDID SDK's listener: the SDK answers whether the device supports the ids.
 */
public interface IIdentifierListener {
    void OnSupport(boolean support, IdSupplier idSupplier);
}
