package com.bea.cie.gpr.model.dao.lpr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

/**
 * A component of a local registry, with its local flags.
 */
public interface LocalComponent extends IDataHandlerWrapper {

    String getId();
    void setId(String id);
    boolean isTypical();
    void setTypical(boolean typical);
    boolean isHidden();
    void setHidden(boolean hidden);
    boolean isAvailable();
    void setAvailable(boolean available);
}
