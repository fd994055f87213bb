package com.bea.cie.gpr.model;

import com.bea.cie.gpr.model.dao.reg.ProductAlias;

import com.bea.plateng.common.Version;

import java.util.List;

/**
 * An install session for one product alias of a home: the targets of the
 * alias's products and the JVMs chosen for them.
 */
public interface HomeTarget extends Target {

    RegistryHandler getRegistryHandler();
    ProductAlias getProductAlias();
    List getProductTargets();
    JvmTargetManager getJvmTargetManager();
    ValidateError validate();
    boolean isPartiallyInstalled();
    Version getInstalledVersion();
}
