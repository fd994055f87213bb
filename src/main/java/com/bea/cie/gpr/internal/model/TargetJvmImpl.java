/*
 * Describes one JVM by its id, vendor, parsed version, default flag and size, and compares it with
 * other JVMs. Vendor checks ignore letter case. A version ordering is only given within the same
 * vendor. Equality and the hash rest on the id alone, so the mutable default flag and size can
 * change without affecting either.
 */
package com.bea.cie.gpr.internal.model;

import com.bea.cie.gpr.model.TargetJvm;
import com.bea.plateng.common.util.JdkVersion;

//Internal JVM implementation class.
public class TargetJvmImpl implements TargetJvm
{
    private String _jvmId;
    private String _jvmVendor;
    private boolean _isDefaultJvm;
    private JdkVersion _javaVersion;
    private long _size = 0;

    public TargetJvmImpl(String jvmId, String jvmVendor, String jvmVersion, boolean isDefaultJvm, long size)
    {
        this._jvmId      = jvmId;
        this._jvmVendor  = jvmVendor;
        // The version text is turned into a JdkVersion once, here, so that isHigherVersion can
        // compare versions rather than raw strings.
        this._javaVersion = new JdkVersion(jvmVersion);
        this._isDefaultJvm = isDefaultJvm;
        this._size       = size;
    }

    public String getJvmId()
    {
        return _jvmId;
    }

    public String getJvmVendor()
    {
        return _jvmVendor;
    }

    public JdkVersion getJvmVersion()
    {
        return _javaVersion;
    }

    public boolean isDefault()
    {
        return _isDefaultJvm;
    }

    public boolean isSameVendor(TargetJvm jvm)
    {
        boolean matchesVersionNo = false;

        if( jvm != null )
        {
            // Vendor names such as "Sun" and "SUN" count as the same vendor because case is
            // ignored.
            if( this.getJvmVendor().equalsIgnoreCase( jvm.getJvmVendor() ) )
            {
                matchesVersionNo = true;
            }
        }

        return matchesVersionNo;
    }

    public void setDefaultJvm(boolean defaultJvm)
    {
        // Since equals and hashCode ignore this flag, changing it leaves the object's place in a
        // hash-based collection intact.
        _isDefaultJvm = defaultJvm;
    }

    public boolean isHigherVersion(TargetJvm targetJvm)
    {
        // we don't have anything to compare, so this JVM is not a higher version
        if (targetJvm == null)
            return false;

        // no use in calculating the version if they aren't the same vendor,
        // so we return false.
        if (!getJvmVendor().equalsIgnoreCase(targetJvm.getJvmVendor()))
            return false;

        JdkVersion otherVersion = targetJvm.getJvmVersion();
        
        // This is reached only for a non-null JVM from the same vendor, so the answer is
        // JdkVersion.greaterThan applied to the two versions.
        return _javaVersion.greaterThan(otherVersion);
    }

    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        TargetJvmImpl targetJvm = (TargetJvmImpl)o;

        // Only the ids are compared, so two objects with the same id are equal even when vendor,
        // version, default flag or size differ; two null ids also count as equal.
        if (_jvmId != null ? !_jvmId.equals(targetJvm._jvmId) : targetJvm._jvmId != null)
        {
            return false;
        }

        return true;
    }

    public int hashCode()
    {
        // Hashes the id alone, with null giving 0, which matches the id-only equals.
        return (_jvmId != null ? _jvmId.hashCode() : 0);
    }
    
    public void setSize(long size)
    {
        _size = size;
    }
    
    public long getSize()
    {
        return _size;
    }
    
    public String toString()
    {
        // Size is not included in this text.
        return "jvmId: " + _jvmId +" jvmVendor: " + _jvmVendor + " javaVersion: " + _javaVersion + " isDefaultJvm: " + _isDefaultJvm;
    }
}
