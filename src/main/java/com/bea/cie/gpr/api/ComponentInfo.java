package com.bea.cie.gpr.api;

/**
 * ComponentInfo.
 */
public interface ComponentInfo {

    String getName();
    String getVersion();
    String getVersion(boolean bCompliantVersion);
    String getStatus();
    FeatureRefInfo[] getFeatureRefs();
    ReqGroupInfo getReqGroupInfo();
}
