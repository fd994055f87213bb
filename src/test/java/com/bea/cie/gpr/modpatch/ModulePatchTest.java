/*
 * Tests that ModulePatchListManager records a patch location for each product, release, module,
 * folder and profile. With the boolean flag true, the entry goes in a shared list under the home;
 * with it false, the entry goes in a list under the product's folder. The tests then check that
 * ModulePatchCatalogFactory and the modules of a feature catalog report the patched location for
 * the current profile. Each test uses a fresh temporary home. setUp and tearDown save and restore
 * the BEAPatchProfile system property and clear the registry handler cache, so no profile or
 * cached registry carries over between tests.
 */
package com.bea.cie.gpr.modpatch;

import com.bea.cie.gpr.api.Module;
import com.bea.cie.gpr.feature.FeatureCatalog;
import com.bea.cie.gpr.feature.FeatureCatalogFactory;
import com.bea.cie.gpr.feature.ProductFeature;
import com.bea.cie.gpr.model.GprModelFactory;
import com.bea.cie.gpr.model.GprModelHelper;
import com.bea.cie.gpr.model.dao.reg.Registry;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;

/**
 * Module patch lists kept through ModulePatchListManager and read back through ModulePatchCatalogFactory
 * and the modules of a feature catalog.
 */
public class ModulePatchTest {
    /**
     * System property read as the current patch profile; the tests expect "default" when it is
     * unset and its value when it is set.
     */
    static final String PROFILE = "BEAPatchProfile";
    /**
     * Two installed products: A, whose component Core uses feature core, and B, whose component
     * Main uses feature own. HOME is replaced by the real folder, so B's install dir becomes
     * home/b, where its feature definitions are written.
     */
    static final String REGISTRY = "<registry xmlns='http://www.bea.com/ns/cie/gpr'><products>"
        + "<product id='A' release='1.0' status='installed'><install-info install-dir='HOME/a'/>"
        + "<component id='Core' status='installed'><feature-ref feature='core' feature-version='1.0'/></component></product>"
        + "<product id='B' release='2.0' status='installed'><install-info install-dir='HOME/b'/>"
        + "<component id='Main' status='installed'><feature-ref feature='own' feature-version='1.0'/></component></product>"
        + "</products></registry>";

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /**
     * Value of the profile property before the test, or null if it was unset, restored in
     * tearDown.
     */
    private String _profile;

    @Before
    public void setUp() {
        _profile = System.getProperty(PROFILE);
        // Cleared so each test starts under the default profile unless it sets one itself.
        System.clearProperty(PROFILE);
        // Each test writes a new home, so the handler cache is cleared before getRegistryHandler
        // is asked for it.
        GprModelFactory.getFactory().clearRegistryHandlerCache();
    }

    @After
    public void tearDown() {
        // An unset property is cleared rather than set, since System.setProperty rejects a null
        // value.
        if (_profile == null) {
            System.clearProperty(PROFILE);
        } else {
            System.setProperty(PROFILE, _profile);
        }
        GprModelFactory.getFactory().clearRegistryHandlerCache();
    }

    /**
     * Parent folders are created first, so FileOutputStream does not fail on a missing folder; the
     * text is written as UTF-8.
     */
    static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    /**
     * Writes id_1.0.xml with the given module first and other.jar second. Index 0 is therefore the
     * named module and index 1 is other.jar, which tests use as an unpatched or differently
     * profiled module.
     */
    static void feature(File featuresDir, String id, String module) throws Exception {
        write(new File(featuresDir, id + "_1.0.xml"), "<feature-definition xmlns='http://www.bea.com/ns/cie/feature' id='" + id
            + "' version='1.0'><modules><module file-name='" + module + "'/><module file-name='other.jar'/></modules></feature-definition>");
    }

    /** A home where product A has the common feature core (core.jar) and product B its own feature own (own.jar). */
    File home() throws Exception {
        File home = _tmp.newFolder();
        // The registry is saved with HOME replaced by the absolute home path, so the install dirs
        // point into this temporary folder.
        GprModelHelper.getHelper().saveFileContents(new File(home, "registry.dat"),
                                                    REGISTRY.replaceAll("HOME", home.getAbsolutePath()), "UTF-8", true);
        // Feature core goes under home/modules/features and own under B's install dir. The tests
        // then expect core's modules in home/modules and own's modules in home/b/modules.
        feature(new File(home, "modules/features"), "core", "core.jar");
        feature(new File(home, "b/modules/features"), "own", "own.jar");
        return home;
    }

    /**
     * Reads the home's registry, builds its feature catalog and returns the modules of the first
     * product feature with this id at version 1.0.
     */
    static Module[] modules(File home, String feature) throws Exception {
        Registry registry = GprModelFactory.getFactory().getRegistryHandler(home).getRegistry();
        FeatureCatalog catalog = FeatureCatalogFactory.getFactory().getFeatureCatalog(registry, true);
        return ((ProductFeature) catalog.getProductFeatures(feature, "1.0").get(0)).getModules();
    }

    @Test
    public void managerKeepsSharedAndProductPatchListsApart() throws Exception {
        File home = _tmp.newFolder();
        File product = new File(home, "b");
        ModulePatchListManager manager = ModulePatchListManager.getManager();
        // true files the patch in the shared list under home, false in a product list under the
        // product folder; both are expected as modpatches.xml in a modules subfolder.
        manager.addPatch("A", "1.0", "core.jar", home, true, "default", "/patches/core.jar");
        manager.addPatch("B", "2.0", "own.jar", product, false, "default", "/patches/own.jar");
        assertTrue(new File(home, "modules/modpatches.xml").isFile());
        assertTrue(new File(product, "modules/modpatches.xml").isFile());
        assertEquals("/patches/core.jar", manager.getPatchLocation("A", "1.0", "core.jar", home, true, "default"));
        assertEquals("/patches/own.jar", manager.getPatchLocation("B", "2.0", "own.jar", product, false, "default"));
        // Lookups stay apart by folder, list kind and profile: B's patch is not in the shared
        // list, and A's patch is not found under profile other.
        assertNull(manager.getPatchLocation("B", "2.0", "own.jar", home, true, "default"));
        assertNull(manager.getPatchLocation("A", "1.0", "core.jar", home, true, "other"));

        // The first remove reports true and the second false because the entry is gone; removing
        // the only entry is expected to delete the shared file.
        assertTrue(manager.removePatch("A", "1.0", "core.jar", home, true, "default"));
        assertFalse(manager.removePatch("A", "1.0", "core.jar", home, true, "default"));
        assertNull(manager.getPatchLocation("A", "1.0", "core.jar", home, true, "default"));
        assertFalse(new File(home, "modules/modpatches.xml").exists());
    }

    @Test
    public void catalogGivesTheDefaultProfilePatchOfCommonAndProductModules() throws Exception {
        File home = home();
        ModulePatchListManager manager = ModulePatchListManager.getManager();
        manager.addPatch("A", "1.0", "core.jar", home, true, "default", "/patches/core.jar");
        manager.addPatch("B", "2.0", "own.jar", new File(home, "b"), false, "default", "/patches/own.jar");
        manager.addPatch("B", "2.0", "other.jar", new File(home, "b"), false, "custom", "/patches/other.jar");

        Module[] core = modules(home, "core");
        Module[] own = modules(home, "own");
        // The catalog is created after the patches were added and is expected to see them.
        ModulePatchCatalog catalog = ModulePatchCatalogFactory.getFactory().getModulePatchCatalog(home);
        assertEquals("default", catalog.getCurrentProfile());
        ModulePatchDescr patch = catalog.getModulePatchDescription(core[0]);
        assertEquals(new File("/patches/core.jar"), patch.getPatchLocation());
        assertTrue(patch.isDefaultProfile());
        // The default-profile patch marks core.jar as patched: getModuleLocation gives the patch,
        // while getUnpatchedLocation still gives home/modules/core.jar.
        assertTrue(core[0].isPatched());
        assertEquals(new File("/patches/core.jar"), core[0].getModuleLocation());
        assertEquals(new File(home, "modules/core.jar"), core[0].getUnpatchedLocation());
        assertFalse(core[1].isPatched());
        assertEquals(new File(home, "modules/other.jar"), core[1].getModuleLocation());

        assertEquals(new File("/patches/own.jar"), own[0].getModuleLocation());
        // B's other.jar has only a custom-profile patch. The default profile therefore finds none,
        // naming the profile finds it, and the module keeps its place under home/b/modules.
        assertNull(catalog.getModulePatchDescription(own[1]));
        assertEquals(new File("/patches/other.jar"), catalog.getModulePatchDescription(own[1], "custom").getPatchLocation());
        assertEquals(new File(home, "b/modules/other.jar"), own[1].getModuleLocation());
    }

    @Test
    public void catalogFollowsTheBEAPatchProfile() throws Exception {
        File home = home();
        ModulePatchListManager manager = ModulePatchListManager.getManager();
        manager.addPatch("A", "1.0", "core.jar", home, true, "default", "/patches/core.jar");
        manager.addPatch("A", "1.0", "other.jar", home, true, "custom", "/patches/other.jar");
        // Set before the modules and catalog are read, so the current profile is custom.
        System.setProperty(PROFILE, "custom");

        Module[] core = modules(home, "core");
        ModulePatchCatalog catalog = ModulePatchCatalogFactory.getFactory().getModulePatchCatalog(home);
        assertEquals("custom", catalog.getCurrentProfile());
        // core.jar is patched only under default, so it is unpatched here, while other.jar takes
        // its custom patch.
        assertFalse(core[0].isPatched());
        ModulePatchDescr patch = catalog.getModulePatchDescription(core[1]);
        assertEquals("custom", patch.getProfile());
        assertFalse(patch.isDefaultProfile());
        assertEquals(new File("/patches/other.jar"), core[1].getModuleLocation());
    }
}
