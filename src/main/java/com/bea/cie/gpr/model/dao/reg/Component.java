/*
 * Declares a component of a home's registry. On top of the global component it adds a status, the
 * typical, hidden and available flags, the selected, selectable and disabled state, a reset that
 * takes an uninstall flag, and a version.
 */
package com.bea.cie.gpr.model.dao.reg;

import com.bea.cie.gpr.model.dao.gpr.GlobalComponent;

/**
 * A component of a home's product: its status, flags and selection.
 */
public interface Component extends GlobalComponent {

    Status getStatus();
    void setStatus(Status status);
    boolean isTypical();
    void setTypical(boolean typical);
    boolean isHidden();
    void setHidden(boolean hidden);
    boolean isAvailable();
    void setAvailable(boolean available);
    void setSelected(boolean selected);
    boolean isSelected();
    void setSelectable(boolean selectable);
    boolean isSelectable();
    void setDisabled(boolean disabled);
    boolean isDisabled();
    void resetSelected(boolean uninstall);
    String getVersion();
}
