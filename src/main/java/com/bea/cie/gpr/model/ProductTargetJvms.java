package com.bea.cie.gpr.model;

import java.util.List;

/**
 * The JVMs eligible for one product of an install session.
 */
public interface ProductTargetJvms {

    String getProductId();
    String getProductVersion();
    String getProductSymbol();
    TargetJvm getDefaultJvm();
    List getEligibleJvms();
    void addEligibleJvm(TargetJvm targetJvm, boolean removeOlderVersion);
    void addEligibleJvm(TargetJvm targetJvm);
    void setProductJvm(SelectableJvm sJvm);
    SelectableJvm getProductJvm();
}
