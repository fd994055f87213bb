/*
 * Declares the read-only queries on a home's registry, which ListRegistry obtains from
 * RegistryInfoFactory. Each kind of entry (JVM, product alias, product) can be listed whole,
 * filtered by status, or looked up by id and version.
 */
package com.bea.cie.gpr.api;

/**
 * Read-only view of a home's registry: its product aliases, products and JVMs.
 */
public interface RegistryInfo {

    JvmInfo[] getJVMInfo(String Status) throws IllegalArgumentException;
    JvmInfo[] getJVMInfo();
    JvmInfo getJVMInfo(String JVMid, String JVMversion) throws IllegalArgumentException;
    String[] getJavaHomes();
    ProductAliasInfo[] getProductAliasInfo(String status) throws IllegalArgumentException;
    ProductAliasInfo[] getProductAliasInfo();
    ProductAliasInfo getProductAliasInfo(String productAliasName, String productAliasVersion) throws IllegalArgumentException;
    ProductInfo[] getProductInfo();
    ProductInfo getProductInfo(String productName, String productVersion) throws IllegalArgumentException;
    ProductInfo[] getProductInfo(String status) throws IllegalArgumentException;
}
