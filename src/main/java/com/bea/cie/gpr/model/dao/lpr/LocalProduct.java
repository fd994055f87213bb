package com.bea.cie.gpr.model.dao.lpr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

import java.util.List;

/**
 * A product of a local registry, with its local flags, components and JVM references.
 */
public interface LocalProduct extends IDataHandlerWrapper {

    String getId();
    void setId(String id);
    String getRelease();
    void setReleases(String release);
    boolean isTypical();
    void setTypical(boolean typical);
    boolean isHidden();
    void setHidden(boolean hidden);
    List getComponents();
    void setComponents(List components);
    boolean isAvailable();
    void setAvailable(boolean available);
    List getJvmRefs();
    void setJvmRefs(List jvmRefs);
}
