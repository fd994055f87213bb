/*
 * Answers queries over a product Registry by scanning its lists of aliases, products, components
 * and JVMs in order, and builds install and uninstall plans from the status, available and
 * selected flags on those objects. A single lazily created instance is handed out by getHelper and
 * getHelperInternal, and the methods keep no state of their own between calls. Many methods build
 * on one another: getProductAlias and getProduct resolve the references that getProductMap turns
 * into an ordered map, and the installed, available, selected, upgrade and uninstall queries all
 * work from that map. Release and version strings are compared through Version, mostly by
 * requiring equal major and minor numbers and then ordering by isEarlier, isLater or build. The
 * module and extended-feature media methods read a GPR and LPR, build a target registry from them,
 * collect what the selected components would bring, and then subtract what the home registry
 * already has installed.
 */
package com.bea.cie.gpr.internal.model.dao.reg;

import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.gpr.api.Module;
import com.bea.cie.gpr.feature.FeatureCatalog;
import com.bea.cie.gpr.feature.ProductFeature;
import com.bea.cie.gpr.internal.feature.DelegateFeatureCatalogFactory;
import com.bea.cie.gpr.internal.feature.ProductFeatureImpl;
import com.bea.cie.gpr.internal.model.DelegateArchiveHelper;
import com.bea.cie.gpr.internal.model.DelegateGprModelHelper;
import com.bea.cie.gpr.internal.model.HomeTargetImpl;
import com.bea.cie.gpr.internal.model.ProductTargetImpl;
import com.bea.cie.gpr.internal.model.RegistryHandlerImpl;
import com.bea.cie.gpr.internal.model.dao.ftr.FeatureDefinitionExtImpl;
import com.bea.cie.gpr.internal.model.dao.gpr.DelegateGlobalRegistryFactory;
import com.bea.cie.gpr.internal.model.dao.lpr.DelegateLocalRegistryFactory;
import com.bea.cie.gpr.model.HomeTarget;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.gpr.Arch;
import com.bea.cie.gpr.model.dao.gpr.Dependency;
import com.bea.cie.gpr.model.dao.gpr.FeatureRef;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistry;
import com.bea.cie.gpr.model.dao.gpr.Include;
import com.bea.cie.gpr.model.dao.gpr.JvmRef;
import com.bea.cie.gpr.model.dao.gpr.Platform;
import com.bea.cie.gpr.model.dao.gpr.ProductRef;
import com.bea.cie.gpr.model.dao.gpr.Upgrades;
import com.bea.cie.gpr.model.dao.lpr.LocalRegistry;
import com.bea.cie.gpr.model.dao.reg.Component;
import com.bea.cie.gpr.model.dao.reg.InstallInfo;
import com.bea.cie.gpr.model.dao.reg.Installable;
import com.bea.cie.gpr.model.dao.reg.Jvm;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.ProductAlias;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.model.dao.reg.RegistryHelper;
import com.bea.cie.gpr.model.dao.reg.Status;
import com.bea.plateng.common.Version;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each finder returns null or an empty collection when nothing matches, except where it throws on
 * a product reference that names no product.
 */
public class DelegateRegistryHelper extends RegistryHelper
{
    public static RegistryHelper getHelper()
    {
        // Returns the same shared instance as getHelperInternal, typed as the base RegistryHelper.
        return getHelperInternal();
    }

    public static DelegateRegistryHelper getHelperInternal()
    {
        // The instance is built on the first call and reused on every later call. The private
        // constructor leaves this method as the only way to get one.
        if (_helper == null)
            _helper = new DelegateRegistryHelper();

        return _helper;
    }

    /**
     * Exact match on both id and version strings. A null or empty id or version skips the scan and
     * returns null rather than throwing.
     */
    public ProductAlias getProductAlias(Registry registry, String aliasId, String aliasVersion)
    {
        ProductAlias result = null;

        if (aliasId != null && aliasId.length() > 0 && aliasVersion != null && aliasVersion.length() > 0)
        {
            List aliases = registry.getProductAliases();

            for (int x=0; x < aliases.size(); x++)
            {
                ProductAlias alias = (ProductAlias)aliases.get(x);
                // The first alias in registry order wins, so if two aliases share id and version
                // the later one is never returned.
                if (aliasId.equals(alias.getId()) && aliasVersion.equals(alias.getVersion()))
                {
                    result = alias;
                    break;
                }
            }
        }

        return result;
    }


    /**
     * Same lookup as getProductAlias, but a miss becomes a RegistryException naming the id and
     * version.
     */
    public ProductAlias locateProductAlias(Registry registry, String aliasId, String aliasVersion)
        throws RegistryException
    {
        ProductAlias productAlias = getProductAlias(registry, aliasId, aliasVersion);
        if (productAlias == null)
            throw new RegistryException("Unable to locate ProductAlias for "+aliasId+" "+aliasVersion);
        return productAlias;
    }



    /**
     * Resolves the alias first, so an unknown id and version pair yields an empty map rather than
     * an exception.
     */
    public Map getProductMap(Registry registry, String aliasId, String aliasVersion)
    {
        return getProductMap(registry, getProductAlias(registry, aliasId, aliasVersion));
    }

    /**
     * Maps each ProductRef of the alias to the Product it names, keyed by the ref rather than the
     * product so callers keep the release the alias asked for.
     */
    public Map getProductMap(Registry registry, ProductAlias alias)
    {
        // LinkedHashMap keeps the order of the alias's product refs, which callers such as
        // getProductFromProductAlias and getAvailableProducts rely on when they take the first
        // match.
        Map releases = new LinkedHashMap();

        if (alias != null)
        {
            List refs = alias.getProductRefs();

            for (int x=0; x < refs.size(); x++)
            {
                ProductRef ref = (ProductRef)refs.get(x);
                Product product = getProduct(registry, ref.getProduct(), ref.getRelease());
                // A ref whose product and release pair is not in the registry is treated as a
                // broken registry and aborts the whole map with an unchecked exception, so callers
                // get no partial result.
                if (product == null)
                {
                    throw new IllegalArgumentException("Invalid product-ref! Unable to locate product="+ref.getProduct()+" release="+ref.getRelease());
                }
                else
                {
                    releases.put(ref, product);
                }
            }

        }

        return releases;
    }


    /**
     * Exact match on id and release. Null or empty arguments return null without scanning.
     */
    public Product getProduct(Registry registry, String id, String release)
    {
        Product result = null;

        if (id != null && id.length() > 0 && release != null && release.length() > 0)
        {
            List products = registry.getProducts();

            for (int x=0; x < products.size(); x++)
            {
                Product gprod = (Product) products.get(x);
                if (id.equals(gprod.getId()) && release.equals(gprod.getRelease()))
                {
                    result = gprod;
                    break;
                }
            }
        }

        return result;
    }


    /**
     * Matches a JVM by id, then requires that one of its Arch entries has the requested arch id
     * and that this same arch lists the requested platform. A platform listed only under a
     * different arch does not count.
     */
    public Jvm getJvm(Registry registry, String id, String platform, String arch)
    {
        Jvm result = null;

        if (id != null && id.length() > 0 && platform != null && platform.length() > 0 && arch != null && arch.length() > 0)
        {
            List jvms = registry.getJvms();

            findloop: for (int x=0; x < jvms.size(); x++)
            {
                Jvm jvm = (Jvm) jvms.get(x);

                if (id.equals(jvm.getId()))
                {
                    for (Iterator ait = jvm.getArchs().iterator(); ait.hasNext();)
                    {
                        Arch ar = (Arch) ait.next();

                        if (arch.equals(ar.getId()))
                        {
                            for (Iterator pit = ar.getPlatforms().iterator(); pit.hasNext();)
                            {
                                Platform p = (Platform) pit.next();
                                if (platform.equals(p.getId()))
                                {
                                    result = jvm;
                                    // The labelled break leaves all three loops at once, so the
                                    // first JVM in registry order that satisfies id, arch and
                                    // platform is returned.
                                    break findloop;
                                }
                            }
                        }
                    }
                }

            }
        }

        return result;
    }

    /**
     * Gathers archives from every Arch entry with the given id and every Platform under it with
     * the given id, so duplicate arch or platform entries add their archives together. The jvm
     * itself must be non-null.
     */
    public List getJvmArchives(Jvm jvm, String platId, String archId)
    {
        List archives = new ArrayList();

        // A null or empty platform or arch id returns an empty list instead of matching nothing by
        // accident.
        if (platId != null && platId.length() > 0 && archId != null && archId.length() > 0)
        {
            List archs = jvm.getArchs();

            for (int x=0; x < archs.size(); x++)
            {
                Arch arch = (Arch) archs.get(x);
                if (archId.equals(arch.getId()))
                {
                    List platforms = arch.getPlatforms();
                    for (int y=0; y < platforms.size(); y++)
                    {
                        Platform platform = (Platform) platforms.get(y);

                        if (platId.equals(platform.getId()))
                            archives.addAll(platform.getArchives());
                    }
                }
            }
        }

        return archives;
    }

    public InstallInfo getInstallInfo(String installDir, Calendar installDate, String startMenu, String programGroup)
    {
        // The object comes from the registry factory as a wrapper named "install-info" backed by
        // InstallInfoImpl, and the four values are then set on it.
        InstallInfo info = (InstallInfo) DelegateRegistryFactory.getFactoryInternal().createWrapperObject("install-info",
            InstallInfoImpl.class );
        info.setInstallDir(installDir);
        info.setInstallDate(installDate);
        info.setStartMenu(startMenu);
        info.setProgramGroup(programGroup);
        return info;
    }

    public File getProductInstallationDir(Product product)
    {
        return getInstallationDir(product);
    }


    /**
     * Returns null when the installable, its install info or its install dir is missing, or when
     * the dir is only whitespace. The File is built from the untrimmed string.
     */
    public File getInstallationDir(Installable inst)
    {
        InstallInfo info = inst == null ? null : inst.getInstallInfo();
        String dir = info == null ? null : info.getInstallDir();
        return dir == null || dir.trim().length() == 0 ? null : new File(dir);
    }


    /**
     * compId is dereferenced before any comparison, so it must not be null; the first component
     * with that id wins.
     */
    public Component getComponent(Product product, String compId)
    {
        List comps = product.getComponents();
        Iterator it = comps.iterator();
        while (it.hasNext())
        {
            Component comp = (Component) it.next();
            if (compId.equals(comp.getId()))
                return comp;
        }

        return null;
    }


    /**
     * Collects every product with the id, across all releases and regardless of status, in
     * registry order. id must not be null.
     */
    public List getProductsWithSameId(Registry registry, String id)
    {
        List matchedProducts = new ArrayList();

        List products = registry.getProducts();

        for (int x=0; x < products.size(); x++)
        {
            Product product = (Product)products.get(x);

            if (id.equals(product.getId()))
                matchedProducts.add(product);

        }


        return matchedProducts;
    }

    /**
     * Returns the installed products with the given id sorted newest release first.
     */
    public List getInstalledProductsWithSameId(Registry registry, String id)
    {

         // The comparator puts later releases first. Two products whose releases compare neither
         // earlier nor later count as equal, so the TreeSet keeps only the first of them.
         TreeSet installedProducts = new TreeSet(new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                Version v1 = new Version(((Product)o1).getRelease());
                Version v2 = new Version(((Product)o2).getRelease());

                // Reversed on purpose: an earlier v1 sorts after v2, giving descending order.
                if(v1.isEarlier(v2))
                    return 1;
                else if(v1.isLater(v2))
                    return -1;

                return 0;
            }
        });

        List products = registry.getProducts();

        for (int x=0; x < products.size(); x++)
        {
            Product product = (Product)products.get(x);

            if (id.equals(product.getId()) && Status.installed.equals(product.getStatus()))
                installedProducts.add(product);

        }

        // Copying into an ArrayList fixes the descending order for callers that index into the
        // result.
        return new ArrayList(installedProducts);
    }


    /**
     * Walks installed releases newest first, so the result is the highest installed release in the
     * same major and minor line as version. For version 10.3 with installed releases 10.3.2 and
     * 10.3.1, it returns the 10.3.2 product.
     */
    public Product getInstalledProductWithSameVersion(Registry registry, String id, Version version)
    {
        Product product = null;

        List installedProducts = getInstalledProductsWithSameId(registry, id);

        for (int x=0; x < installedProducts.size(); x++)
        {
            product = (Product)installedProducts.get(x);

            Version v = new Version(product.getRelease());
            // Only major and minor are compared; later parts of the version do not affect the
            // match.
            if(v.getMajor() == version.getMajor() && v.getMinor() == version.getMinor())
                return product;
        }


        return null;
    }

    public List getInstalledProductAliasesWithSameId(Registry registry, String id)
    {

        List installedAliases = new ArrayList();

        List aliases = registry.getProductAliases();

        for (int x=0; x < aliases.size(); x++)
        {
            ProductAlias alias = (ProductAlias)aliases.get(x);

            if (id.equals(alias.getId()) && Status.installed.equals(alias.getStatus()))
                installedAliases.add(alias);

        }

        return installedAliases;
    }

    public ProductAlias getInstalledProductAliasWithSameVersion(Registry registry, String id, Version version)
    {
        ProductAlias alias = null;

        List installedAliases = getInstalledProductAliasesWithSameId(registry, id);

        for (int x=0; x < installedAliases.size(); x++)
        {
            alias = (ProductAlias)installedAliases.get(x);

            Version v = new Version(alias.getVersion());
            if(v.getMajor() == version.getMajor() && v.getMinor() == version.getMinor())
                return alias;
        }


        return null;
    }

    /**
     * True when some installed alias contains a product with the same id, the same major and
     * minor, and a strictly earlier release than the given product.
     */
    public boolean getPreviousVersionOfProductExists(Registry registry, Product product)
    {
        String id = product.getId();
        Version version = new Version( product.getRelease() );

        // Aliases are found by product id alone, so aliases pointing at any release of the product
        // are examined.
        List aliases = getProductAliasesWithProduct(registry, id);

        for (Iterator ait = aliases.iterator(); ait.hasNext();)
        {
            ProductAlias alias = (ProductAlias) ait.next();
            // Status is compared by identity, so this depends on Status.installed being the single
            // shared instance.
            if (alias.getStatus() == Status.installed)
            {
                // getProductMap throws IllegalArgumentException if an installed alias holds a
                // dangling product ref.
                Map products = getProductMap(registry, alias);

                for (Iterator pit = products.values().iterator(); pit.hasNext();)
                {
                    Product prod = (Product) pit.next();

                    Version ver = new Version(prod.getRelease());

                    // The same major and minor check plus isEarlier excludes the product itself
                    // and any newer release.
                    if(id.equals(prod.getId()) && version.getMajor() == ver.getMajor()
                       && version.getMinor() == ver.getMinor() && ver.isEarlier(version))
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the first product in the alias's ref order whose id matches, ignoring the release. A
     * null alias or productId gives null.
     */
    public Product getProductFromProductAlias(Registry registry, ProductAlias alias, String productId)
    {
        if(alias != null && productId != null)
        {

            Map products = getProductMap( registry, alias );

            for (Iterator pit = products.values().iterator(); pit.hasNext();)
            {
                Product prod = (Product) pit.next();
                if(productId.equals(prod.getId()))
                    return prod;
            }
        }

        return null;
    }

    /**
     * Finds the earliest alias with the same id and the same major and minor as currentAlias that
     * is earlier than it. It returns null when currentAlias is already the earliest in its line or
     * either argument is null.
     */
    public ProductAlias getGAProductAlias(Registry registry, ProductAlias currentAlias)
    {
        ProductAlias gaAlias = null;

        if(registry != null && currentAlias != null)
        {
            List aliases = registry.getProductAliases();

            // The threshold starts at the current version and drops to each earlier alias found,
            // so the final pick is the minimum regardless of list order.
            Version gaAliasVersion = new Version(currentAlias.getVersion());

            for (Iterator it = aliases.iterator(); it.hasNext();)
            {
                ProductAlias alias = (ProductAlias) it.next();

                if(alias.getId().equals(currentAlias.getId()))
                {
                    Version v = new Version(alias.getVersion());

                    // For a current alias 10.3.2 and a list holding 10.3.1, 10.3.0 and 10.2.5, the
                    // loop takes 10.3.1 and then 10.3.0, and skips 10.2.5 because its minor
                    // differs, so 10.3.0 is returned.
                    if(v.getMajor() == gaAliasVersion.getMajor() && v.getMinor() == gaAliasVersion.getMinor() && v.isEarlier(gaAliasVersion))
                    {
                        gaAlias = alias;
                        gaAliasVersion = new Version(alias.getVersion());
                    }
                }
            }
        }

        return gaAlias;
    }

    /**
     * True when getUpgradableInstalledProduct finds an installed product this product can upgrade.
     */
    public boolean canUpgradeInstalledProduct(Registry registry, Product product)
    {
        return getUpgradableInstalledProduct(registry, product) != null;
    }

    /**
     * Tries the product's explicit upgrade declarations first and, only if none match, falls back
     * to an installed release of the same major and minor line.
     */
    public Product getUpgradableInstalledProduct(Registry registry, Product product)
    {
        List upgrades = product.getUpgrades();

        // check any upgrades defined of type Upgrades
        if (!upgrades.isEmpty())
        {
            // Installed releases come newest first, so within one declaration the newest matching
            // installed release wins.
            List installedProductList = getHelperInternal().getInstalledProductsWithSameId(registry, product.getId());

            for (int x=0; x < upgrades.size(); x++)
            {
                Upgrades upgrade = (Upgrades) upgrades.get(x);

                String upVer = upgrade.getRelease();

                for (Iterator it = installedProductList.iterator(); it.hasNext();)
                {
                    Product installedProduct = (Product) it.next();

                    // A non-regex declaration needs an exact string match on the release.
                    if( !upgrade.isReleaseRegex() )
                    {
                        String s = installedProduct.getRelease();
                        if (upVer.equals(s))
                            return installedProduct;
                    }
                    else
                    {
                        // The declaration's release is compiled as a regex and find() is used, so
                        // it only has to match part of the installed release; for instance, a
                        // pattern 10\.3 also matches release 10.3.2.
                        Pattern pattern = Pattern.compile(upVer);
                        Matcher matcher = pattern.matcher(installedProduct.getRelease());
                        if (matcher.find())
                            return installedProduct;
                    }
                }
            }
        }


        // if no upgrades of type Upgrades found then check previous release of prod
        // to see if exists
        Version version = new Version(product.getRelease());

        // The fallback takes the highest installed release with the same major and minor.
        Product installedProduct = getHelperInternal().getInstalledProductWithSameVersion(registry, product.getId(), version);

        if(installedProduct != null)
        {
            // The installed side is read through getVersion while the new product is read through
            // getRelease.
            Version installedVersion = new Version(installedProduct.getVersion());
            // The installed product qualifies only when it is strictly earlier, so an equal or
            // newer install returns null.
            if(installedVersion.isEarlier(version))
                return installedProduct;
        }

        return null;
    }

    /**
     * Returns the product this one replaced: same id, status upgraded, and release equal to the
     * previous release recorded in the install info. That install info must be non-null.
     */
    public Product getDowngradableProduct(Registry registry, Product productToDowngrade)
    {
        // With no previous release recorded, nothing can be rolled back to, so the method returns
        // null at once.
        String previousRelease = productToDowngrade.getInstallInfo().getPreviousRelease();

        if( previousRelease == null || previousRelease.length() <= 0)
            return null;

        List allProducts = registry.getProducts();
        for (Iterator it = allProducts.iterator(); it.hasNext();)
        {
            Product prod = (Product)it.next();

            if( prod.getId().equals(productToDowngrade.getId()) && Status.upgraded.equals(prod.getStatus()) &&
                previousRelease.equals(prod.getRelease()) )
            {
                return prod;
            }
        }

        return null;
    }

    /**
     * Resolves the alias and wraps a miss in a RegistryException before filtering its products.
     */
    public List getAvailableProducts(Registry registry, String aliasId, String aliasVersion)
        throws RegistryException
    {
        ProductAlias productAlias = getHelperInternal().getProductAlias(registry, aliasId, aliasVersion);

        if (productAlias == null)
            throw new RegistryException("Unable to locate product alias in GPR for "+aliasId+" "+aliasVersion);

        return getAvailableProducts(registry, productAlias);
    }

    /**
     * Keeps only products flagged available, in the alias's ref order.
     */
    public List getAvailableProducts(Registry registry, ProductAlias productAlias)
    {
        List availableList = new ArrayList();
        Map productMap = getHelperInternal().getProductMap(registry, productAlias);

        for (Iterator it = productMap.keySet().iterator(); it.hasNext();)
        {
            Product product = (Product)productMap.get(it.next());
            if (product.isAvailable())
                availableList.add(product);
        }

        return availableList;
    }


    /**
     * Builds the install plan: each available and selected product maps to its available, selected
     * components that are not yet installed.
     */
    public Map getSelectedProductToComponentsMap(Registry registry, String aliasId, String release)
        throws RegistryException
    {
        Map prodCompMap = new LinkedHashMap();
        List products = getAvailableProducts(registry, aliasId, release);

        for (Iterator it = products.iterator(); it.hasNext(); )
        {
            Product product = (Product) it.next();
            // The isAvailable test repeats the filter already done in getAvailableProducts. A
            // selected product whose components are all installed or unselected is still added,
            // with an empty list.
            if(product.isAvailable() && product.isSelected())
            {
                List components = product.getComponents();
                List selectedComponents = new ArrayList();

                for (int x=0; x < components.size(); x++)
                {
                    Component component = (Component) components.get(x);

                    // Already-installed components are skipped, so rerunning the plan after a
                    // partial install leaves out what is already on disk.
                    if (component.isAvailable() && component.isSelected() && ! component.getStatus().isInstalled())
                        selectedComponents.add(component);

                }

                prodCompMap.put(product, selectedComponents);
            }

        }

        return prodCompMap;
    }

    public Map getSelectedArchiveBaseNameToComponentMap(Registry registry, String aliasId, String release)
        throws RegistryException
    {
        return getSelectedArchiveBaseNameToComponentMap(registry, aliasId, release, null);
    }

    /**
     * Maps each archive base name to the ids of the planned components that use it. A
     * targetProduct, when given, restricts the map to products with its id.
     */
    public Map getSelectedArchiveBaseNameToComponentMap(Registry registry, String aliasId, String release, Product targetProduct)
        throws RegistryException
    {

        Map archives = new LinkedHashMap();


        Map prodCompMap = getSelectedProductToComponentsMap(registry, aliasId, release);
        for (Iterator it = prodCompMap.keySet().iterator(); it.hasNext(); )
        {
            Product product = (Product) it.next();

            // when a target product is given, only get archives for that product
            if(targetProduct != null && !product.getId().equals(targetProduct.getId()))
                continue;

            List components = (List) prodCompMap.get(product);

            for (int x = 0; x < components.size();  x++)
            {
                // The cast requires every component in the map to be a ComponentImpl, because
                // hasArchive is read from it.
                ComponentImpl component = (ComponentImpl) components.get(x);
                if (component.hasArchive())
                {
                    String symbol = component.getSymbol();
                    // A component symbol of null or empty counts as absent.
                    if (symbol == null || symbol.length() < 1)
                    {
                        // fall back to the product's symbol
                        symbol = product.getSymbol();

                    }
                    // With neither a component nor a product symbol, no archive name can be
                    // formed, so the whole call fails.
                    if (symbol == null || symbol.length() < 1)
                    {
                        throw new RegistryException("Unable to locate symbol. Product is required to have symbol defined.");
                    }

                    // The base name depends only on the symbol and the product version, so
                    // components sharing the product's symbol end up under one name.
                    String baseName = DelegateArchiveHelper.getHelperInternal().getArchiveBaseName(symbol, product.getVersion());

                    // handle multiple components pointing to single multi component archive
                    List compList = (List)archives.get(baseName);

                    // The first component with a given base name creates its list, and later ones
                    // append their ids to it.
                    if(compList == null)
                    {
                        compList = new ArrayList();
                    }

                    compList.add(component.getId());

                    // Put again even when the list already existed. This is harmless, since the
                    // value is the same list object.
                    archives.put(baseName, compList);
                }
            }


        }

        return archives;
    }


    public Map getSelectedArchiveBaseNameToProductMap(Registry registry, String aliasId, String release)
        throws RegistryException
    {
        return getSelectedArchiveBaseNameToProductMap(registry, aliasId, release, null);
    }

    /**
     * Same walk as the component variant, but maps each base name to its product.
     */
    public Map getSelectedArchiveBaseNameToProductMap(Registry registry, String aliasId, String release, Product targetProduct)
        throws RegistryException
    {

        Map archives = new LinkedHashMap();


        Map prodCompMap = getSelectedProductToComponentsMap(registry, aliasId, release);
        for (Iterator it = prodCompMap.keySet().iterator(); it.hasNext(); )
        {
            Product product = (Product) it.next();

            // when a target product is given, only get archives for that product
            if(targetProduct != null && !product.getId().equals(targetProduct.getId()))
                continue;


            List components = (List) prodCompMap.get(product);

            for (int x = 0; x < components.size();  x++)
            {
                ComponentImpl component = (ComponentImpl) components.get(x);
                if (component.hasArchive())
                {
                    String symbol = component.getSymbol();
                    if (symbol == null || symbol.length() < 1)
                    {
                        // fall back to the product's symbol
                        symbol = product.getSymbol();

                    }
                    if (symbol == null || symbol.length() < 1)
                    {
                        throw new RegistryException("Unable to locate symbol. Product is required to have symbol defined.");
                    }

                    String baseName = DelegateArchiveHelper.getHelperInternal().getArchiveBaseName(symbol, product.getVersion());

                    // When two products yield the same base name, the later one in the plan order
                    // replaces the earlier.
                    archives.put(baseName, product);

                }
            }


        }

        return archives;
    }



    /**
     * Keeps JVMs whose status reports installed, in registry order.
     */
    public List getInstalledJvms(Registry registry)
    {
        List installedJvms = new ArrayList();

        List jvms = registry.getJvms();

        for (Iterator it = jvms.iterator(); it.hasNext();)
        {
            Jvm jvm = (Jvm)it.next();
            if (jvm.getStatus().isInstalled())
                installedJvms.add(jvm);
        }

        return installedJvms;
    }

    /**
     * Resolves a dependency to every component it names, across all products whose id matches. All
     * three dependency fields must be set or a RegistryException is thrown.
     */
    public Collection getReferencedComponents(Registry registry, Dependency dependency)
        throws RegistryException
    {
        List components = new ArrayList();

        String product = dependency.getProduct();
        if (product == null || product.length() == 0)
            throw new RegistryException("Error resolving dependency, product not defined.");

        String release = dependency.getRelease();
        if (release == null || release.length() == 0)
            throw new RegistryException("Error resolving dependency, release not defined.");

        String comp = dependency.getComponent();
        if (comp == null || comp.length() == 0)
            throw new RegistryException("Error resolving dependencye, component not defined.");

        List products = registry.getProducts();
        for (Iterator it = products.iterator(); it.hasNext();)
        {
            Product prod = (Product)it.next();

            // With the regex flag, String.matches needs the whole id to match the pattern, unlike
            // the partial find used for upgrade releases. Since && binds tighter than ||, each
            // flag picks exactly one of the two tests.
            if (dependency.isProductRegex() && prod.getId().matches(product) ||
                !dependency.isProductRegex() && prod.getId().equals(product))
            {
                List comps = prod.getComponents();
                for (Iterator cit = comps.iterator(); cit.hasNext();)
                {
                    Component c = (Component)cit.next();

                    // Component ids follow the same regex-or-equals rule, so one dependency may
                    // return components from several products. The dependency's release is checked
                    // for presence but never used to filter.
                    if (dependency.isComponentRegex() && c.getId().matches(comp) ||
                        !dependency.isComponentRegex() && c.getId().equals(comp))
                    {
                        components.add(c);
                    }
                }

            }
        }


        return components;
    }

    /**
     * An alias is added once for each ref that names the product id, so an alias listing two
     * releases of the same product appears twice.
     */
    public List getProductAliasesWithProduct(Registry registry, String productID)
    {
        ArrayList aliases = new ArrayList();
        for (Iterator ait = registry.getProductAliases().iterator(); ait.hasNext();)
        {
            ProductAlias alias = (ProductAlias) ait.next();
            for (Iterator rit = alias.getProductRefs().iterator(); rit.hasNext();)
            {
                ProductRef ref = (ProductRef) rit.next();
                if (productID.equals(ref.getProduct()))
                    aliases.add(alias);
            }
        }
        return aliases;
    }

    /**
     * Matches on both id and release of the given product. An alias that lists that exact pair
     * twice is added twice.
     */
    public List getProductAliasesWithProduct(Registry registry, Product product)
    {
        ArrayList aliases = new ArrayList();
        String id = product.getId();
        String release = product.getRelease();
        for (Iterator ait = registry.getProductAliases().iterator(); ait.hasNext();)
        {
            ProductAlias alias = (ProductAlias) ait.next();
            for (Iterator rit = alias.getProductRefs().iterator(); rit.hasNext();)
            {
                ProductRef ref = (ProductRef) rit.next();
                if (id.equals(ref.getProduct()) && release.equals(ref.getRelease()))
                    aliases.add(alias);
            }
        }
        return aliases;
    }

    /**
     * Returns installed products whose canonical install dir equals the given directory.
     */
    public List getProductsForProductDir(Registry registry, File prod_dir)
    {
        List prods = new ArrayList();

        if(prod_dir != null)
        {
            List productList = registry.getProducts();

            try
            {
                // When canonicalizing fails the original path is kept, so matching falls back to a
                // plain path comparison.
                prod_dir = prod_dir.getCanonicalFile();
            }
            catch ( IOException e )
            {
                // ignore
            }

            // the prod_dir could correspond to a product alias install
            // or to an individual product install
            for ( Iterator prodListIt = productList.iterator(); prodListIt.hasNext(); )
            {
                // getCanonicalInstallationDir returns null for a product with no install dir, and
                // equals with null is false, so such products are never matched.
                Product product = (Product) prodListIt.next();

                // only select installed products
                if(product.getStatus().isInstalled() && prod_dir.equals(getCanonicalInstallationDir(product)))
                {
                    prods.add(product);
                }
            }
        }

        return prods;
    }

    /**
     * Returns installed aliases installed into the directory, either as the alias's own dir or as
     * the dir of one of its installed products.
     */
    public List getProductAliasesForProductDir(Registry registry, File prod_dir)
    {
        List paList = new ArrayList();

        if(prod_dir != null)
        {
            try
            {
                prod_dir = prod_dir.getCanonicalFile();
            }
            catch ( IOException e )
            {
                // ignore
            }

            List aliases = registry.getProductAliases();
            for ( Iterator aIter = aliases.iterator(); aIter.hasNext(); )
            {
                ProductAlias alias = (ProductAlias) aIter.next();

                // Aliases that are not installed are skipped before any directory test.
                if(!alias.getStatus().isInstalled())
                    continue;

                if(prod_dir.equals(getCanonicalInstallationDir(alias)))
                {
                    paList.add(alias);
                }
                else
                {
                    // If the product alias dir is different from the product dir it could be one of the
                    // individual products in the product alias dir that is the install dir
                    List refs = alias.getProductRefs();
                    // Member products are checked only when the alias's own directory differs.
                    for ( Iterator refIter = refs.iterator(); refIter.hasNext(); )
                    {
                        ProductRef ref = (ProductRef) refIter.next();

                        // A ref with no matching product throws, as in getProductMap, which aborts
                        // the whole search.
                        Product prod = getProduct(registry, ref.getProduct(), ref.getRelease());
                        if (prod == null)
                        {
                            throw new IllegalArgumentException("Invalid product-ref! Unable to locate product="+ref.getProduct()+" release="+ref.getRelease());
                        }
                        else
                        {
                            // only select installed products
                            if(prod.getStatus().isInstalled() && prod_dir.equals(getCanonicalInstallationDir(prod)))
                            {
                                paList.add(alias);
                                // The break stops after the first matching product so the alias is
                                // not added more than once.
                                break;
                            }
                        }
                    }
                }
            }
        }

        return paList;
    }

    /**
     * Returns a two-element array of id and version for the first installed product in the
     * directory. Both entries stay empty strings when none is found.
     */
    public String[] getInstalledCurrentProductInfo(Registry registry, String productDir)
    {
        String[] info = new String[]{ "", "" };

        // productDir must be non-null, because new File throws on a null path.
        List prodList = getProductsForProductDir(registry, new File(productDir));
        if(!prodList.isEmpty())
        {
            Product product = (Product)prodList.get(0);

            info[0] = product.getId();
            info[1] = product.getVersion();
        }

        return info;
    }

    /**
     * Tries each installed product in the directory in registry order and returns the first
     * default JVM found. A null registry or dir returns null.
     */
    public Jvm getInstalledDefaultJvm(Registry registry, String productDir, String platform, String arch)
    {
        if(registry == null || productDir == null)
            return null;

        List prodList = getProductsForProductDir(registry, new File(productDir));

        for ( Iterator prodListIt = prodList.iterator(); prodListIt.hasNext(); )
        {
            Product product = (Product) prodListIt.next();

            Jvm jvm = getInstalledDefaultJvm( registry, product, platform, arch);
            if (jvm != null)
                return jvm;
        }

        return null;
    }

    /**
     * Looks for an include flagged default for exactly this platform and arch. platform and arch
     * must be non-null, since they are dereferenced.
     */
    public Jvm getInstalledDefaultJvm(Registry registry, Product product, String platform, String arch)
    {
        if(registry == null || product == null)
            return null;

        List jvmRefsList = product.getJvmRefs();

        for (Iterator it = jvmRefsList.iterator(); it.hasNext(); )
        {
            JvmRef jvmRef = (JvmRef)it.next();

            List includeList = jvmRef.getIncludes();

            for (Iterator incIt = includeList.iterator(); incIt.hasNext(); )
            {
                Include include = (Include)incIt.next();

                if (include.isDefault() && platform.equals(include.getPlatform()) && arch.equals(include.getArch()) )
                {
                    // The JVM is looked up by the ref's id together with platform and arch, so the
                    // JVM entry must itself list that arch and platform.
                    Jvm jvm = getJvm(registry, jvmRef.getId(), platform, arch);

                    if (jvm != null)
                        return jvm;

                    // Only the first default include per JVM ref is tried. If its JVM is not in
                    // the registry, the search moves on to the next ref.
                    break;
                }
            }
        }

        return null;
    }


    /**
     * Returns the vendor of the JVM chosen by directory, or null when none is found.
     */
    public String getInstalledDefaultJvmVendor(Registry registry, String productDir, String platform, String arch)
    {
        Jvm jvm = getInstalledDefaultJvm(registry, productDir, platform, arch);

        return jvm == null ? null : jvm.getCompany();
    }

    /**
     * The JVM found must carry install info, because its install dir is read without a null check.
     */
    public String getInstalledDefaultJvmHome(Registry registry, Product product, String platform, String arch)
    {
        Jvm jvm = getInstalledDefaultJvm(registry, product, platform, arch);

        return jvm == null ? null : jvm.getInstallInfo().getInstallDir();
    }

    /**
     * Returns the version of the product's default JVM, or null when there is none.
     */
    public String getInstalledDefaultJvmVersion(Registry registry, Product product, String platform, String arch)
    {
        Jvm jvm = getInstalledDefaultJvm(registry, product, platform, arch);

        return jvm == null ? null : jvm.getVersion();
    }

    /**
     * Keeps the product's components flagged available, in declared order.
     */
    public List getAvailableComponents(Product product)
    {
        List available = new ArrayList();

        List comps = product.getComponents();

        for (Iterator it = comps.iterator(); it.hasNext(); )
        {
            Component comp = (Component)it.next();
            if(comp.isAvailable())
                available.add(comp);
        }

        return available;
    }


    /**
     * Keeps aliases whose status reports installed, in registry order.
     */
    public List getInstalledProductAliases(Registry registry)
    {
        List installedAliases = new ArrayList();

        List aliases = registry.getProductAliases();

        for (int x = 0; x < aliases.size(); x++)
        {
            ProductAlias alias = (ProductAlias)aliases.get(x);
            if(alias.getStatus().isInstalled())
                  installedAliases.add(alias);
        }

        return installedAliases;
    }


    /**
     * Finds the alias with the same id and major and minor as the installed one and the highest
     * build above it. It returns null when no build is higher.
     */
    public ProductAlias getLatestProductAliasUpgrade(ProductAlias installedAlias, Registry registry)
    {
        ProductAlias latestAlias = null;

        if(installedAlias != null && registry != null)
        {

            List aliases = registry.getProductAliases();

            Version v1 = new Version( installedAlias.getVersion() );

            ProductAlias alias;
            // latestVersion starts at the installed version, so only strictly higher builds are
            // picked, and each pick raises the bar.
            Version v2, latestVersion = v1;

            for (Iterator it = aliases.iterator(); it.hasNext();)
            {
                alias = (ProductAlias) it.next();

                if(installedAlias.getId().equals(alias.getId()))
                {
                    v2 = new Version( alias.getVersion() );

                    // For an installed 10.3 build 100 and candidates at builds 150, 200 and 120 of
                    // 10.3, the loop picks 150 and then 200, and skips 120, so the build 200 alias
                    // is returned.
                    if(v1.getMajor() == v2.getMajor() && v1.getMinor() == v2.getMinor() && latestVersion.getBuild() < v2.getBuild() )
                    {
                        latestAlias = alias;
                        latestVersion = v2;
                    }
                }
            }
        }

        return latestAlias;
    }


    /**
     * Looks up the alias with the same id at the previous release recorded on the installed alias.
     * Its install info must be non-null.
     */
    public ProductAlias getLastProductAliasDowngrade(ProductAlias installedAlias, Registry registry)
    {
        ProductAlias lastAlias = null;

        if(installedAlias != null && registry != null)
        {
            String previousRelease = installedAlias.getInstallInfo().getPreviousRelease();

            if ( previousRelease == null || previousRelease.length() <= 0)
                return null;

            // The previous release is used as the alias version, so the result is null if that
            // alias is no longer in the registry.
            lastAlias = getProductAlias( registry, installedAlias.getId(), previousRelease );
        }

        return lastAlias;
    }

    /**
     * Keeps the alias's installed products in ref order. Like getProductMap, it throws on a
     * dangling ref.
     */
    public List getInstalledProducts(Registry registry, ProductAlias alias)
    {
        List products = new ArrayList();

        if(alias != null && registry != null)
        {
            Map prodMap = getProductMap( registry, alias );

            for ( Iterator it = prodMap.values().iterator(); it.hasNext(); )
            {
                Product p = (Product) it.next();

                if ( p.getStatus().isInstalled() )
                    products.add( p );
            }
        }

        return products;
    }

    /**
     * Same filter as getInstalledProducts, but keeps the ProductRef keys so callers still see the
     * release each ref asked for.
     */
    public Map getInstalledProductsMap(Registry registry, ProductAlias alias)
    {
        Map products = new LinkedHashMap();

        if(alias != null && registry != null)
        {
            Map prodMap = getProductMap( registry, alias );

            for ( Iterator it = prodMap.keySet().iterator(); it.hasNext(); )
            {
                ProductRef ref = (ProductRef)it.next();
                Product p = (Product)prodMap.get(ref);

                if ( p.getStatus().isInstalled() )
                    products.put( ref, p );
            }
        }

        return products;
    }

    /**
     * A null product returns an empty list.
     */
    public List getInstalledComponents( Product product )
    {
        List comps = new ArrayList();
        if ( product != null )
        {
            List c = product.getComponents();
            for (Iterator it = c.iterator(); it.hasNext(); )
            {
                Component comp = (Component)it.next();
                if ( comp.getStatus().isInstalled() )
                    comps.add( comp );
            }
        }
        return comps;
    }

    /**
     * Gathers the feature refs of every selected component across all product targets, keyed by
     * feature name joined to feature version.
     */
    public Map getFeatureSelectedCacheMap(HomeTarget target)
    {
        Map selectedCacheMap = new HashMap();

        // A null target returns an empty map instead of throwing.
        if( target == null )
            return selectedCacheMap;

        List targetList = target.getProductTargets();
 
        Iterator iter = targetList.iterator();
        while( iter.hasNext() )
        {
            // Every product target must be a ProductTargetImpl for this cast to succeed.
            ProductTargetImpl pt = (ProductTargetImpl)iter.next();

            List componentObjectList = pt.getComponents();
            Iterator iter2 = componentObjectList.iterator();
            while( iter2.hasNext() )
            {
                Component compObj = (Component)iter2.next();
                boolean isCompSelected = compObj.isSelected();

                if(isCompSelected)
                {
                    List featureRefList =  compObj.getFeatureRefs();

                    Iterator iter3 = featureRefList.iterator();
                    while(iter3.hasNext())
                    {
                        FeatureRef fr = (FeatureRef)iter3.next();
                        // The key is the feature id and version concatenated with no separator.
                        String id = fr.getFeature() + fr.getFeatureVersion();

                        // The first ref seen for a key is kept, and later duplicates from other
                        // components are ignored.
                        if(!selectedCacheMap.containsKey(id))
                            selectedCacheMap.put(id, fr);
                    }
                }
            }
        }

        return selectedCacheMap;
    }


    /**
     * Returns the modules the selected components of the target alias would bring that are not
     * already present from installed products. gprFile and lprFile, when non-null, replace the
     * registries held by the home's handler.
     */
    public Module[] getUpgradedModules(HomeTarget homeTarget, String tempInstallDir, String gprFile, String lprFile)
        throws RegistryException
    {
        Map targetModules = new HashMap();
        HomeTargetImpl homeTargetImpl = (HomeTargetImpl)homeTarget;
        ProductAliasImpl targetProductAlias = (ProductAliasImpl)homeTargetImpl.getProductAlias();

        GlobalRegistry gpr;
        try
        {
            // A null path means the GPR already loaded by the handler is used, and the handler
            // must be a RegistryHandlerImpl.
            if(gprFile == null)
                gpr = ((RegistryHandlerImpl)homeTarget.getRegistryHandler()).getGpr();
            else
                gpr = DelegateGlobalRegistryFactory.getFactoryInternal().create( new File(gprFile) );
        }
        catch ( DataHandlerException dhe )
        {
            // Read errors are wrapped so callers only deal with RegistryException.
            throw new RegistryException("Unable to read GPR", dhe);
        }

        LocalRegistry lpr;
        try
        {
            if(lprFile == null)
                lpr = ((RegistryHandlerImpl)homeTarget.getRegistryHandler()).getLpr();
            else
                lpr = DelegateLocalRegistryFactory.getFactoryInternal().create( new File(lprFile) );
        }
        catch ( DataHandlerException dhe )
        {
            throw new RegistryException("Unable to read LPR", dhe);
        }

        // Two registries are used: the home registry holds the user's selections and installed
        // state, while the target registry, built from the GPR, LPR and temp install dir for the
        // alias, describes the new release.
        Registry beaHomeregistry = homeTargetImpl.getRegistryHandler().getRegistry();
        Registry targetRegistry =
            DelegateGprModelHelper.getHelperInternal().createPsuedoRegistry(gpr, lpr, tempInstallDir, targetProductAlias.getId(), targetProductAlias.getVersion());

        DelegateFeatureCatalogFactory fact = DelegateFeatureCatalogFactory.getFactoryInternal();
        // Both catalogs are requested with the same true flag so features on both sides are
        // resolved the same way.
        FeatureCatalog targetFeatureCatalog = fact.getFeatureCatalog(targetRegistry, true);
        FeatureCatalog installedFeatureCatalog = fact.getFeatureCatalog(beaHomeregistry, true);

        // Selections are read from the home registry, and each selected product and component is
        // then looked up in the target registry by id and release.
        Map selectedMap = getSelectedProductToComponentsMap(beaHomeregistry, targetProductAlias.getId(), targetProductAlias.getVersion());

        for ( Iterator pit = selectedMap.keySet().iterator(); pit.hasNext(); )
        {
            Product product = (Product)pit.next();
            // targetProduct is used without a null check, so each selected product must also exist
            // in the target registry at the same release.
            Product targetProduct = getProduct(targetRegistry, product.getId(), product.getRelease());

            List components = (List)selectedMap.get(product);

            for ( Iterator cit = components.iterator(); cit.hasNext(); )
            {
                Component comp = (Component)cit.next();

                Component targetComp = getComponent(targetProduct, comp.getId());

                List targetFeatures = targetFeatureCatalog.getProductFeatures(targetProduct, targetComp);

                for ( Iterator ita = targetFeatures.iterator(); ita.hasNext(); )
                {
                    ProductFeature productFeature = (ProductFeature)ita.next();
                    com.bea.cie.gpr.api.Module[] md = productFeature.getModules();

                    for(int x=0; x < md.length; x++)
                    {
                        String moduleName = md[x].getFileName();

                        // For a directory module the key is the name of its actual location rather
                        // than its file name, so both passes key directory modules the same way.
                        if(md[x].isDirectory())
                            moduleName = DelegateGprModelHelper.getHelperInternal().getActualModuleLocation(md[x]).getName();

                        // Keying by name means a later module with the same name replaces an
                        // earlier one, so each name yields one module.
                        targetModules.put(moduleName, md[x]);
                    }
                }
            }
        }

        // start removing from targetModule to be removed since they have already been installed in installation directory
        List products = beaHomeregistry.getProducts();

        for ( Iterator it = products.iterator(); it.hasNext(); )
        {
            Product prod = (Product)it.next();

            // Only installed products in the home registry can remove entries, and each of their
            // features is checked module by module.
            if (prod.getStatus().isInstalled())
            {
                List installedFeatures = installedFeatureCatalog.getProductFeatures(prod);

                for ( Iterator ita = installedFeatures.iterator(); ita.hasNext(); )
                {
                    ProductFeature productFeature = (ProductFeature)ita.next();
                    com.bea.cie.gpr.api.Module[] md = productFeature.getModules();

                    for(int x=0; x < md.length; x++)
                    {
                        // only remove modules whose location exists
                        if(md[x].getModuleLocation().exists())
                        {
                            String moduleName = md[x].getFileName();

                            if(md[x].isDirectory())
                                moduleName = DelegateGprModelHelper.getHelperInternal().getActualModuleLocation(md[x]).getName();

                            // Removing by name drops the target module even if the installed
                            // module with that name comes from another feature.
                            targetModules.remove(moduleName);
                        }
                    }
                }
            }
        }

        // The array comes from a HashMap, so its order is not defined.
        Module[] moduleArray = (Module[])targetModules.values().toArray(new Module[targetModules.size()]);

        return moduleArray;
    }

    /**
     *     Sync up the available flags: installed products and their installed
     *     components are marked as available.
     */
    public void fixAvailableFlags(Registry registry)
    {
        // This only ever sets flags to true and never clears a flag on anything not installed.
        List products = registry.getProducts();

        for ( Iterator pit = products.iterator(); pit.hasNext(); )
        {
            Product product = (Product)pit.next();

            if(product.getStatus().isInstalled())
            {
                // An installed product is marked available even when none of its components are
                // installed.
                product.setAvailable(true);

                List comps = product.getComponents();

                for (Iterator cit = comps.iterator(); cit.hasNext();)
                {
                    Component comp = (Component) cit.next();
                    if(comp.getStatus().isInstalled())
                        comp.setAvailable(true);
                }
            }
        }
    }


    /**
     * Same two-pass subtraction as getUpgradedModules, but it collects the archive names of
     * extended features for one platform and arch rather than modules.
     */
    public List getUpgradableDeltaExtendedFeatureMedia(HomeTarget homeTarget, String tempInstallDir, String gprFile, String lprFile, String platform, String arch)
    throws RegistryException
    {
        // A list rather than a map, so the same archive name may be added more than once by
        // different features.
        List targetExtFeatureMedia = new ArrayList();
        HomeTargetImpl homeTargetImpl = (HomeTargetImpl)homeTarget;
        ProductAliasImpl targetProductAlias = (ProductAliasImpl)homeTargetImpl.getProductAlias();

        GlobalRegistry gpr;
        try
        {
            if(gprFile == null)
                gpr = ((RegistryHandlerImpl)homeTarget.getRegistryHandler()).getGpr();
            else
                gpr = DelegateGlobalRegistryFactory.getFactoryInternal().create( new File(gprFile) );
        }
        catch ( DataHandlerException dhe )
        {
            throw new RegistryException("Unable to read GPR", dhe);
        }

        LocalRegistry lpr;
        try
        {
            if(lprFile == null)
                lpr = ((RegistryHandlerImpl)homeTarget.getRegistryHandler()).getLpr();
            else
                lpr = DelegateLocalRegistryFactory.getFactoryInternal().create( new File(lprFile) );
        }
        catch ( DataHandlerException dhe )
        {
            throw new RegistryException("Unable to read LPR", dhe);
        }

        Registry beaHomeregistry = homeTargetImpl.getRegistryHandler().getRegistry();
        Registry targetRegistry =
            DelegateGprModelHelper.getHelperInternal().createPsuedoRegistry(gpr, lpr, tempInstallDir, targetProductAlias.getId(), targetProductAlias.getVersion());

        DelegateFeatureCatalogFactory fact = DelegateFeatureCatalogFactory.getFactoryInternal();
        FeatureCatalog targetFeatureCatalog = fact.getFeatureCatalog(targetRegistry, true);
        FeatureCatalog installedFeatureCatalog = fact.getFeatureCatalog(beaHomeregistry, true);

        Map selectedMap = getSelectedProductToComponentsMap(beaHomeregistry, targetProductAlias.getId(), targetProductAlias.getVersion());

        for ( Iterator pit = selectedMap.keySet().iterator(); pit.hasNext(); )
        {
            Product product = (Product)pit.next();
            // As in getUpgradedModules, each selected product must exist at the same release in
            // the target registry.
            Product targetProduct = getProduct(targetRegistry, product.getId(), product.getRelease());

            List components = (List)selectedMap.get(product);

            for ( Iterator cit = components.iterator(); cit.hasNext(); )
            {
                Component comp = (Component)cit.next();

                Component targetComp = getComponent(targetProduct, comp.getId());

                List targetFeatures = targetFeatureCatalog.getProductFeatures(targetProduct, targetComp);

                for ( Iterator ita = targetFeatures.iterator(); ita.hasNext(); )
                {
                    ProductFeatureImpl productFeature = (ProductFeatureImpl)ita.next();

                    FeatureDefinitionExtImpl featureDefinitionExt =
                    (FeatureDefinitionExtImpl)productFeature.getFeatureDefinition();

                    // Every feature definition must be a FeatureDefinitionExtImpl for this cast.
                    // Only extended features add media.
                    if(featureDefinitionExt.isExtendedFeature())
                    {
                        // The archive name is built from the feature plus platform and arch, so
                        // the same feature on another platform gives a different name.
                        String archiveName =
                        DelegateArchiveHelper.getHelperInternal().getExtendedFeatureArchiveName(productFeature, platform, arch);

                        targetExtFeatureMedia.add(archiveName);
                    }
                }
            }
        }

        // start removing from targetModule to be removed since they have already been installed in installation directory
        List products = beaHomeregistry.getProducts();

        for ( Iterator it = products.iterator(); it.hasNext(); )
        {
            Product product = (Product)it.next();

            if ( product.getStatus().isInstalled())
            {
                List installedFeatures = installedFeatureCatalog.getProductFeatures( product );
                for ( Iterator ita = installedFeatures.iterator(); ita.hasNext(); )
                {
                    ProductFeatureImpl productFeature = (ProductFeatureImpl)ita.next();

                    FeatureDefinitionExtImpl featureDefinitionExt =
                    (FeatureDefinitionExtImpl)productFeature.getFeatureDefinition();

                    if(featureDefinitionExt.isExtendedFeature())
                    {
                        String archiveName =
                        DelegateArchiveHelper.getHelperInternal().getExtendedFeatureArchiveName(productFeature, platform, arch);

                        // List.remove drops only the first equal entry, so a name added twice by
                        // target features and installed once still leaves one copy.
                        targetExtFeatureMedia.remove(archiveName);
                    }
                }
            }
        }

        // Names come out in the order the selected products and components were walked.
        return targetExtFeatureMedia;
    }

    /**
     * Canonical form of an installable's install dir. It is null when no dir is recorded, and the
     * plain path when canonicalizing fails.
     */
    private File getCanonicalInstallationDir( Installable inst )
    {
        File installDir = getInstallationDir( inst );

        try
        {
            if(installDir != null)
                installDir = installDir.getCanonicalFile();
        }
        catch ( IOException ioe )
        {
            // ignore any problem deriving the canonical filename
        }

        return installDir;
    }

    /**
     * Collects the installed products of the alias that would still be present after the current
     * selection is uninstalled.
     */
    public Collection getRemainingProductsAfterUninstall(Registry registry, ProductAlias alias)
    {
        // A HashSet keeps each product once, though a product could be reached through several
        // refs.
        Set remainingProducts = new HashSet();

        Map products = getHelperInternal().getProductMap(registry, alias);

        for (Iterator pit = products.values().iterator(); pit.hasNext();)
        {
            Product product = (Product)pit.next();

            // Products that are not installed cannot remain and are ignored.
            if(product.getStatus().isInstalled())
            {
                // A selected product remains only if at least one of its installed components is
                // left unselected. An unselected installed product remains as a whole.
                if(product.isSelected())
                {
                    List comps = product.getComponents();
                    for (Iterator cit = comps.iterator(); cit.hasNext(); )
                    {
                        Component c = (Component)cit.next();
                        if(c.getStatus().isInstalled() && !c.isSelected())
                        {
                            remainingProducts.add(product);
                            break;
                        }
                    }
                }
                else
                    remainingProducts.add(product);
            }
        }

        // Throws IllegalArgumentException through getProductMap if the alias has a dangling ref.
        return remainingProducts;
    }

    /**
     * Decides which aliases go away with the current uninstall selection: those with nothing left,
     * plus older upgraded aliases of the same major and minor line.
     */
    public Collection getAliasesToUninstall(Registry registry)
    {
        List uninstallAliases = new ArrayList();
        List upgradedAliases = new ArrayList();

        List aliases = registry.getProductAliases();

        // first pass: collect upgraded aliases and aliases with no products left after uninstall
        for (Iterator ait = aliases.iterator(); ait.hasNext();)
        {
            ProductAlias alias = (ProductAlias) ait.next();

            // Aliases that are neither installed nor uninstalled are set aside, and upgraded ones
            // are kept for the second pass. Status is compared by identity against StatusImpl.
            if(!alias.getStatus().isInstalled() && alias.getStatus() != StatusImpl.uninstalled)
            {
                if(alias.getStatus() == StatusImpl.upgraded)
                    upgradedAliases.add(alias);
                continue;
            }

            // Uninstalled aliases are also examined, and one whose products are gone ends up in
            // the result.
            Collection remainingProducts = getRemainingProductsAfterUninstall(registry, alias);

            // A lone hidden product is not enough to keep the alias, so an alias left with only a
            // hidden product is uninstalled too.
            if(remainingProducts.size() == 1)
            {
                Product p = (Product)remainingProducts.iterator().next();

                if(p.isHidden())
                    remainingProducts.remove(p);
            }

            // no products remain for this alias
            if(remainingProducts.isEmpty())
                uninstallAliases.add(alias);
        }

        // second pass: add upgraded aliases sharing major and minor version with an alias being uninstalled
        if(!upgradedAliases.isEmpty() && !uninstallAliases.isEmpty())
        {
            // Matches are collected in a separate list so uninstallAliases is not changed while it
            // is being iterated.
            List upgradeAdditions = new ArrayList();

            for(Iterator ait = upgradedAliases.iterator(); ait.hasNext();)
            {
                ProductAlias upAlias = (ProductAlias)ait.next();

                String id = upAlias.getId();
                Version version = new Version( upAlias.getVersion() );

                for(Iterator uit = uninstallAliases.iterator(); uit.hasNext();)
                {
                    ProductAlias unAlias = (ProductAlias)uit.next();

                    if(id.equals(unAlias.getId()))
                    {
                        Version unVersion = new Version(unAlias.getVersion());

                        // For an uninstalled alias at 10.3.2, an upgraded alias at 10.3.0 with the
                        // same id is added, while one at 10.2.0 is not.
                        if(version.getMajor() == unVersion.getMajor() && version.getMinor() == unVersion.getMinor())
                        {
                            // An upgraded alias is added once for each matching uninstall alias,
                            // so it can appear more than once in the result.
                            upgradeAdditions.add(upAlias);
                        }
                    }
                }
            }

            uninstallAliases.addAll(upgradeAdditions);
        }

        return uninstallAliases;
    }


    /**
     * Holds the shared instance once getHelperInternal has first been called; it is null until
     * then.
     */
    private static DelegateRegistryHelper _helper;


    /**
     * Private, so instances only come from getHelperInternal.
     */
    private DelegateRegistryHelper ()
    {

    }
}
