package com.bea.cie.gpr.model.dao.gpr;

/**
 * The kind of install directory of a product; the types are the constants below, compared with ==.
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
