package com.bea.cie.gpr.api;

import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.Properties;

/**
 * ProductAliasInfo.
 */
public interface ProductAliasInfo {

    String getName();
    String getVersion();
    String getVersion(boolean bCompliantVersion);
    String getStatus();
    String getStartMenu();
    String getProgramGroup();
    String getProductDir();
    Calendar getInstallDate();
    ProductInfo[] getProductInfo();
    String getNodeManagerListenPort();
    Properties getProductProperties() throws FileNotFoundException;
}
