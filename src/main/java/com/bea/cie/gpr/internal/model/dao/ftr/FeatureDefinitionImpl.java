/*
 * Exposes a feature definition as typed getters and setters over an IDataHandler tree, reading and
 * writing named attributes and child elements through the handler held by
 * AbstractDataHandlerWrapper. Boolean flags are stored as strings and read back through
 * DataHandlerHelper.getBooleanValue. The module list lives under a single "modules" child, and the
 * dependency lives under a single "requires" child, from which set leaves only one "feature", "or"
 * or "and" element. Getters wrap child handlers in ModuleRefImpl, FeatureDependencyImpl or
 * ComplexDependencyImpl on each call.
 */
package com.bea.cie.gpr.internal.model.dao.ftr;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.ftr.Dependency;
import com.bea.cie.gpr.model.dao.ftr.FeatureDefinition;

import java.util.ArrayList;
import java.util.List;

public class FeatureDefinitionImpl extends AbstractDataHandlerWrapper
        implements FeatureDefinition {
    public FeatureDefinitionImpl(IDataHandler dataHandler) {
        super(dataHandler);
    }
    
    /**
     * Attribute and element names used as keys in the data handler; MODULES names the container
     * child and MODULE names each entry inside it.
     */
    public static final String ID = "id";              //$NON-NLS-1$
    public static final String VERSION = "version";    //$NON-NLS-1$
    public static final String ISLAUNCHABLE = "isLaunchable"; //$NON-NLS-1$
    public static final String GENCLASSPATHJAR = "genClassPathJar"; //$NON-NLS-1$
    public static final String MODULES = "modules";    //$NON-NLS-1$
    public static final String MODULE = "module";    //$NON-NLS-1$
    public static final String REQUIRES = "requires";  //$NON-NLS-1$
    public static final String ISUNINSTALLABLE = "isUninstallable"; //$NON-NLS-1$
    public static final String EXTENSION = "extension"; //$NON-NLS-1$
    public static final String PERCOLATIONNEEDED = "percolationNeeded"; //$NON-NLS-1$
    public static final String ISOSSPECIFIC = "isOsSpecific";   //$NON-NLS-1$
    
    public String getId() {
        return (String)getDataHandler().getAttributeValue(ID);
    }
    public void setId(String id) {
        getDataHandler().setAttributeValue(ID, id);
    }

    public String getVersion() {
        return (String)getDataHandler().getAttributeValue(VERSION);
    }
    public void setVersion(String version) {
        getDataHandler().setAttributeValue(VERSION, version);
    }
    
    /**
     * Passes true to getBooleanValue, as the other flag getters here do, except isOsSpecific,
     * which passes false.
     */
    public boolean isLaunchable() {
        Object o = getDataHandler().getAttributeValue(ISLAUNCHABLE);
        return DataHandlerHelper.getBooleanValue(o, true);
    }
    /**
     * Stores the flag in its string form, so TRUE becomes "true"; a null argument is passed on as
     * null instead of calling toString on it. The other Boolean setters here follow the same
     * pattern.
     */
    public void setIsLaunchable(Boolean val) {
        getDataHandler().setAttributeValue(ISLAUNCHABLE, val == null ? null : val
                .toString());
    }
    
    public boolean getGenClassPathJar() {
        Object o = getDataHandler().getAttributeValue(GENCLASSPATHJAR);
        return DataHandlerHelper.getBooleanValue(o, true);
    }
    public void setGenClassPathJar(Boolean val) {
        getDataHandler().setAttributeValue(GENCLASSPATHJAR, val == null ? null : val
                .toString());
    }
    
    public boolean isUninstallable() {
        Object o = getDataHandler().getAttributeValue(ISUNINSTALLABLE);
        return DataHandlerHelper.getBooleanValue(o, true);
    }
    public void setIsUninstallable(Boolean val) {
        getDataHandler().setAttributeValue(ISUNINSTALLABLE, val == null ? null : val
                .toString());
    }
    
    /**
     * Only the first "modules" child is read. When there is none, a new empty ArrayList is
     * returned, so callers never get null. Entries are the "module" children wrapped as
     * ModuleRefImpl.
     */
    public List getModules() {        
        IDataHandler[] modules = getDataHandler().getComplexValue(MODULES);
        return (modules != null && modules.length > 0) ? 
                DataHandlerHelper.getWrapperList(modules[0], MODULE, ModuleRefImpl.class) : new ArrayList();
    }
    
    /**
     * Reuses the first "modules" child if there is one and otherwise adds one, so repeated calls
     * never create a second container; the entries themselves are written by
     * DataHandlerHelper.setWrapperList.
     */
    public void setModules(List modList) {
        IDataHandler[] modules = getDataHandler().getComplexValue(MODULES);
        IDataHandler modDH = 
            (modules != null && modules.length > 0) ?
                    modules[0] : getDataHandler().addComplexValue(MODULES);
        DataHandlerHelper.setWrapperList(modDH, MODULE, modList);
    }
    
    /**
     * Looks only at the first "requires" child and checks "feature", then "or", then "and". The
     * first kind that has an element wins, and only its first element is wrapped. Returns null
     * when there is no "requires" child or none of the three kinds is present.
     */
    public Dependency getDependency() {
        IDataHandler[] reqs = getDataHandler().getComplexValue(REQUIRES);
        if (reqs != null && reqs.length > 0) {
            IDataHandler[] deps = reqs[0].getComplexValue("feature"); //$NON-NLS-1$
            if (deps != null && deps.length > 0) {
                return new FeatureDependencyImpl(deps[0]);
            } else {
                deps = reqs[0].getComplexValue("or"); //$NON-NLS-1$
                if (deps != null && deps.length > 0) {
                    // The "or" element is wrapped with 101 and the "and" element below with 102,
                    // so the two complex kinds differ here only by that constant.
                    return new ComplexDependencyImpl(101, deps[0]);
                } else {
                    deps = reqs[0].getComplexValue("and"); //$NON-NLS-1$
                    if (deps != null && deps.length > 0) {
                        return new ComplexDependencyImpl(102, deps[0]);
                    }
                }
            }
        }
        return null;
    }

    /**
     * A null dependency clears the whole "requires" content. Otherwise the first "requires" child
     * is reused or created, all three dependency kinds are cleared, and the dependency's handler
     * is then stored under dep.getName(). For a FeatureDependencyImpl that name is "feature", so
     * getDependency finds it on its first check.
     */
    public void set(Dependency dep) {
        if (dep == null) {
            getDataHandler().setComplexValue(REQUIRES, (IDataHandler[])null); 
        } else {
            IDataHandler[] reqs = getDataHandler().getComplexValue(REQUIRES);
            IDataHandler reqDH = (reqs != null && reqs.length > 0) ?
                    reqs[0] : getDataHandler().addComplexValue(REQUIRES);
            // Clearing every kind first keeps a single dependency under "requires". Without it,
            // replacing an "and" with a "feature" would leave the old "and" in place, and
            // getDependency would return whichever kind it checks first.
            reqDH.setComplexValue("or", (IDataHandler[])null); //$NON-NLS-1$
            reqDH.setComplexValue("and", (IDataHandler[])null); //$NON-NLS-1$
            reqDH.setComplexValue("feature", (IDataHandler[])null); //$NON-NLS-1$
            reqDH.setComplexValue(dep.getName(), dep.getDataHandler());
        }
    }
    
    public boolean isPercolationNeeded() {
        Object o = getDataHandler().getAttributeValue(PERCOLATIONNEEDED);
        return DataHandlerHelper.getBooleanValue(o, true);
    }
    
    public void setPercolationNeeded(Boolean val) {
        getDataHandler().setAttributeValue(PERCOLATIONNEEDED, val == null ? null : val
                .toString());
    }
    
    public boolean isOsSpecific() {
        Object o = getDataHandler().getAttributeValue(ISOSSPECIFIC);
        return DataHandlerHelper.getBooleanValue(o, false);
    }
    public void setIsOsSpecific(Boolean specific) {
        getDataHandler().setAttributeValue(ISOSSPECIFIC, specific == null ? null : specific
                .toString());
    }
}
