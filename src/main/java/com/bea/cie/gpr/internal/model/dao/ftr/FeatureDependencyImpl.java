/*
 * Wraps a single feature dependency element: a feature id plus an optional minimum and maximum
 * version, each with a flag saying whether that bound is inclusive. Values are read and written
 * directly as attributes of the handler, and equals compares these five values.
 */
package com.bea.cie.gpr.internal.model.dao.ftr;

import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.ftr.FeatureDependency;

public class FeatureDependencyImpl extends DependencyImpl implements FeatureDependency {
    public FeatureDependencyImpl(IDataHandler dataHandler) {
        super(dataHandler);
    }
    
    /**
     * Returns the constant 10 for this kind; ComplexDependencyImpl is given 101 or 102 by
     * FeatureDefinitionImpl.getDependency.
     */
    public int getType() {
        return 10;
    }
    
    /**
     * FeatureDefinitionImpl.set uses this name as the key under "requires", so it must match the
     * "feature" name that getDependency looks up first.
     */
    public String getName() {
        return "feature"; //$NON-NLS-1$
    }

    public String getId() {
        return (String)getDataHandler().getAttributeValue("id"); //$NON-NLS-1$
    }
    public void setId(String id) {
        getDataHandler().setAttributeValue("id", id); //$NON-NLS-1$
    }
    
    public String getMinVersion() {
        return (String)getDataHandler().getAttributeValue("minVersion"); //$NON-NLS-1$
    }
    public void setMinVersion(String version) {
        getDataHandler().setAttributeValue("minVersion", version); //$NON-NLS-1$
    }
    
    /**
     * An absent attribute counts as inclusive. A Boolean is used as it is; any other value is cast
     * to String and parsed, and only "true" in any letter case gives true, so "yes" reads as
     * false.
     */
    public boolean isMinIncluded() {
        Object o = getDataHandler().getAttributeValue("isMinIncluded"); //$NON-NLS-1$
        if (o == null) {
            return true;
        } else {
            return Boolean.class.isAssignableFrom(o.getClass()) ?
                    ((Boolean)o).booleanValue() : Boolean.valueOf((String)o).booleanValue();
        }
    }
    /**
     * Passes the boolean itself rather than its string form; isMinIncluded accepts either form
     * when reading it back, as isMaxIncluded does for setMaxVersionIncl.
     */
    public void setMinVersionIncl(boolean val) {
    	getDataHandler().setAttributeValue("isMinIncluded", val); //$NON-NLS-1$
    }
    
    public String getMaxVersion() {
        return (String)getDataHandler().getAttributeValue("maxVersion"); //$NON-NLS-1$
    }
    public void setMaxVersion(String version) {
        getDataHandler().setAttributeValue("maxVersion", version); //$NON-NLS-1$
    }
    
    public boolean isMaxIncluded() {
        Object o = getDataHandler().getAttributeValue("isMaxIncluded"); //$NON-NLS-1$
        if (o == null) {
            return true;
        } else {
            return Boolean.class.isAssignableFrom(o.getClass()) ?
                    ((Boolean)o).booleanValue() : Boolean.valueOf((String)o).booleanValue();
        }
    }
    
    public void setMaxVersionIncl(boolean val) {
    	getDataHandler().setAttributeValue("isMaxIncluded", val); //$NON-NLS-1$
    }
    
    /**
     * Returns true at once when the inherited equals matches. Otherwise another
     * FeatureDependencyImpl is equal only if the id, both inclusion flags and both version bounds
     * match, with absent flags compared as true.
     */
    public boolean equals(Object obj) {
    	if (super.equals(obj)) {
    		return true;
    	} else {
    		if (obj == null || ! (obj instanceof FeatureDependencyImpl)) {
    			return false;
    		} else {
    			FeatureDependencyImpl fd = (FeatureDependencyImpl)obj;
    			return  stringsEquals(getId(), fd.getId())
    					&& isMinIncluded() == fd.isMinIncluded()
						&& isMaxIncluded() == fd.isMaxIncluded()
						&& stringsEquals(getMinVersion(), fd.getMinVersion())
						&& stringsEquals(getMaxVersion(), fd.getMaxVersion());
    		}
    	}
    }
    
    /**
     * Null-tolerant comparison: two nulls are equal, and a null is never equal to a non-null
     * string.
     */
    private boolean stringsEquals(String s1, String s2) {
    	return s1 == s2 || (s1 != null && s2 != null && s1.equals(s2));
    }
}
