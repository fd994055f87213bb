package com.bea.cie.gpr.model.dao.gpr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

import java.util.List;

/**
 * The requirements of a component: dependencies, and-groups and or-groups.
 */
public interface ReqGroup extends IDataHandlerWrapper {

    List getDependencies();
    void setDependencies(List depns);
    List getAnds();
    void setAnds(List ands);
    List getOrs();
    void setOrs(List ors);
    boolean isDefault();
    void setDefault(boolean dflt);
}
