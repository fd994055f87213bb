package com.bea.cie.gpr.model.dao.gpr;

/**
 * DirectoryType.
 */
public interface DirectoryType {
    DirectoryType DEFAULT = GlobalRegistryFactory.getFactory().getDirectoryType("default");
    DirectoryType SHARED = GlobalRegistryFactory.getFactory().getDirectoryType("shared");
    DirectoryType INDEPENDENT = GlobalRegistryFactory.getFactory().getDirectoryType("independent");

    String getValue();
    boolean isDefault();
    boolean isShared();
    boolean isIndependent();
    boolean isHidden();
    boolean isFixed();
    boolean isNone();
}
