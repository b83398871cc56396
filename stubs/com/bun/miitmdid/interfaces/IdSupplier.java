/* Stand-in for MSA's IdSupplier (com.bun.miitmdid, the device identifier service; served by no registry here): the device's ids. */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
