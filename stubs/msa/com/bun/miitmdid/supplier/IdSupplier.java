package com.bun.miitmdid.supplier;

/**
 * Stand-in for the MSA OAID SDK's IdSupplier (com.bun.miitmdid.supplier), which no registry
 * serves: the ids MdidSdkHelper hands to its listener.
 */
public interface IdSupplier {

    String getOAID();

    String getAAID();

    void shutDown();
}
