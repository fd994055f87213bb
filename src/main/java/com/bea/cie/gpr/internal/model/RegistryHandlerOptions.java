/*
 * Holds two flags, both true by default, that choose whether legacy transformation applies on load
 * and on save. Each setter returns the same object, so a caller can chain calls starting from
 * getInstance(). Equality and the hash are both based on the two flags.
 */
package com.bea.cie.gpr.internal.model;

public class RegistryHandlerOptions
{
    public static RegistryHandlerOptions getInstance()
    {
        // Each call builds a new object rather than handing out a shared one, so changing one
        // caller's flags never affects another's.
        return new RegistryHandlerOptions();
    }

    //--------------------------------------------------------- Member Variables

    private boolean _transformLegacyOnLoad = true;
    private boolean _transformLegacyOnSave = true;

    //--------------------------------------------------------- Constructors

    private RegistryHandlerOptions() { }

    //--------------------------------------------------------- Properties

    public RegistryHandlerOptions setTransformLegacyOnLoad(boolean transformLegacy)
    {
        _transformLegacyOnLoad = transformLegacy;
        // Returning this lets calls chain, as in
        // getInstance().setTransformLegacyOnLoad(false).setTransformLegacyOnSave(false).
        return this;
    }

    public boolean getTransformLegacyOnLoad()
    {
        return _transformLegacyOnLoad;
    }

    public RegistryHandlerOptions setTransformLegacyOnSave(boolean transformLegacy)
    {
        _transformLegacyOnSave = transformLegacy;
        return this;
    }

    public boolean getTransformLegacyOnSave()
    {
        return _transformLegacyOnSave;
    }

    //--------------------------------------------------------- Public Methods

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RegistryHandlerOptions that = (RegistryHandlerOptions)o;

        if (_transformLegacyOnLoad != that._transformLegacyOnLoad) return false;
        if (_transformLegacyOnSave != that._transformLegacyOnSave) return false;

        return true;
    }

    public int hashCode()
    {
        int result;
        result = (_transformLegacyOnLoad ? 1 : 0);
        // The four flag combinations give distinct hashes: both false is 0, only save is 1, only
        // load is 29*1+0 = 29, and both true is 30.
        result = 29 * result + (_transformLegacyOnSave ? 1 : 0);
        return result;
    }
}
