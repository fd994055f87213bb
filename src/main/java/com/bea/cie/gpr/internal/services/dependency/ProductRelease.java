package com.bea.cie.gpr.internal.services.dependency;

/**
 * A POJO that contains product id and release.
 *
 */
public class ProductRelease {
    private String _product;
    private String _release;

    public ProductRelease(String product, String release) {
        _product = product;
        _release = release;
    }

    public String getProduct() {

        return _product;
    }

    public String getRelease() {
        return _release;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final ProductRelease that = (ProductRelease) o;

        if (_product != null ? !_product.equals(that._product) : that._product != null) return false;
        if (_release != null ? !_release.equals(that._release) : that._release != null) return false;

        return true;
    }

    public int hashCode() {
        int result;
        result = (_product != null ? _product.hashCode() : 0);
        result = 29 * result + (_release != null ? _release.hashCode() : 0);
        return result;
    }

    /**
     * Determine whether the the input product and release match to this object.
     * @return <code>true</code> if the input product and release match this object,
     *         otherwise <code>false</code>.
     */
    protected boolean matches(String prod, String rel, boolean isProdRegExp, boolean isRelRegExp) {
        boolean match = isProdRegExp ? this._product.matches(prod) : this._product.equals(prod);
        if (!match)
            return false; // don't check release.

        return isRelRegExp ? this._release.matches(rel) : this._release.equals(rel);
    }

    public String toString() {
        return "Product: " + _product + " release: " + _release;
    }

}
