package com.bea.cie.gpr.model.dao.gpr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

import java.util.List;

/**
 * A component of a GPR product: its feature references and requirements.
 */
public interface GlobalComponent extends IDataHandlerWrapper {

    String getId();
    void setId(String id);
    String getSymbol();
    void setSymbol(String symbol);
    List getFeatureRefs();
    void setFeatureRefs(List featureRefs);
    ReqGroup getReqGroup();
    void setReqGroup(ReqGroup reqGroup);
    void setArchive(boolean archive);
    boolean hasArchive();
}
