package com.bea.cie.gpr.api;

import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.Properties;

/**
 * Read-only view of a product alias of a home: its products, install info and product properties.
 */
public interface ProductAliasInfo {

    String getName();
    String getVersion(boolean bCompliantVersion);
    String getVersion();
    String getStatus();
    String getStartMenu();
    String getProgramGroup();
    String getProductDir();
    Calendar getInstallDate();
    ProductInfo[] getProductInfo();
    ProductInfo getProductInfo(String productName, String productVersion) throws IllegalArgumentException;
    ProductInfo[] getProductInfo(String status) throws IllegalArgumentException;
    String getNodeManagerListenPort();
    Properties getProductProperties() throws FileNotFoundException;
}
