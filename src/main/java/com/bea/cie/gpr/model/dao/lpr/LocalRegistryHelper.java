/*
 * Declares lookups of products and components in a local registry; the implementation is the
 * object DelegationService returns for this class and the name "Helper".
 */
package com.bea.cie.gpr.model.dao.lpr;

import com.bea.cie.gpr.services.delegation.DelegationService;

/**
 * LocalRegistryHelper: its implementation is found through DelegationService.
 */
public abstract class LocalRegistryHelper {

    public static LocalRegistryHelper getHelper() {
        return (LocalRegistryHelper) DelegationService.getService().getDelegate(LocalRegistryHelper.class, "Helper");
    }

    public abstract LocalProduct getProduct(LocalRegistry lpr, String id, String release);
    /**
     * There are two component lookups: this one starts from the registry and a product id and
     * version, and the next from a LocalProduct the caller already holds, for example one returned
     * by getProduct.
     */
    public abstract LocalComponent getComponent(LocalRegistry lpr, String product, String version, String component);
    public abstract LocalComponent getComponent(LocalProduct lprod, String component);
}
