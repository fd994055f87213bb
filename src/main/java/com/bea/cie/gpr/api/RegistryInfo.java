package com.bea.cie.gpr.api;

/**
 * RegistryInfo.
 */
public interface RegistryInfo {

    JvmInfo[] getJVMInfo();
    String[] getJavaHomes();
    ProductAliasInfo[] getProductAliasInfo();
    ProductInfo[] getProductInfo();
}
