/*
 * Declares the read-only queries on one product of a home: its descriptive fields, its default and
 * other JVMs, its components and its feature references, with lookups by id and version or by
 * status that declare IllegalArgumentException. ListRegistry uses only getName, getVersion,
 * getStatus, getProductDir and getComponents.
 */
package com.bea.cie.gpr.api;

import java.util.Calendar;

/**
 * Read-only view of a product of a home: its components, feature references, JVMs and install info.
 */
public interface ProductInfo {

    String getName();
    String getVersion(boolean bCompliantVersion);
    String getVersion();
    String getStatus();
    String getStartMenu();
    String getProgramGroup();
    String getProductDir();
    Calendar getInstallDate();
    JvmInfo getDefaultJVM();
    String getDefaultJavaHome();
    String getDefaultJavaVendor();
    String getDefaultJavaVersion();
    JvmInfo getJVMInfo(String jvmId, String jvmVersion) throws IllegalArgumentException;
    JvmInfo[] getJVMInfo(String status) throws IllegalArgumentException;
    JvmInfo[] getJVMInfo();
    ComponentInfo[] getComponents(String status) throws IllegalArgumentException;
    ComponentInfo[] getComponents();
    ComponentInfo getComponent(String componentId) throws IllegalArgumentException;
    FeatureRefInfo[] getFeatureRefs();
}
