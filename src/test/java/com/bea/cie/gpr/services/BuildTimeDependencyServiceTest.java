/*
 * Tests that BuildTimeDependencyService, after checkDependencies on a product alias, reports a
 * component's dependencies as its own req-group joined with the components that carry the features
 * its features require. Each test writes a home holding product Server under alias Platform 1.0,
 * its feature definitions (through LaunchTimeDependencyServiceTest's helpers) and a registry file,
 * then reads them through a fresh registry handler. setUp sets a registry handler system property
 * to true and clears the handler cache, and tearDown restores the property and clears the cache
 * again. describe flattens a ReqGroup into the short strings the assertions compare.
 */
package com.bea.cie.gpr.services;

import com.bea.cie.gpr.feature.FeatureCatalogFactory;
import com.bea.cie.gpr.model.GprModelFactory;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.gpr.Dependency;
import com.bea.cie.gpr.model.dao.gpr.ReqGroup;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.services.dependency.BuildTimeDependencyService;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Iterator;

import static org.junit.Assert.*;

/**
 * Component dependencies merged with what the components' features require, through BuildTimeDependencyService,
 * on a home whose registry and feature definitions the test writes.
 */
public class BuildTimeDependencyServiceTest {
    static final String OBFUSCATE = "RegistryHandler.obfuscate.disabled";

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();
    private String _obfuscate;
    private File _home;

    @Before
    public void setUp() throws Exception {
        // setProperty returns the previous value or null, which tearDown uses to restore or clear
        // the property.
        _obfuscate = System.setProperty(OBFUSCATE, "true");
        GprModelFactory.getFactory().clearRegistryHandlerCache();
        // A fresh home per test; its path is written into the registry.
        _home = _tmp.newFolder("home");
    }

    @After
    public void tearDown() {
        if (_obfuscate == null) System.clearProperty(OBFUSCATE); else System.setProperty(OBFUSCATE, _obfuscate);
        GprModelFactory.getFactory().clearRegistryHandlerCache();
    }

    BuildTimeDependencyService service() throws Exception {
        // By default web requires only feature core, which only component Core carries.
        return service(LaunchTimeDependencyServiceTest.req("core", "1.0"));
    }

    /**
     * Server's Web component has feature web, which requires what is given (Core carries features core and coreext,
     * A carries util); Web's own req-group is an or of A and B (the default).
     */
    BuildTimeDependencyService service(String webRequires) throws Exception {
        // core, coreext and util go in the home, while web goes under Server's install dir.
        LaunchTimeDependencyServiceTest.feature(_home, "core", "1.0", null);
        LaunchTimeDependencyServiceTest.feature(_home, "coreext", "1.0", null);
        LaunchTimeDependencyServiceTest.feature(_home, "util", "1.0", null);
        LaunchTimeDependencyServiceTest.feature(new File(_home, "server"), "web", "1.0", webRequires);
        LaunchTimeDependencyServiceTest.write(new File(_home, "registry.dat"),
            "<registry xmlns='http://www.bea.com/ns/cie/gpr' home='" + _home + "' host='localhost'>"
            + "<product-aliases><product-alias id='Platform' version='1.0'><product-ref product='Server' release='1.0'/>"
            + "</product-alias></product-aliases><products>"
            + "<product id='Server' release='1.0' symbol='server' status='installed'>"
            + "<install-info install-dir='" + new File(_home, "server") + "'/>"
            + "<component id='Core' status='installed'><feature-ref feature='core' feature-version='1.0'/>"
            + "<feature-ref feature='coreext' feature-version='1.0'/></component>"
            + "<component id='Web' status='installed'><feature-ref feature='web' feature-version='1.0'/>"
            + "<req-group><or><dependency component='A'/><dependency component='B' default='true'/></or></req-group></component>"
            + "<component id='A' status='installed'><feature-ref feature='util' feature-version='1.0'/></component>"
            + "<component id='B' status='installed'/>"
            + "</product></products></registry>");
        // The registry is read and its feature catalog built before checkDependencies is called;
        // the returned catalog is not kept.
        Registry reg = GprModelFactory.getFactory().getRegistryHandler(_home).getRegistry();
        FeatureCatalogFactory.getFactory().getFeatureCatalog(reg, true);
        BuildTimeDependencyService service = BuildTimeDependencyService.getService();
        // Computes dependencies for alias Platform 1.0; getComponentDependencies then reads them
        // from this same service.
        service.checkDependencies(reg, "Platform", "1.0");
        return service;
    }

    /** A req-group in short: its dependencies (product:component, * when default), then its and and or groups. */
    public static String describe(ReqGroup group) {
        // Lists dependencies first, then ands (marked * when default), then ors, recursing into
        // nested groups and trimming the leading space. For example, an and of Core with an or of
        // A and default B gives and(Server:Core or(Server:A Server:B*)).
        String text = "";
        for (Iterator it = group.getDependencies().iterator(); it.hasNext();) {
            Dependency dep = (Dependency) it.next();
            text += " " + dep.getProduct() + ":" + dep.getComponent() + (dep.isDefault() ? "*" : "");
        }
        for (Iterator it = group.getAnds().iterator(); it.hasNext();) {
            ReqGroup and = (ReqGroup) it.next();
            text += " and(" + describe(and) + ")" + (and.isDefault() ? "*" : "");
        }
        for (Iterator it = group.getOrs().iterator(); it.hasNext();) {
            text += " or(" + describe((ReqGroup) it.next()) + ")";
        }
        return text.trim();
    }

    @Test
    public void aComponentsReqGroupIsMergedWithWhatItsFeaturesRequireAndKeepsItsOrDefault() throws Exception {
        BuildTimeDependencyService service = service();
        // Web's feature requires core, carried by Core, so Core joins Web's own or of A and
        // default B inside one and. Core's features require nothing, which gives an empty string.
        assertEquals("and(Server:Core or(Server:A Server:B*))", describe(service.getComponentDependencies("Server", "1.0", "Web")));
        assertEquals("", describe(service.getComponentDependencies("Server", "1.0", "Core")));
    }

    @Test
    public void aRequiredComponentStaysRequiredWhenAnOrAlsoOffersIt() throws Exception {
        // web needs core, and coreext or util: coreext is in Core too
        BuildTimeDependencyService service = service("<and><or>" + LaunchTimeDependencyServiceTest.req("coreext", "1.0")
            + LaunchTimeDependencyServiceTest.req("util", "1.0") + "</or>" + LaunchTimeDependencyServiceTest.req("core", "1.0") + "</and>");
        // Core appears both as a plain requirement and inside the or with A, since coreext is in
        // Core and util is in A. The outer and still holds Web's own or.
        assertEquals("and(and(Server:Core or(Server:Core Server:A)) or(Server:A Server:B*))",
                     describe(service.getComponentDependencies("Server", "1.0", "Web")));
    }

    @Test
    public void anUnknownAliasOrProductIsRefused() throws Exception {
        BuildTimeDependencyService service = service();
        try {
            // An unknown product is expected to fail with exactly this message.
            service.getComponentDependencies("Tools", "1.0", "Web");
            fail();
        } catch (RegistryException e) {
            assertEquals("Product Tools 1.0 not found in Registry", e.getMessage());
        }
        Registry reg = GprModelFactory.getFactory().getRegistryHandler(_home).getRegistry();
        try {
            // A known alias with an unknown version fails in checkDependencies itself.
            service.checkDependencies(reg, "Platform", "2.0");
            fail();
        } catch (RegistryException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Product Alias/Version combination not found"));
        }
    }
}
