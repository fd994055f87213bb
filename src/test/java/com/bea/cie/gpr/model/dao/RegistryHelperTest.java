/*
 * Tests RegistryHelper queries over a home registry. They cover lookups by id and release,
 * installed and available products and components, the product an upgrade replaces or a rollback
 * restores, aliases to uninstall, and pattern-matched dependencies. Each test parses REGISTRY
 * afresh through registry(), so selections and edits in one test do not carry over. names turns
 * results into a bracketed string, so each assertion checks order as well as contents.
 */
package com.bea.cie.gpr.model.dao;

import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.gpr.Dependency;
import com.bea.cie.gpr.model.dao.reg.Component;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.ProductAlias;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.model.dao.reg.RegistryFactory;
import com.bea.cie.gpr.model.dao.reg.RegistryHelper;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.*;

/**
 * Queries over a home registry through RegistryHelper.
 */
public class RegistryHelperTest {
    static final String REGISTRY = "<registry xmlns='http://www.bea.com/ns/cie/gpr' home='/bea'><product-aliases>"
        + "<product-alias id='Platform' version='10.3.4.0' status='upgraded'/>"
        + "<product-alias id='Platform' version='10.3.5.0' status='installed'>"
        + "<product-ref product='Server' release='10.3.5.0'/><product-ref product='Tools' release='10.3.5.0'/></product-alias>"
        + "<product-alias id='Platform' version='10.3.6.0'>"
        + "<product-ref product='Server' release='10.3.6.0'/><product-ref product='Tools' release='10.3.6.0'/></product-alias>"
        + "<product-alias id='Docs' version='2.0' status='installed'><product-ref product='Docs' release='2.0'/></product-alias>"
        + "</product-aliases><products>"
        + "<product id='Server' release='10.3.5.0' status='installed'><component id='Core' status='installed'/><component id='Samples'/></product>"
        + "<product id='Tools' release='10.3.5.0' status='installed'><component id='Core' status='installed'/></product>"
        + "<product id='Server' release='10.3.6.0'>"
        + "<component id='Core'/><component id='Samples' available='false'>"
        + "<req-group><dependency product='T.*' product-regex='true' release='10.3.6.0' component='Co.*' component-regex='true'/>"
        + "<dependency release='10.3.6.0' component='Core'/></req-group></component></product>"
        + "<product id='Tools' release='10.3.6.0' available='false'><component id='Core'/></product>"
        + "<product id='Tools' release='11.1.1.0'><upgrades release='10.3.5.0'/><component id='Core'/></product>"
        + "<product id='Docs' release='1.0' status='upgraded'><component id='Core' status='upgraded'/></product>"
        + "<product id='Docs' release='2.0' status='installed'><install-info previous-release='1.0'/>"
        + "<component id='Core' status='installed'/></product>"
        + "<product id='Docs' release='3.0'><upgrades release='2[.].*' release-regex='true'/><component id='Core'/></product>"
        + "</products></registry>";

    static Registry registry() throws Exception {
        return RegistryFactory.getFactory().create(REGISTRY);
    }

    /**
     * Labels each element: a Product as "id release", a ProductAlias as "id version", and anything
     * else is cast to Component and labelled by id. List.toString then gives "[a, b]", or "[]"
     * when there is nothing.
     */
    static String names(Collection installables) {
        List names = new ArrayList();
        for (Iterator it = installables.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof Product) {
                names.add(((Product) o).getId() + " " + ((Product) o).getRelease());
            } else if (o instanceof ProductAlias) {
                names.add(((ProductAlias) o).getId() + " " + ((ProductAlias) o).getVersion());
            } else {
                names.add(((Component) o).getId());
            }
        }
        return names.toString();
    }

    @Test
    public void findsProductsAliasesAndTheirInstalledAndAvailableParts() throws Exception {
        RegistryHelper helper = RegistryHelper.getHelper();
        Registry registry = registry();
        Product server6 = helper.getProduct(registry, "Server", "10.3.6.0");
        assertEquals("10.3.6.0", server6.getRelease());
        assertNull(helper.getProduct(registry, "Server", "9.0"));
        ProductAlias alias5 = helper.getProductAlias(registry, "Platform", "10.3.5.0");
        ProductAlias alias6 = helper.getProductAlias(registry, "Platform", "10.3.6.0");
        assertNull(helper.getProductAlias(registry, "Platform", "9.0"));
        assertEquals("[Server 10.3.5.0, Tools 10.3.5.0]", names(helper.getInstalledProducts(registry, alias5)));
        assertEquals("[]", names(helper.getInstalledProducts(registry, alias6)));
        assertEquals("[Core]", names(helper.getInstalledComponents(helper.getProduct(registry, "Server", "10.3.5.0"))));
        assertEquals("[Server 10.3.6.0]", names(helper.getAvailableProducts(registry, alias6)));
        // Samples sets available='false', leaving Core.
        assertEquals("[Core]", names(helper.getAvailableComponents(server6)));
        assertEquals("[Platform 10.3.5.0, Docs 2.0]", names(helper.getInstalledProductAliases(registry)));
        try {
            // Unlike getProductAlias, which returns null for an unknown version, this
            // id-and-version form throws RegistryException.
            helper.getAvailableProducts(registry, "Platform", "9.0");
            fail();
        } catch (RegistryException e) {
            // no such alias
        }
    }

    @Test
    public void findsTheInstalledProductThatAProductUpgradesAndTheOneARollbackRestores() throws Exception {
        RegistryHelper helper = RegistryHelper.getHelper();
        Registry registry = registry();
        // upgrades@release, upgrades@release-regex, and without upgrades an earlier installed release of the same major.minor
        assertEquals("10.3.5.0", helper.getUpgradableInstalledProduct(registry, helper.getProduct(registry, "Tools", "11.1.1.0")).getRelease());
        // Docs 3.0's upgrades pattern 2[.].* matches the installed 2.0; Docs 1.0 also exists but
        // is upgraded, not installed.
        assertEquals("2.0", helper.getUpgradableInstalledProduct(registry, helper.getProduct(registry, "Docs", "3.0")).getRelease());
        Product server5 = helper.getUpgradableInstalledProduct(registry, helper.getProduct(registry, "Server", "10.3.6.0"));
        assertEquals("10.3.5.0", server5.getRelease());
        assertFalse(helper.canUpgradeInstalledProduct(registry, server5));
        // previous-release, to an upgraded product only
        assertEquals("1.0", helper.getDowngradableProduct(registry, helper.getProduct(registry, "Docs", "2.0")).getRelease());
        // server5 is installed rather than upgraded and has no install-info, so there is nothing
        // to roll back to.
        assertNull(helper.getDowngradableProduct(registry, server5));
        helper.getProduct(registry, "Docs", "2.0").getInstallInfo().setPreviousRelease("10.3.5.0");
        assertNull(helper.getDowngradableProduct(registry, helper.getProduct(registry, "Docs", "2.0")));
    }

    @Test
    public void theAliasesToUninstallAreThoseLeftWithoutProductsAndTheirUpgradedReleases() throws Exception {
        RegistryHelper helper = RegistryHelper.getHelper();
        Registry registry = registry();
        // Marks every product selected before the selections are narrowed below.
        for (Iterator it = registry.getProducts().iterator(); it.hasNext();) {
            ((Product) it.next()).resetSelected(true);
        }
        helper.getProduct(registry, "Docs", "2.0").setSelected(false);
        assertEquals("[Platform 10.3.5.0, Platform 10.3.4.0]", names(helper.getAliasesToUninstall(registry)));
        ((Component) helper.getProduct(registry, "Tools", "10.3.5.0").getComponents().get(0)).setSelected(false);
        assertEquals("[]", names(helper.getAliasesToUninstall(registry)));
    }

    @Test
    public void aDependencyReferencesTheComponentsItsPatternsMatch() throws Exception {
        RegistryHelper helper = RegistryHelper.getHelper();
        Registry registry = registry();
        // Index 1 is Samples, the component that carries the req-group.
        Component samples = (Component) helper.getProduct(registry, "Server", "10.3.6.0").getComponents().get(1);
        List dependencies = samples.getReqGroup().getDependencies();
        // Core of every Tools release: the release is not part of the match
        assertEquals("[Core, Core, Core]", names(helper.getReferencedComponents(registry, (Dependency) dependencies.get(0))));
        try {
            // The second dependency has no product attribute, so resolving it throws
            // RegistryException with "product not defined" in the message.
            helper.getReferencedComponents(registry, (Dependency) dependencies.get(1));
            fail();
        } catch (RegistryException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("product not defined"));
        }
    }
}
