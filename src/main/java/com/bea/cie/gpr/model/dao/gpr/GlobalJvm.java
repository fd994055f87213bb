package com.bea.cie.gpr.model.dao.gpr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

import java.util.List;

/**
 * A JVM of the GPR, with its architectures, platforms and archives.
 */
public interface GlobalJvm extends IDataHandlerWrapper {

    String getId();
    void setId(String id);
    String getCompany();
    void setCompany(String company);
    String getVersion();
    void setVersion(String version);
    String getDescription();
    void setDescription(String desc);
    JvmType getType();
    void setType(JvmType type);
    List getArchs();
    void setArchs(List value);
}
