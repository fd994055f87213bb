package com.bea.cie.gpr.api;

import java.util.List;

/**
 * ReqGroupInfo.
 */
public interface ReqGroupInfo {

    List getDependencies();
    List getAnds();
    List getOrs();
    boolean isDefault();
}
