/*
 * Combines a base incompatibility list with an add-on list through merge. The implementation is
 * the object DelegationService returns for this class under "Helper".
 */
package com.bea.cie.gpr.model.dao.neg;

import com.bea.cie.gpr.services.delegation.DelegationService;

/**
 * NegativeDependencyListHelper: its implementation is found through DelegationService.
 */
public abstract class NegativeDependencyListHelper {

    public static NegativeDependencyListHelper getHelper() {
        return (NegativeDependencyListHelper) DelegationService.getService().getDelegate(NegativeDependencyListHelper.class, "Helper");
    }

    public abstract NegativeDependencyList merge(NegativeDependencyList neglistBase, NegativeDependencyList neglistAddon);
}
