/*
 * Builds a product home in a JUnit temporary folder and checks how LaunchTimeDependencyService
 * resolves feature requirements from it. Each test writes feature definition XML under
 * modules/features, then calls catalog, which writes registry.dat listing products whose Core
 * component references those features and loads a FeatureCatalog from it. pf picks the
 * ProductFeature objects to pass to the service, and names turns the returned list into
 * "Product:id_version" strings so that a whole ordered result can be compared as one string. Other
 * tests expect a specific exception type and check its message tail or payload. setUp and tearDown
 * bracket each test with a system property and a registry handler cache clear.
 */
package com.bea.cie.gpr.services;

import com.bea.cie.gpr.feature.FeatureCatalog;
import com.bea.cie.gpr.feature.FeatureCatalogFactory;
import com.bea.cie.gpr.feature.ProductFeature;
import com.bea.cie.gpr.model.GprModelFactory;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.services.dependency.AmbiguousFeatureDependencyException;
import com.bea.cie.gpr.services.dependency.AmbiguousFeatureSelectionException;
import com.bea.cie.gpr.services.dependency.IncompatibleFeatureException;
import com.bea.cie.gpr.services.dependency.LaunchTimeDependencyService;
import com.bea.cie.gpr.services.dependency.UnresolvedFeatureException;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.*;

/**
 * Launch-time feature dependencies through LaunchTimeDependencyService, on a home whose registry and
 * feature definitions the test writes.
 */
public class LaunchTimeDependencyServiceTest {
    /**
     * Set to "true" for every test and put back to its previous state afterwards.
     */
    static final String OBFUSCATE = "RegistryHandler.obfuscate.disabled";

    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards, so every test
     * starts from an empty home.
     */
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();
    /**
     * The previous value of the property, as returned by System.setProperty; null means it was not
     * set before the test.
     */
    private String _obfuscate;
    private File _home;

    @Before
    public void setUp() throws Exception {
        _obfuscate = System.setProperty(OBFUSCATE, "true");
        // Cleared before the home is first read so that no handler cached by an earlier test is
        // reused.
        GprModelFactory.getFactory().clearRegistryHandlerCache();
        _home = _tmp.newFolder("home");
    }

    @After
    public void tearDown() {
        // System.setProperty rejects a null value, so a property that was unset before the test is
        // cleared instead.
        if (_obfuscate == null) System.clearProperty(OBFUSCATE); else System.setProperty(OBFUSCATE, _obfuscate);
        GprModelFactory.getFactory().clearRegistryHandlerCache();
    }

    /**
     * An exact-version requirement, e.g. req("lib", "1.0") gives <feature id='lib'
     * minVersion='1.0' maxVersion='1.0'/>.
     */
    public static String req(String id, String version) {
        return "<feature id='" + id + "' minVersion='" + version + "' maxVersion='" + version + "'/>";
    }

    public static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    /** Writes <id>_<version>.xml into the features folder under dir (the home or a product's install dir). */
    public static void feature(File dir, String id, String version, String requires) throws Exception {
        // E.g. feature(_home, "util", "1.0", null) writes home/modules/features/util_1.0.xml with
        // the single module util.jar and no requires element.
        write(new File(dir, "modules/features/" + id + "_" + version + ".xml"),
            "<feature-definition xmlns='http://www.bea.com/ns/cie/feature' id='" + id + "' version='" + version + "'>"
            + "<modules><module file-name='" + id + ".jar'/></modules>"
            + (requires == null ? "" : "<requires>" + requires + "</requires>") + "</feature-definition>");
    }

    /** A product installed under the home, its one component referring to the given features (id_version). */
    String product(String id, String refs) {
        // refs holds space-separated id_version tokens, e.g. "app_1.0 lib_1.0" gives two
        // feature-ref elements; the install dir is the home plus the lowercased id, so Server
        // installs to home/server.
        String comp = "";
        String[] names = refs.split(" ");
        for (int i = 0; i < names.length; i++) {
            // Ids and versions must not contain "_"; a token without one makes iv[1] throw
            // ArrayIndexOutOfBoundsException.
            String[] iv = names[i].split("_");
            comp += "<feature-ref feature='" + iv[0] + "' feature-version='" + iv[1] + "'/>";
        }
        return "<product id='" + id + "' release='1.0' symbol='" + id.toLowerCase() + "' status='installed'>"
            + "<install-info install-dir='" + new File(_home, id.toLowerCase()) + "'/>"
            + "<component id='Core' status='installed'>" + comp + "</component></product>";
    }

    FeatureCatalog catalog(String products) throws Exception {
        // Overwrites any earlier registry.dat, and the cache clear below makes a second call in
        // the same test load the new products.
        write(new File(_home, "registry.dat"), "<registry xmlns='http://www.bea.com/ns/cie/gpr' home='" + _home
            + "' host='localhost'><products>" + products + "</products></registry>");
        GprModelFactory.getFactory().clearRegistryHandlerCache();
        Registry reg = GprModelFactory.getFactory().getRegistryHandler(_home).getRegistry();
        return FeatureCatalogFactory.getFactory().getFeatureCatalog(reg, true);
    }

    static ProductFeature pf(FeatureCatalog catalog, String product, String id, String version) {
        // Returns the first entry of the product among the catalog's features with that id and
        // version; none fails the test through the AssertionError.
        for (Iterator it = catalog.getProductFeatures(id, version).iterator(); it.hasNext();) {
            ProductFeature pf = (ProductFeature) it.next();
            if (pf.getProductId().equals(product)) return pf;
        }
        throw new AssertionError(id + " " + version + " not in " + product);
    }

    static List names(List features) {
        List names = new ArrayList();
        for (Iterator it = features.iterator(); it.hasNext();) {
            ProductFeature pf = (ProductFeature) it.next();
            names.add(pf.getProductId() + ":" + pf.getId() + "_" + pf.getVersion());
        }
        return names;
    }

    /**
     * app needs lib and one of gone (defined nowhere) or base in [1.0,2.0); lib needs util. Tools offers base and
     * util too, but the launching product's own copies come first. (An and lists its or groups before its features.)
     */
    FeatureCatalog serverAndTools() throws Exception {
        // Server's install dir as product computes it, so lib 1.0 is defined only there while the
        // other definitions sit under the home.
        File server = new File(_home, "server");
        // app requires lib 1.0 and either gone 1.0 or base from 1.0 up to but not including 2.0;
        // gone has no definition, so only base can satisfy the or.
        feature(_home, "app", "1.0", "<and>" + req("lib", "1.0")
            + "<or>" + req("gone", "1.0") + "<feature id='base' minVersion='1.0' maxVersion='2.0' isMaxIncluded='false'/></or></and>");
        feature(server, "lib", "1.0", req("util", "1.0"));
        feature(_home, "util", "1.0", null);
        feature(_home, "base", "1.0", null);
        // Tools references util and base as well, so Server's copies have to win over Tools' for
        // the expected result below.
        return catalog(product("Server", "app_1.0 lib_1.0 util_1.0 base_1.0") + product("Tools", "util_1.0 base_1.0"));
    }

    @Test
    public void featureDependenciesComeLeafFirstEachOnceWithTheGivenFeature() throws Exception {
        FeatureCatalog catalog = serverAndTools();
        List given = Arrays.asList(new Object[] {pf(catalog, "Server", "app", "1.0")});
        // Trace: app's and resolves its or group first, giving base; then lib, whose own
        // requirement util comes before it; app is last. Each feature appears once and every one
        // is Server's.
        assertEquals("[Server:base_1.0, Server:util_1.0, Server:lib_1.0, Server:app_1.0]",
            names(LaunchTimeDependencyService.getService().getFeatureDependencies(given)).toString());
    }

    @Test
    public void immediateFeatureDependenciesStopAtTheDirectRequirements() throws Exception {
        FeatureCatalog catalog = serverAndTools();
        List given = Arrays.asList(new Object[] {pf(catalog, "Server", "app", "1.0")});
        // util is absent because only lib requires it, and lib is a direct requirement of app, not
        // app itself.
        assertEquals("[Server:base_1.0, Server:lib_1.0, Server:app_1.0]",
            names(LaunchTimeDependencyService.getService().getImmediateFeatureDependencies(given)).toString());
    }

    @Test
    public void aFeatureOfAnotherProductIsChosenAmongTheLaunchingProductsOrThroughAComponentDependency() throws Exception {
        // ext is referenced only by Tools, so it is reachable only when Tools is launching or
        // Server's component depends on Tools.
        feature(_home, "app", "1.0", req("ext", "1.0"));
        feature(_home, "ext", "1.0", null);
        FeatureCatalog catalog = catalog(product("Server", "app_1.0") + product("Tools", "ext_1.0"));
        List given = Arrays.asList(new Object[] {pf(catalog, "Server", "app", "1.0")});
        try {
            LaunchTimeDependencyService.getService().getFeatureDependencies(given);
            fail("Tools is neither launching nor required by Server's components");
        } catch (UnresolvedFeatureException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith(" ext 1.0"));
        }
        // Passing Tools' ext alongside app makes it a candidate; it is listed before app, which
        // requires it.
        given = Arrays.asList(new Object[] {pf(catalog, "Server", "app", "1.0"), pf(catalog, "Tools", "ext", "1.0")});
        assertEquals("[Tools:ext_1.0, Server:app_1.0]",
            names(LaunchTimeDependencyService.getService().getFeatureDependencies(given)).toString());
        // Rewrites the registry with a req-group inserted before Server's closing </component>,
        // making Server's Core depend on Tools 1.0 Core, so ext resolves with only app given.
        catalog = catalog(product("Server", "app_1.0").replace("</component>",
            "<req-group><dependency product='Tools' release='1.0' component='Core'/></req-group></component>")
            + product("Tools", "ext_1.0"));
        given = Arrays.asList(new Object[] {pf(catalog, "Server", "app", "1.0")});
        assertEquals("[Tools:ext_1.0, Server:app_1.0]",
            names(LaunchTimeDependencyService.getService().getFeatureDependencies(given)).toString());
    }

    @Test
    public void severalEquallyGoodCandidatesAreAmbiguous() throws Exception {
        // Only a minimum, so both lib 1.0 and lib 1.1 match; the exception must carry exactly
        // those two candidates.
        feature(_home, "app", "1.0", "<feature id='lib' minVersion='1.0'/>");
        feature(_home, "lib", "1.0", null);
        feature(_home, "lib", "1.1", null);
        FeatureCatalog catalog = catalog(product("Server", "app_1.0 lib_1.0 lib_1.1"));
        try {
            LaunchTimeDependencyService.getService().getFeatureDependencies(
                Arrays.asList(new Object[] {pf(catalog, "Server", "app", "1.0")}));
            fail();
        } catch (AmbiguousFeatureSelectionException e) {
            assertEquals(2, e.getCandidates().size());
        }
    }

    @Test
    public void anOrWithTwoCandidatesThatNothingElseRequiresIsAmbiguous() throws Exception {
        // Both alternatives are present and neither is required elsewhere, so the or cannot
        // settle; the exception names app, the same catalog object passed in.
        feature(_home, "app", "1.0", "<or>" + req("lib", "1.0") + req("base", "1.0") + "</or>");
        feature(_home, "lib", "1.0", null);
        feature(_home, "base", "1.0", null);
        FeatureCatalog catalog = catalog(product("Server", "app_1.0 lib_1.0 base_1.0"));
        ProductFeature app = pf(catalog, "Server", "app", "1.0");
        try {
            LaunchTimeDependencyService.getService().getFeatureDependencies(Arrays.asList(new Object[] {app}));
            fail();
        } catch (AmbiguousFeatureDependencyException e) {
            assertSame(app, e.getFeature());
        }
    }

    @Test
    public void incompatibleFeaturesAreRefused() throws Exception {
        // Declares app 1.0 incompatible with base from 1.0 with no upper bound, while app requires
        // exactly base 1.0, so resolving app must fail.
        write(new File(_home, "modules/negdeps.xml"), "<negative-dependencies-list xmlns='http://www.bea.com/ns/cie/negdeps'>"
            + "<feature id='app' version='1.0'><incompatible-feature id='base' minVersion='1.0'/></feature>"
            + "</negative-dependencies-list>");
        feature(_home, "app", "1.0", req("base", "1.0"));
        feature(_home, "base", "1.0", null);
        // base 2.0 is only used by the second case, which passes two versions of base directly and
        // expects them refused as incompatible.
        feature(_home, "base", "2.0", null);
        FeatureCatalog catalog = catalog(product("Server", "app_1.0 base_1.0 base_2.0"));
        try {
            LaunchTimeDependencyService.getService().getFeatureDependencies(
                Arrays.asList(new Object[] {pf(catalog, "Server", "app", "1.0")}));
            fail("the negative-dependency list rules out app 1.0 with base 1.0");
        } catch (IncompatibleFeatureException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith(" base 1.0 / app 1.0"));
        }
        try {
            LaunchTimeDependencyService.getService().getFeatureDependencies(Arrays.asList(new Object[] {
                pf(catalog, "Server", "base", "1.0"), pf(catalog, "Server", "base", "2.0")}));
            fail("two versions of one feature");
        } catch (IncompatibleFeatureException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith(" base 1.0 / base 2.0"));
        }
    }
}
