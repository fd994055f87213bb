/*
 * Declares a JVM eligible for a product, with its id, vendor and JDK version, a default flag that
 * callers set, a size, and vendor and version comparisons against another TargetJvm.
 */
package com.bea.cie.gpr.model;

import com.bea.plateng.common.util.JdkVersion;

/**
 * A JVM eligible for a product.
 */
public interface TargetJvm {

    String getJvmId();
    String getJvmVendor();
    JdkVersion getJvmVersion();
    boolean isDefault();
    boolean isSameVendor(TargetJvm jvm);
    void setDefaultJvm(boolean defaultJvm);
    boolean isHigherVersion(TargetJvm targetJvm);
    void setSize(long size);
    long getSize();
}
