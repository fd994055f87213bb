/*
 * Pairs a product with a release as the outer key of DependencyProductMap. Equality and hashing
 * both use the two strings, and null fields are allowed and equal to each other.
 */
package com.bea.cie.gpr.internal.services.dependency;

public class DependencyProductMapKey
{

    private String _product;
    private String _release;

    protected DependencyProductMapKey(String product, String release)
    {

        _product = product;
        _release = release;
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Comparing getClass means an instance of a subclass never equals an instance of this
        // class.
        if (o == null || getClass() != o.getClass()) return false;

        DependencyProductMapKey that = (DependencyProductMapKey) o;

        if (_product != null ? !_product.equals(that._product) : that._product != null) return false;
        if (_release != null ? !_release.equals(that._release) : that._release != null) return false;

        return true;
    }

    public int hashCode()
    {
        int result;
        result = (_product != null ? _product.hashCode() : 0);
        // Combines as 29 * hash(product) + hash(release), with a null field contributing 0.
        result = 29 * result + (_release != null ? _release.hashCode() : 0);
        return result;
    }
}
