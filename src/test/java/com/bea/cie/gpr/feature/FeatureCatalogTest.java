/*
 * Writes homes with a registry.dat, feature definitions and a negdeps.xml into temporary folders
 * and checks feature catalogs built over them. The tests cover which product features installed
 * components yield, where definitions, modules and class-path jars are located, lookups by version
 * bounds, incompatibility from negative dependencies, non-registry mode chosen by two system
 * properties, and extended features loaded from a plugin jar. setUp saves those properties and
 * clears the registry handler cache. tearDown restores the properties, turns validation off and
 * sets the static _useRegistry field back to true by reflection, so the next test again sees
 * registry mode. The one and names helpers turn result lists into a per-product lookup and
 * "product:id_version" strings for compact assertions.
 */
package com.bea.cie.gpr.feature;

import com.bea.cie.gpr.api.ExtendedFeature;
import com.bea.cie.gpr.api.Module;
import com.bea.cie.gpr.internal.feature.DelegateFeatureCatalogFactory;
import com.bea.cie.gpr.model.GprModelFactory;
import com.bea.cie.gpr.model.GprModelHelper;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.ftr.FeatureDefinitionExt;
import com.bea.cie.gpr.model.dao.ftr.FeatureDefinitionFactory;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.model.dao.reg.RegistryHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import static org.junit.Assert.*;

/**
 * Feature catalogs of a home (registry mode) and of module folders (non-registry mode), feature
 * compatibility and extended features, through FeatureCatalogFactory and FeatureDefinitionFactory.
 */
public class FeatureCatalogTest {
    /**
     * The factory class and module folder properties that only the non-registry test sets; the
     * rest of the class saves and restores them by index.
     */
    static final String[] PROPERTIES = {"com.bea.cie.lconfig.factory", "com.bea.cie.lconfig.module.dirs"};
    /**
     * HOME is replaced with the home's absolute path in home(). Product A has Core (core 1.0,
     * shared 2.0, optional opt 1.0), Extra (shared 2.0 and 2.5) and Later, which has no status.
     * Product B has Main with shared 2.0.
     */
    static final String REGISTRY = "<registry xmlns='http://www.bea.com/ns/cie/gpr'><products>"
        + "<product id='A' release='1.0' status='installed'><install-info install-dir='HOME/a'/>"
        + "<component id='Core' status='installed'><feature-ref feature='core' feature-version='1.0'/>"
        + "<feature-ref feature='shared' feature-version='2.0'/><feature-ref feature='opt' feature-version='1.0' optional='true'/>"
        + "</component><component id='Extra' status='installed'><feature-ref feature='shared' feature-version='2.0'/>"
        + "<feature-ref feature='shared' feature-version='2.5'/></component>"
        + "<component id='Later'><feature-ref feature='later' feature-version='1.0'/></component></product>"
        + "<product id='B' release='2.0' status='installed'><install-info install-dir='HOME/b'/>"
        + "<component id='Main' status='installed'><feature-ref feature='shared' feature-version='2.0'/></component></product>"
        + "</products></registry>";
    /**
     * Tests fill in ID1 and ID2 by replaceAll, and one test also changes 2.5. As written, feature
     * ID1 1.0 is incompatible with ID2 from version 2.5 upward, 2.5 included.
     */
    static final String NEGDEPS = "<negative-dependencies-list xmlns='http://www.bea.com/ns/cie/negdeps'>"
        + "<feature id='ID1' version='1.0'><incompatible-feature id='ID2' minVersion='2.5' isMinIncluded='true'/></feature>"
        + "</negative-dependencies-list>";

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /**
     * Values saved in the same order as PROPERTIES; null records a property that was unset.
     */
    private String[] _saved = new String[PROPERTIES.length];

    /** The ExtendedFeature that the test's plugin jar names; records the feature it was initialized with. */
    public static class Plugin implements ExtendedFeature {
        /**
         * Static so the test can see which ProductFeature the catalog passed to init, whichever
         * instance was created; the test resets it before building the catalog.
         */
        static ProductFeature _initialized;
        public void init(ProductFeature feature) { _initialized = feature; }
        public void discover() { }
        public Object getProperty(String name) { return null; }
        public Map getProperties() { return null; }
        public void save(File featuresDir) { }
    }

    @Before
    public void setUp() {
        for (int i = 0; i < PROPERTIES.length; i++) {
            // Saved before the handler cache is cleared, so tearDown can put each property back
            // exactly.
            _saved[i] = System.getProperty(PROPERTIES[i]);
        }
        GprModelFactory.getFactory().clearRegistryHandlerCache();
    }

    @After
    public void tearDown() throws Exception {
        for (int i = 0; i < PROPERTIES.length; i++) {
            // An unset property is cleared rather than set, because System.setProperty refuses a
            // null value.
            if (_saved[i] == null) {
                System.clearProperty(PROPERTIES[i]);
            } else {
                System.setProperty(PROPERTIES[i], _saved[i]);
            }
        }
        // Validation is factory-wide state, so a test that turns it on would otherwise leave it on
        // for the tests after it.
        FeatureCatalogFactory.getFactory().setValidating(false);
        // non-registry mode flags the session for good; give the other tests their registry back
        Field useRegistry = DelegateFeatureCatalogFactory.class.getDeclaredField("_useRegistry");
        useRegistry.setAccessible(true);
        // The field is static, so null is passed as the target object.
        useRegistry.setBoolean(null, true);
        GprModelFactory.getFactory().clearRegistryHandlerCache();
    }

    static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    /**
     * Writes the definition as id_version.xml under featuresDir, wrapping body in a
     * feature-definition element that carries the same id and version.
     */
    static void feature(File featuresDir, String id, String version, String body) throws Exception {
        write(new File(featuresDir, id + "_" + version + ".xml"), "<feature-definition xmlns='http://www.bea.com/ns/cie/feature' id='"
            + id + "' version='" + version + "'>" + body + "</feature-definition>");
    }

    /**
     * A modules element with a single module entry, the body most definitions here use.
     */
    static String module(String name) {
        return "<modules><module file-name='" + name + "'/></modules>";
    }

    /** A home with products A (common features, opt without definition) and B (its own shared 2.0), core 1.0 incompatible with shared 2.5 and up. */
    File home() throws Exception {
        // A fresh, uniquely named temporary folder for each call.
        File home = _tmp.newFolder();
        GprModelHelper.getHelper().saveFileContents(new File(home, "registry.dat"),
                                                    REGISTRY.replaceAll("HOME", home.getAbsolutePath()), "UTF-8", true);
        // Features under home/modules/features are the common ones; B's own shared 2.0 goes under
        // its install dir, home/b/modules/features.
        File common = new File(home, "modules/features");
        // core gets two modules so the location test can check defaults on core.jar and explicit
        // values on core.d: a directory, not launchable, start level 5.
        feature(common, "core", "1.0", "<modules><module file-name='core.jar'/>"
            + "<module file-name='core.d' isDirectory='true' isLaunchable='false' start-level='5'/></modules>");
        feature(common, "shared", "2.0", module("shared-2.0.jar"));
        feature(common, "shared", "2.5", module("shared-2.5.jar"));
        // later has a definition, but its component Later has no status, so the catalog must still
        // leave it out.
        feature(common, "later", "1.0", module("later.jar"));
        feature(new File(home, "b/modules/features"), "shared", "2.0", module("shared-b.jar"));
        // With the placeholders filled in, core 1.0 is incompatible with shared 2.5 and above.
        write(new File(home, "modules/negdeps.xml"), NEGDEPS.replaceAll("ID1", "core").replaceAll("ID2", "shared"));
        return home;
    }

    static FeatureCatalog catalog(File home) throws Exception {
        // Reads the registry through the model factory's handler for the home and builds the
        // catalog over that registry object instead of the home folder.
        Registry registry = GprModelFactory.getFactory().getRegistryHandler(home).getRegistry();
        return FeatureCatalogFactory.getFactory().getFeatureCatalog(registry, true);
    }

    /**
     * Returns the first feature whose product id matches, or null if none does.
     */
    static ProductFeature one(List features, String productId) {
        for (Iterator it = features.iterator(); it.hasNext();) {
            ProductFeature feature = (ProductFeature) it.next();
            if (feature.getProductId().equals(productId)) {
                return feature;
            }
        }
        return null;
    }

    /**
     * Formats each feature as product:id_version in list order, so a whole result can be compared
     * with one string.
     */
    static List names(List features) {
        List names = new ArrayList();
        for (Iterator it = features.iterator(); it.hasNext();) {
            ProductFeature feature = (ProductFeature) it.next();
            names.add(feature.getProductId() + ":" + feature.getId() + "_" + feature.getVersion());
        }
        return names;
    }

    @Test
    public void registryCatalogFindsTheFeaturesOfInstalledComponents() throws Exception {
        File home = home();
        FeatureCatalog catalog = FeatureCatalogFactory.getFactory().getFeatureCatalog(home);
        // A's shared 2.0 appears once, even though both Core and Extra reference it, and B's
        // appears alongside it.
        assertEquals("[A:shared_2.0, B:shared_2.0]", names(catalog.getProductFeatures("shared", "2.0")).toString());
        // The three bounded lookups fit a lower bound, an inclusion flag, an upper bound and
        // another flag. Above 2.0, exclusive and with no upper bound, leaves only A's 2.5. From 1
        // inclusive to 2.5 exclusive leaves both 2.0 entries. From 2.0 to 2.5, both inclusive,
        // gives all three.
        assertEquals("[A:shared_2.5]", names(catalog.getProductFeatures("shared", "2.0", false, null, false)).toString());
        assertEquals("[A:shared_2.0, B:shared_2.0]", names(catalog.getProductFeatures("shared", "1", true, "2.5", false)).toString());
        assertEquals(3, catalog.getProductFeatures("shared", "2.0", true, "2.5", true).size());
        // Empty, because the only component referencing later has no installed status.
        assertTrue(catalog.getProductFeatures("later", "1.0").isEmpty());

        Registry registry = GprModelFactory.getFactory().getRegistryHandler(home).getRegistry();
        Product a = RegistryHelper.getHelper().getProduct(registry, "A", "1.0");
        Product b = RegistryHelper.getHelper().getProduct(registry, "B", "2.0");
        // A's features come in component order with repeats dropped. Extra's shared 2.0 is already
        // listed under Core, so only its 2.5 is added after opt.
        assertEquals("[A:core_1.0, A:shared_2.0, A:opt_1.0, A:shared_2.5]", names(catalog.getProductFeatures(a)).toString());
        assertEquals("[A:shared_2.0, A:shared_2.5]",
                     names(catalog.getProductFeatures(a, RegistryHelper.getHelper().getComponent(a, "Extra"))).toString());
        // Restricting the products to B leaves only B's own shared 2.0.
        assertEquals("[B:shared_2.0]", names(catalog.getProductFeatures("shared", "2.0", Collections.singletonList(b))).toString());
        // The single A entry records both components that reference shared 2.0.
        assertEquals("[Core, Extra]", Arrays.asList(one(catalog.getProductFeatures("shared", "2.0"), "A").getComponents()).toString());
    }

    @Test
    public void productFeatureLocatesDefinitionModulesAndClassPathJar() throws Exception {
        File home = home();
        FeatureCatalog catalog = catalog(home);
        ProductFeature core = (ProductFeature) catalog.getProductFeatures("core", "1.0").get(0);
        // core counts as common because its definition lies in the home's common features folder.
        assertTrue(core.isCommon());
        assertEquals(new File(home, "modules/features/core_1.0.xml"), core.getFeatureDefinitionLocation());
        // The class-path jar is expected next to the definition, with the same base name and a
        // .jar extension.
        assertEquals(new File(home, "modules/features/core_1.0.jar"), core.getClassPathJarLocation());
        Module[] modules = core.getModules();
        // Module file names resolve against the modules folder, the parent of the features folder.
        assertEquals(new File(home, "modules/core.jar"), modules[0].getModuleLocation());
        assertFalse(modules[0].isDirectory());
        assertTrue(modules[0].isLaunchable());
        // Without attributes a module is expected to be a launchable file with a null start level.
        assertNull(modules[0].getStartLevel());
        assertTrue(modules[1].isDirectory());
        assertFalse(modules[1].isLaunchable());
        assertEquals(Integer.valueOf(5), modules[1].getStartLevel());

        ProductFeature ofB = one(catalog.getProductFeatures("shared", "2.0"), "B");
        assertFalse(ofB.isCommon());
        // B's feature resolves inside B's install dir rather than the home's common folder.
        assertEquals(new File(home, "b/modules/features/shared_2.0.xml"), ofB.getFeatureDefinitionLocation());
        assertEquals(new File(home, "b/modules/shared-b.jar"), ofB.getModules()[0].getModuleLocation());

        // no definition: an optional feature stub
        ProductFeature opt = (ProductFeature) catalog.getProductFeatures("opt", "1.0").get(0);
        // opt has no definition file, yet it still yields a definition carrying its id and no
        // modules.
        assertNull(opt.getFeatureDefinitionLocation());
        assertEquals("opt", opt.getFeatureDefinition().getId());
        assertEquals(0, opt.getModules().length);
    }

    @Test
    public void validatingRefusesADefinitionNamedForAnotherVersion() throws Exception {
        File home = home();
        // Overwrites shared_2.5.xml with content declaring version 2.6, so the file name and the
        // content disagree.
        write(new File(home, "modules/features/shared_2.5.xml"),
              "<feature-definition xmlns='http://www.bea.com/ns/cie/feature' id='shared' version='2.6'/>");
        catalog(home); // accepted when not validating
        // After this, building a new catalog over the same home must throw; tearDown turns
        // validation back off.
        FeatureCatalogFactory.getFactory().setValidating(true);
        try {
            catalog(home);
            fail();
        } catch (RegistryException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Invalid feature Id and/or feature version"));
        }
    }

    @Test
    public void featuresInANegativeDependencyRangePairAreIncompatibleBothWays() throws Exception {
        FeatureCatalog catalog = catalog(home());
        ProductFeature core = (ProductFeature) catalog.getProductFeatures("core", "1.0").get(0);
        ProductFeature shared20 = one(catalog.getProductFeatures("shared", "2.0"), "A");
        ProductFeature shared25 = (ProductFeature) catalog.getProductFeatures("shared", "2.5").get(0);
        // shared 2.0 is below the inclusive minimum of 2.5, so no rule applies.
        assertTrue(catalog.areFeaturesCompatible(core, shared20));
        assertFalse(catalog.areFeaturesCompatible(core, shared25));
        // The same rule is reported from shared 2.5's side, so incompatibility holds in both
        // directions.
        assertFalse(shared25.isCompatible(core));
        // No negative dependency links two versions of shared, so they count as compatible.
        assertTrue(shared20.isCompatible(shared25));
    }

    @Test
    public void nonRegistryCatalogReadsEveryModuleFolder() throws Exception {
        // Two folders, both named modules, under separate temporary parents.
        File dir1 = new File(_tmp.newFolder(), "modules");
        File dir2 = new File(_tmp.newFolder(), "modules");
        feature(new File(dir1, "features"), "a", "1.0", module("a.jar"));
        feature(new File(dir2, "features"), "b", "1.0", module("b.jar"));
        feature(new File(dir2, "features"), "c", "1.0", module("c.jar"));
        // The replacements run in order, giving a 1.0 incompatible with b from 1.0 upward; only
        // the minVersion attribute contains 2.5.
        write(new File(dir1, "negdeps.xml"), NEGDEPS.replaceAll("ID1", "a").replaceAll("2.5", "1.0").replaceAll("ID2", "b"));
        // The second folder's file makes b 1.0 incompatible with c from 1.0 upward.
        write(new File(dir2, "negdeps.xml"), NEGDEPS.replaceAll("ID1", "b").replaceAll("2.5", "1.0").replaceAll("ID2", "c"));
        // Naming this factory class is what switches the catalog to non-registry mode; tearDown
        // restores the registry flag afterwards.
        System.setProperty(PROPERTIES[0], "com.bea.cie.lconfig.internal.NonRegistryConfigurationFactory");
        // The module folders are joined with ';'.
        System.setProperty(PROPERTIES[1], dir1 + ";" + dir2);

        FeatureCatalog catalog = FeatureCatalogFactory.getFactory().getFeatureCatalog((Registry) null);
        ProductFeature a = (ProductFeature) catalog.getProductFeatures("a", "1.0").get(0);
        ProductFeature b = (ProductFeature) catalog.getProductFeatures("b", "1.0").get(0);
        ProductFeature c = (ProductFeature) catalog.getProductFeatures("c", "1.0").get(0);
        // Without a registry, each feature is expected to belong to a product with id "Dev
        // Product".
        assertEquals("Dev Product", a.getProductId());
        assertTrue(a.isCommon());
        // Features from both folders fall under that one product, three in all.
        assertEquals(3, catalog.getProductFeatures(a.getProduct()).size());
        // c's module resolves against dir2, the folder its definition came from.
        assertEquals(new File(dir2, "c.jar"), c.getModules()[0].getModuleLocation());
        // the negative dependencies of both folders count
        assertFalse(catalog.areFeaturesCompatible(a, b));
        assertFalse(catalog.areFeaturesCompatible(c, b));
        // No file relates a and c.
        assertTrue(catalog.areFeaturesCompatible(a, c));
    }

    /** A plugin jar in the home's modules folder whose resource id_version names the Plugin class. */
    static void pluginJar(File home, String name) throws Exception {
        // The jar goes straight into home/modules under the given name plus .jar.
        JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(home, "modules/" + name + ".jar")));
        // The single entry is named like the jar, id_version, and its content is Plugin's class
        // name followed by a newline.
        jar.putNextEntry(new JarEntry(name));
        jar.write((Plugin.class.getName() + "\n").getBytes("UTF-8"));
        jar.close();
    }

    static FeatureDefinitionExt definition(ProductFeature feature) throws Exception {
        // Re-reads the feature's definition file through FeatureDefinitionFactory; the cast to
        // FeatureDefinitionExt gives access to getExtendedFeature.
        return (FeatureDefinitionExt) FeatureDefinitionFactory.getFactory().create(feature.getFeatureDefinitionLocation());
    }

    @Test
    public void extendedFeatureComesFromThePluginJarOrIsTheBuiltInDefault() throws Exception {
        File home = home();
        // Rewrites core's definition to declare only an extension, whose id and version pluginJar
        // then packages as id_version.
        feature(new File(home, "modules/features"), "core", "1.0", "<extension id='com.acme.config' version='3.0'/>");
        // shared 2.5 names the built-in default extension, for which no jar is written.
        feature(new File(home, "modules/features"), "shared", "2.5", "<extension id='com.bea.cie.gpr.extftr.default' version='1.0'/>");
        pluginJar(home, "com.acme.config_3.0");
        // The static survives from earlier tests, so it is cleared to prove that this lookup calls
        // init.
        Plugin._initialized = null;
        FeatureCatalog catalog = catalog(home);
        ProductFeature core = (ProductFeature) catalog.getProductFeatures("core", "1.0").get(0);
        ExtendedFeature extended = definition(core).getExtendedFeature(core);
        assertTrue(extended instanceof Plugin);
        // init must receive the very ProductFeature that was passed to getExtendedFeature.
        assertSame(core, Plugin._initialized);

        ProductFeature shared25 = (ProductFeature) catalog.getProductFeatures("shared", "2.5").get(0);
        ExtendedFeature builtIn = definition(shared25).getExtendedFeature(shared25);
        assertNotNull(builtIn);
        // The built-in default is returned without consulting the Plugin class.
        assertFalse(builtIn instanceof Plugin);
    }

    @Test
    public void extendedFeatureWithoutItsPluginJarIsRefused() throws Exception {
        File home = home();
        // The extension names an id and version for which no jar exists under modules.
        feature(new File(home, "modules/features"), "core", "1.0", "<extension id='com.acme.missing' version='1.0'/>");
        ProductFeature core = (ProductFeature) catalog(home).getProductFeatures("core", "1.0").get(0);
        try {
            definition(core).getExtendedFeature(core);
            fail();
        } catch (RegistryException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Unable to locate extended feature configuration plugin"));
        }
    }
}
