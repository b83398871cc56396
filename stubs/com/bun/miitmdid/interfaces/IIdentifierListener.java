/* Stand-in for MSA's IIdentifierListener (com.bun.miitmdid, the device identifier service; served by no registry here): receives whether ids are supported, and the ids. */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
