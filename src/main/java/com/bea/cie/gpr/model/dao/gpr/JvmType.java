package com.bea.cie.gpr.model.dao.gpr;

/**
 * The kind of a JVM; the types are the constants below, compared with ==.
 */
public interface JvmType {
    JvmType JROCKIT_TYPE = GlobalRegistryFactory.getFactory().getJvmType("jrockit");
    JvmType OTHER_TYPE = GlobalRegistryFactory.getFactory().getJvmType("other");
    JvmType EXISTING_TYPE = GlobalRegistryFactory.getFactory().getJvmType("existing");
    JvmType CHOSEN_TYPE = GlobalRegistryFactory.getFactory().getJvmType("chosen");

    boolean isType(String type);
}
