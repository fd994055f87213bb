/*
 * Declares a product of a home's registry. On top of the global product it adds a status, a legacy
 * mark, the typical, hidden and available flags, selection state, install info and a dependsOn
 * test between two products. Through Installable it shares getId, getVersion and getInstallInfo
 * with aliases and JVMs.
 */
package com.bea.cie.gpr.model.dao.reg;

import com.bea.cie.gpr.model.dao.gpr.GlobalProduct;

/**
 * A product of a home's registry: its status, flags, selection and install info.
 */
public interface Product extends GlobalProduct, ILegacyEntry, Installable {

    String getVersion();
    Status getStatus();
    void setStatus(Status status);
    boolean isLegacy();
    void setLegacy(boolean isLegacy);
    boolean isTypical();
    void setTypical(boolean typical);
    boolean isHidden();
    void setHidden(boolean hidden);
    boolean isAvailable();
    void setAvailable(boolean available);
    InstallInfo getInstallInfo();
    void setSelected(boolean selected);
    boolean isSelected();
    void setSelectable(boolean selectable);
    boolean isSelectable();
    void setDisabled(boolean disabled);
    boolean isDisabled();
    void resetSelected(boolean silent);
    boolean dependsOn(Product otherProduct);
}
