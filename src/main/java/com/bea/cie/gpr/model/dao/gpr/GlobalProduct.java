/*
 * Declares a product of the global registry: its id, symbol, release and directory type, plus raw
 * lists of upgrades, JVM references and components whose element types are not declared here.
 */
package com.bea.cie.gpr.model.dao.gpr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

import java.util.List;

/**
 * A product of the GPR: its upgrades, JVM references and components.
 */
public interface GlobalProduct extends IDataHandlerWrapper {

    String getId();
    void setId(String value);
    String getSymbol();
    void setSymbol(String value);
    String getRelease();
    void setRelease(String value);
    DirectoryType getDirectoryType();
    void setDirectoryType(DirectoryType directoryType);
    List getUpgrades();
    void setUpgrades(List value);
    List getJvmRefs();
    void setJvmRefs(List value);
    List getComponents();
    void setComponents(List value);
}
