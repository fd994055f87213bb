package com.bea.cie.gpr.internal.model.dao.gpr;

import com.bea.cie.gpr.model.dao.gpr.DirectoryType;

public class DirectoryTypeImpl
    implements DirectoryType {

    /**
     * Return the DirectoryType object for the given type.
     * @param type The directory type.
     * @return The object the resolves to the type.
     */
    /* package */ static DirectoryType getType(String type) {
        if (type != null) {
            if (type.equalsIgnoreCase("default")) {
                return (DEFAULT != null) ? DEFAULT : new DirectoryTypeImpl
                    ("default");
            }
            if (type.equalsIgnoreCase("shared")) {
                return (SHARED != null) ? SHARED : new DirectoryTypeImpl
                    ("shared");
            }
            if (type.equalsIgnoreCase("independent")) {
                return (INDEPENDENT != null) ? INDEPENDENT : new DirectoryTypeImpl
                    ("independent");
            }
            if (type.equalsIgnoreCase(HIDDEN_VALUE)) {
                return (HIDDEN != null) ? HIDDEN : new DirectoryTypeImpl
                    (HIDDEN_VALUE);
            }
            if (type.equalsIgnoreCase(FIXED_VALUE)) {
                return (FIXED != null) ? FIXED : new DirectoryTypeImpl
                    (FIXED_VALUE);
            }
            if (type.equalsIgnoreCase(NONE_VALUE)) {
                return (NONE != null) ? NONE : new DirectoryTypeImpl
                    (NONE_VALUE);
            }
        }
        throw new IllegalArgumentException
            ("Invalid directory type specified: " + type);
    }
    
    /**
     * Get the internal type value.
     *
     * @return The type of directory.
     */
    public String getValue() { return _type; }
    
    /**
     * Returns true if the directory type is the "default" type.
     * @return true if the directory type is the "default" type.
     */
    public boolean isDefault() { 
        return DEFAULT.equals(this); 
    }
    
    /**
     * Returns true if the directory type is the "shared" type.
     * @return true if the directory type is the "shared" type.
     */
    public boolean isShared() { 
        return SHARED.equals(this); 
    }
    
    /**
     * Returns true if the directory type is the "independent" type.
     * @return true if the directory type is the "independent" type.
     */
    public boolean isIndependent() { 
        return INDEPENDENT.equals(this); 
    }

    /**
     * Returns true if the directory type is the "hidden" type.
     * @return true if the directory type is the "hidden" type.
     */
    public boolean isHidden() { 
        return HIDDEN.equals(this); 
    }

    /**
     * Returns true if the directory type is the "fixed" type.
     * @return true if the directory type is the "fixed" type.
     */
    public boolean isFixed() { 
        return FIXED.equals(this); 
    }

    /**
     * Returns true if the directory type is the "none" type.
     * @return true if the directory type is the "none" type.
     */
    public boolean isNone() { 
        return NONE.equals(this); 
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final DirectoryTypeImpl that = (DirectoryTypeImpl) o;
        if (_type != null ? !_type.equals(that._type) : that._type != null) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return (_type != null ? _type.hashCode() : 0);
    }

    public String toString() {
        return _type;
    }

    /**
     * Create an instance of the DirectoryType class using the given value.
     */
    private DirectoryTypeImpl(String type) {
        _type = type;
    }

    /* Field to hold the internal representation of the directory type. */
    private String _type;

    /* The value for the "hidden" DirectoryType object. */
    public static String HIDDEN_VALUE = "hidden";

    /* The "hidden" DirectoryType object. */
    public static DirectoryType HIDDEN = getType(HIDDEN_VALUE);

    /* The value for the "fixed" DirectoryType object. */
    public static String FIXED_VALUE = "fixed";

    /* The "fixed" DirectoryType object. */
    public static DirectoryType FIXED = getType(FIXED_VALUE);

    /* The value for the "none" DirectoryType object. */
    public static String NONE_VALUE = "none";

    /* The "none" DirectoryType object. */
    public static DirectoryType NONE = getType(NONE_VALUE);
}
