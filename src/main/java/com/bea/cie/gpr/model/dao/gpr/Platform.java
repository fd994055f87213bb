package com.bea.cie.gpr.model.dao.gpr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

import java.util.List;

/**
 * A platform of a GPR JVM architecture, with its archives.
 */
public interface Platform extends IDataHandlerWrapper {

    String getId();
    void setId(String id);
    List getArchives();
    void setArchives(List archives);
}
