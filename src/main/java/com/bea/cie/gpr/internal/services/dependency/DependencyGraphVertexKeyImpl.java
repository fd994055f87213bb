/*
 * Identifies a vertex in a dependency graph by five strings: product, release, component, feature
 * and feature version. Equality and hashing cover all five fields, so keys can be compared by
 * value or used in hash-based collections. The setters change the same fields that equals and
 * hashCode read, so a key changed while stored in a hash collection would no longer be found
 * there.
 */
package com.bea.cie.gpr.internal.services.dependency;

import com.bea.cie.gpr.services.dependency.DependencyGraphVertexKey;

public class DependencyGraphVertexKeyImpl implements DependencyGraphVertexKey
{
    private String _product = "";
    private String _release = "";
    private String _component = "";
    private String _feature = "";
    private String _featureVersion = "";

    /**
     * Leaves the feature version empty, so a key built here equals one from the protected
     * constructor only if that one's version is also "".
     */
    public DependencyGraphVertexKeyImpl (String prodID, String releaseID, String compID, String featureID )
    {
    	this(prodID, releaseID, compID, featureID, ""); 
    }

    protected DependencyGraphVertexKeyImpl (String prodID, String releaseID, String compID, 
    			String featureID, String featureVersion  )
    {
        _product = prodID;
        _release = releaseID;
        _component = compID;
        _feature = featureID;
        _featureVersion = featureVersion;
    }


    public String getProduct()
    {
        return _product;
    }

    public void setProduct(String product)
    {
        this._product = product;
    }

    public String getRelease()
    {
        return _release;
    }

    public void setRelease(String release)
    {
        this._release = release;
    }

    public String getComponent()
    {
        return _component;
    }

    public void setComponent(String component)
    {
        this._component = component;
    }

    public String getFeature()
    {
        return _feature;
    }

    public void setFeature(String feature)
    {
        this._feature = feature;
    }

    public String getFeatureVersion()
    {
        return _featureVersion;
    }

    public void setFeatureVersion(String featureVersion)
    {
        this._featureVersion = featureVersion;
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // base instance, even when all fields match.
        if (o == null || getClass() != o.getClass()) return false;

        DependencyGraphVertexKeyImpl that = (DependencyGraphVertexKeyImpl) o;

        if (_component != null ? !_component.equals(that._component) : that._component != null) return false;
        if (_feature != null ? !_feature.equals(that._feature) : that._feature != null) return false;
        if (_product != null ? !_product.equals(that._product) : that._product != null) return false;
        if (_release != null ? !_release.equals(that._release) : that._release != null) return false;
        if (_featureVersion != null ? !_featureVersion.equals(that._featureVersion) : that._featureVersion != null) return false;

        return true;
    }

    /**
     * Folds in the same five fields as equals, each null counting as 0, with multiplier 29. Field
     * order matters, so swapping the product and release values usually changes the hash.
     */
    public int hashCode()
    {
        int result;
        result = (_product != null ? _product.hashCode() : 0);
        result = 29 * result + (_release != null ? _release.hashCode() : 0);
        result = 29 * result + (_component != null ? _component.hashCode() : 0);
        result = 29 * result + (_feature != null ? _feature.hashCode() : 0);
        result = 29 * result + (_featureVersion != null ? _featureVersion.hashCode() : 0);
        return result;
    }
    
    public String toString() {
    	// An empty feature prints only product, release and component, as in "P: R: C".
    	if("".equals(_feature)) {
    		return _product + ": " + _release + ": " + _component; 
    	} else {
        	// A feature starting with "OR" or "AND" prints alone. Any other feature prints in
        	// full: product P, release 1, component C, feature F and version 2 give "P@1: C: F@2".
        	if(_feature.startsWith("OR") || _feature.startsWith("AND") ) { 
        		return  _feature; 
        	} else  {
        		return _product + "@" + _release + ": " + _component + ": " + _feature	+ "@" + _featureVersion;
        	} 
    	}
    }

}
