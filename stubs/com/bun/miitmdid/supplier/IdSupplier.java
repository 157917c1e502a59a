package com.bun.miitmdid.supplier;

/**
 * Stand-in for the device's OAID service (MSA SDK): what a supplier hands out.
 */
public interface IdSupplier {
    String getOAID();

    void shutDown();
}
