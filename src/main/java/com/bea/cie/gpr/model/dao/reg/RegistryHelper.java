/*
 * Declares the queries and changes made on a home's registry. These cover finding aliases,
 * products, JVMs and components, listing what is installed or available, working out upgrades and
 * downgrades, and mapping selected archives to components or products. They also take module and
 * media information from a temporary install. Every method is abstract: getHelper returns the
 * object DelegationService holds for this class under "Helper", and all calls run there. Most
 * lookups take the Registry as their first argument, and results come back as raw Lists, Maps and
 * Collections.
 */
package com.bea.cie.gpr.model.dao.reg;

import com.bea.cie.gpr.api.Module;
import com.bea.cie.gpr.model.HomeTarget;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.gpr.Dependency;
import com.bea.cie.gpr.services.delegation.DelegationService;
import com.bea.plateng.common.Version;

import java.io.File;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * RegistryHelper: its implementation is found through DelegationService.
 */
public abstract class RegistryHelper {

    public static RegistryHelper getHelper() {
        // Each call asks DelegationService again, and a returned object of another type makes the
        // cast throw ClassCastException.
        return (RegistryHelper) DelegationService.getService().getDelegate(RegistryHelper.class, "Helper");
    }

    public abstract ProductAlias getProductAlias(Registry registry, String aliasId, String aliasVersion);
    /**
     * This lookup pairs with getProductAlias above but declares RegistryException, which callers
     * must catch or pass on; the plain lookup declares none.
     */
    public abstract ProductAlias locateProductAlias(Registry registry, String aliasId, String aliasVersion) throws RegistryException;
    public abstract Map getProductMap(Registry registry, String aliasId, String aliasVersion);
    public abstract Map getProductMap(Registry registry, ProductAlias alias);
    public abstract Product getProduct(Registry registry, String id, String release);
    /**
     * Unlike GlobalRegistryHelper.getJvm, which takes only an id, a lookup in a home registry also
     * takes a platform and an architecture.
     */
    public abstract Jvm getJvm(Registry registry, String id, String platform, String arch);
    public abstract List getJvmArchives(Jvm jvm, String platId, String archId);
    public abstract InstallInfo getInstallInfo(String installDir, Calendar installDate, String startMenu, String programGroup);
    /**
     * There are two directory queries: one for a Product, and one for any Installable, an
     * interface that Product, ProductAlias and Jvm all implement.
     */
    public abstract File getProductInstallationDir(Product product);
    public abstract File getInstallationDir(Installable inst);
    public abstract Component getComponent(Product product, String compId);
    public abstract List getProductsWithSameId(Registry registry, String id);
    public abstract List getInstalledProductsWithSameId(Registry registry, String id);
    /**
     * The version-based lookups take a Version object rather than a string, so callers must build
     * a Version first.
     */
    public abstract Product getInstalledProductWithSameVersion(Registry registry, String id, Version version);
    public abstract List getInstalledProductAliasesWithSameId(Registry registry, String id);
    public abstract ProductAlias getInstalledProductAliasWithSameVersion(Registry registry, String id, Version version);
    public abstract boolean getPreviousVersionOfProductExists(Registry registry, Product product);
    public abstract Product getProductFromProductAlias(Registry registry, ProductAlias alias, String productId);
    public abstract ProductAlias getGAProductAlias(Registry registry, ProductAlias currentAlias);
    public abstract boolean canUpgradeInstalledProduct(Registry registry, Product product);
    public abstract Product getUpgradableInstalledProduct(Registry registry, Product product);
    public abstract Product getDowngradableProduct(Registry registry, Product productToDowngrade);
    /**
     * getAvailableProducts by alias id and version declares RegistryException, while the overload
     * that takes a ProductAlias the caller already holds does not.
     */
    public abstract List getAvailableProducts(Registry registry, String aliasId, String aliasVersion) throws RegistryException;
    public abstract List getAvailableProducts(Registry registry, ProductAlias productAlias);
    public abstract Map getSelectedProductToComponentsMap(Registry registry, String aliasId, String release) throws RegistryException;
    /**
     * Each archive base-name map has an overload that also takes a target Product; all four of
     * them, and the component map above, declare RegistryException.
     */
    public abstract Map getSelectedArchiveBaseNameToComponentMap(Registry registry, String aliasId, String release) throws RegistryException;
    public abstract Map getSelectedArchiveBaseNameToComponentMap(Registry registry, String aliasId, String release, Product targetProduct) throws RegistryException;
    public abstract Map getSelectedArchiveBaseNameToProductMap(Registry registry, String aliasId, String release) throws RegistryException;
    public abstract Map getSelectedArchiveBaseNameToProductMap(Registry registry, String aliasId, String release, Product targetProduct) throws RegistryException;
    public abstract List getInstalledJvms(Registry registry);
    public abstract Collection getReferencedComponents(Registry registry, Dependency dependency) throws RegistryException;
    public abstract List getProductAliasesWithProduct(Registry registry, String productID);
    public abstract List getProductAliasesWithProduct(Registry registry, Product product);
    public abstract List getProductsForProductDir(Registry registry, File prod_dir);
    public abstract List getProductAliasesForProductDir(Registry registry, File prod_dir);
    public abstract String[] getInstalledCurrentProductInfo(Registry registry, String productDir);
    /**
     * The default-JVM queries return the Jvm itself from either a product directory or a Product,
     * and return the vendor, home and version as single strings. Each one is narrowed by platform
     * and architecture.
     */
    public abstract Jvm getInstalledDefaultJvm(Registry registry, String productDir, String platform, String arch);
    public abstract Jvm getInstalledDefaultJvm(Registry registry, Product product, String platform, String arch);
    public abstract String getInstalledDefaultJvmVendor(Registry registry, String productDir, String platform, String arch);
    public abstract String getInstalledDefaultJvmHome(Registry registry, Product product, String platform, String arch);
    public abstract String getInstalledDefaultJvmVersion(Registry registry, Product product, String platform, String arch);
    public abstract List getAvailableComponents(Product product);
    public abstract List getInstalledProductAliases(Registry registry);
    public abstract ProductAlias getLatestProductAliasUpgrade(ProductAlias installedAlias, Registry registry);
    public abstract ProductAlias getLastProductAliasDowngrade(ProductAlias installedAlias, Registry registry);
    public abstract List getInstalledProducts(Registry registry, ProductAlias alias);
    public abstract Map getInstalledProductsMap(Registry registry, ProductAlias alias);
    public abstract List getInstalledComponents(Product product);
    public abstract Map getFeatureSelectedCacheMap(HomeTarget target);
    /**
     * getUpgradedModules and getUpgradableDeltaExtendedFeatureMedia both take a HomeTarget, a
     * temporary install directory and GPR and LPR file names, and both declare RegistryException;
     * the second also takes a platform and an architecture.
     */
    public abstract Module[] getUpgradedModules(HomeTarget homeTarget, String tempInstallDir, String gprFile, String lprFile) throws RegistryException;
    public abstract void fixAvailableFlags(Registry registry);
    public abstract List getUpgradableDeltaExtendedFeatureMedia(HomeTarget homeTarget, String tempInstallDir, String gprFile, String lprFile, String platform, String arch) throws RegistryException;
    /**
     * The two uninstall queries return raw Collections rather than Lists, so callers cannot count
     * on ordering or index access.
     */
    public abstract Collection getRemainingProductsAfterUninstall(Registry registry, ProductAlias alias);
    public abstract Collection getAliasesToUninstall(Registry registry);
}
