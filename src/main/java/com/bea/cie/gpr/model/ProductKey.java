/*
 * Pairs a product id and version as a value that is fixed after construction and compared field by
 * field, so it can serve as a hash map key.
 */
package com.bea.cie.gpr.model;

/**
 * Identifies a product by id and version, as a map key.
 */
public class ProductKey {
    private String _id;
    private String _version;

    public ProductKey(String id, String version) {
        _id = id;
        _version = version;
    }

    public String getId() {
        return _id;
    }

    public String getVersion() {
        return _version;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProductKey)) {
            return false;
        }
        ProductKey key = (ProductKey) o;
        // Two keys are equal only when both ids and both versions match, with two nulls counting
        // as a match.
        return (_id == null ? key._id == null : _id.equals(key._id))
            && (_version == null ? key._version == null : _version.equals(key._version));
    }

    public int hashCode() {
        // Computes the id hash times 31 plus the version hash, using 0 for a null, so keys that
        // are equal hash alike; for example, a key with a null id and a null version hashes to 0.
        return (_id == null ? 0 : _id.hashCode()) * 31 + (_version == null ? 0 : _version.hashCode());
    }

    public String toString() {
        // A null field prints as "null", so new ProductKey(null, "1.0") prints "null 1.0".
        return _id + " " + _version;
    }
}
