package com.bea.cie.gpr.api;

/**
 * Read-only view of a component of a home's product: status, feature references and requirements.
 */
public interface ComponentInfo {

    String getName();
    /**
     * The flag picks between two forms of the version; the no-argument form is the plain one.
     */
    String getVersion();
    String getVersion(boolean bCompliantVersion);
    String getStatus();
    FeatureRefInfo[] getFeatureRefs();
    /**
     * Holds the component's direct dependencies, with or-groups of alternatives kept apart from
     * them.
     */
    ReqGroupInfo getReqGroupInfo();
}
