/*
 * Declares the install target of one product within an alias, extending Target. It exposes the
 * Product and its Installable, all and selected components, and its installed state (full,
 * partial, rollback, cross-product dependency), plus validation and selection reset.
 */
package com.bea.cie.gpr.model;

import com.bea.cie.gpr.model.dao.reg.Installable;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.plateng.common.Version;

import java.util.Collection;
import java.util.List;

/**
 * The install target of one product of a product alias and its selected components.
 */
public interface ProductTarget extends Target {

    Installable getTarget();
    Product getProduct();
    List getComponents();
    boolean hasRollback();
    boolean isFullyInstalled();
    boolean isPartiallyInstalled();
    boolean hasCrossProductDependency();
    /**
     * The flag tells the check whether to ignore components that are already installed.
     */
    boolean isSelectionEmpty(boolean ignoreInstalled);
    Collection getSelectedComponents();
    ValidateError validate();
    Version getInstalledVersion();
    boolean isSelected();
    void resetSelections();
}
