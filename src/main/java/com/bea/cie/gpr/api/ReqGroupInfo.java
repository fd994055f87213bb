package com.bea.cie.gpr.api;

import java.util.List;

/**
 * Read-only view of a component's requirements: dependencies, and-groups and or-groups.
 */
public interface ReqGroupInfo {

    List getDependencies();
    List getAnds();
    List getOrs();
    boolean isDefault();
}
