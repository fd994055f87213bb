/*
 * Wraps an index into the NAMES table and exposes the name at that index as its value. The text
 * form, equality and hash are all derived from that name.
 */
package com.bea.cie.gpr.internal.model;

import com.bea.cie.gpr.model.TargetMode;

public class TargetModeImpl
    implements TargetMode
{
    //--------------------------------------------------------- Member Variables

    private int _index;

    //--------------------------------------------------------- Constructors

    TargetModeImpl(int index)
    {
        // The index is not range-checked here; an index outside NAMES makes value(), and with it
        // toString, equals and hashCode, throw ArrayIndexOutOfBoundsException.
        _index = index;
    }

    //--------------------------------------------------------- TargetMode Implementation

    public String value()
    {
        return NAMES[_index];
    }

    public int getIndex()
    {
        return _index;
    }

    //--------------------------------------------------------- Public Methods
    
    public String toString()
    {
        return value();
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TargetMode mode = (TargetMode)o;

        String value = value();
        // Equality compares names, not indexes, so two objects with different indexes whose NAMES
        // entries are equal strings count as equal.
        if (value != null ? !value.equals(mode.value()) : mode.value() != null)
        {
            return false;
        }

        return true;
    }
    
    public int hashCode()
    {
        String value = value();
        return (value != null ? value.hashCode() : 0);
    }
}
