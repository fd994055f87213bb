/*
 * Represents a validation error as an integer code that indexes a fixed table of descriptions,
 * with a separate list of message arguments. Equality and hashing look only at the code, so two
 * errors with the same code but different arguments are equal.
 */
package com.bea.cie.gpr.internal.model;

import com.bea.cie.gpr.model.ValidateError;

import java.util.ArrayList;
import java.util.List;

public class ValidateErrorImpl
    implements ValidateError
{
    //--------------------------------------------------------- Member Variables

    String [] DESCRIPTIONS = 
    {
        "correct",//0
        "not supported",//1
        "not installed",//2
        "dir not found",
        "installed version != target version",
        "all components are installed",
        "target version <= installed version",
        "some components are not rollable",
        "no target to rollback",
        "no backup to rollback",
        "required product not installed",
        "registry not writable",
        "invalid mode",
        "shared product can't be uninstalled",
        "shared product can't be upgraded",
        "shared product can't be rolled back"
    }; 
    
    private int _index;
    private List _descriptions = new ArrayList();

    //--------------------------------------------------------- Constructors

    ValidateErrorImpl(int index)
    {
        _index = index;
    }

    //--------------------------------------------------------- ValidateError Implementation

    public int getIndex()
    {
        return _index;
    }

    public String getDescription()
    {
        // The index must be from 0 to 15; for example, 3 gives "dir not found". Any other value
        // throws ArrayIndexOutOfBoundsException.
        return DESCRIPTIONS[_index];
    }

    //--------------------------------------------------------- Public Methods
    
    public String toString()
    {
        return getDescription();
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ValidateErrorImpl that = (ValidateErrorImpl)o;

        // Message arguments play no part in equality, which keeps this consistent with hashCode.
        if (_index != that._index) return false;

        return true;
    }

    public int hashCode()
    {
        return _index;
    }

    public void resetMessageArguments()
    {
        // Replaces the list, which drops every argument added so far.
        _descriptions = new ArrayList();
    }

    public void addMessageArgument(Object desc )
    {
        if (_descriptions == null)
        {
            resetMessageArguments();
        }
        _descriptions.add(desc);
    }

    public Object[] getMessageArguments()
    {
        // Returns an array in the order the arguments were added, or an empty array if none were
        // added.
        return _descriptions.toArray();
    }
}
