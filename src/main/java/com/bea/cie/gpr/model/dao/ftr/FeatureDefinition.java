/*
 * Declares a feature definition document: its id and version; its launchable, class-path-jar,
 * uninstallable, percolation and OS-specific flags; its modules; and one root Dependency. The flag
 * setters take Boolean objects while the getters return boolean, so how a null set value reads
 * back is up to the implementation.
 */
package com.bea.cie.gpr.model.dao.ftr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

import java.util.List;

/**
 * A feature definition document: id, version, flags, modules and requirements.
 */
public interface FeatureDefinition extends IDataHandlerWrapper {

    String getId();
    void setId(String id);
    String getVersion();
    void setVersion(String version);
    boolean isLaunchable();
    void setIsLaunchable(Boolean val);
    boolean getGenClassPathJar();
    void setGenClassPathJar(Boolean val);
    boolean isUninstallable();
    void setIsUninstallable(Boolean val);
    List getModules();
    void setModules(List modList);
    Dependency getDependency();
    void set(Dependency dep);
    boolean isPercolationNeeded();
    void setPercolationNeeded(Boolean val);
    boolean isOsSpecific();
    void setIsOsSpecific(Boolean specific);
}
