/*
 * Writes a home with product Server and its features into a temporary folder, then checks the
 * manifest jars GprModelHelper produces for a feature or a plain class path. It also checks that
 * percolateFeatureDependencies merges feature requirements into a global registry's req-groups. It
 * borrows the write, feature and req helpers from LaunchTimeDependencyServiceTest and describe
 * from BuildTimeDependencyServiceTest. setUp sets the property named by the class constant to
 * "true", keeping its old value, and clears the registry handler cache. tearDown restores both, so
 * each registry read starts fresh.
 */
package com.bea.cie.gpr.model;

import com.bea.cie.gpr.feature.FeatureCatalog;
import com.bea.cie.gpr.feature.FeatureCatalogFactory;
import com.bea.cie.gpr.feature.ProductFeature;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistry;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistryFactory;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistryHelper;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.services.BuildTimeDependencyServiceTest;
import com.bea.cie.gpr.services.LaunchTimeDependencyServiceTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import static org.junit.Assert.*;

/**
 * Feature manifest jars and the percolation of feature dependencies into a GPR, through GprModelHelper, on
 * homes whose registry and feature definitions the test writes.
 */
public class GprModelHelperFeatureTest {
    static final String OBFUSCATE = "RegistryHandler.obfuscate.disabled";

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();
    /**
     * System.setProperty returns the previous value, which is null when the property was unset.
     */
    private String _obfuscate;
    private File _home;
    /**
     * Server's install dir, home/server, holds the app feature and its modules.
     */
    private File _server;

    @Before
    public void setUp() throws Exception {
        _obfuscate = System.setProperty(OBFUSCATE, "true");
        GprModelFactory.getFactory().clearRegistryHandlerCache();
        _home = _tmp.newFolder("home");
        _server = new File(_home, "server");
    }

    @After
    public void tearDown() {
        // An unset property is cleared, because System.setProperty refuses null.
        if (_obfuscate == null) System.clearProperty(OBFUSCATE); else System.setProperty(OBFUSCATE, _obfuscate);
        GprModelFactory.getFactory().clearRegistryHandlerCache();
    }

    /**
     * Server's feature app (two modules, a manifest annotation) needs lib and base; base makes no class-path jar.
     */
    ProductFeature app() throws Exception {
        // The manifest annotation sits inside an XML comment before the root element, yet the
        // first test expects its Implementation-Title in the jar, so the annotation is read from
        // there.
        LaunchTimeDependencyServiceTest.write(new File(_server, "modules/features/app_1.0.xml"),
            "<!-- <annotation><manifest xmlns='http://www.bea.com/ns/cie/manifest'>"
            + "<attribute name='Implementation-Title' value='the app'/></manifest></annotation> -->"
            + "<feature-definition xmlns='http://www.bea.com/ns/cie/feature' id='app' version='1.0'>"
            + "<modules><module file-name='app-a.jar'/><module file-name='app-b.jar'/></modules><requires><and>"
            + LaunchTimeDependencyServiceTest.req("lib", "1.0") + LaunchTimeDependencyServiceTest.req("base", "1.0")
            + "</and></requires></feature-definition>");
        // lib 1.0 goes into the home's common features with no requirements.
        LaunchTimeDependencyServiceTest.feature(_home, "lib", "1.0", null);
        // genClassPathJar='false' is why base is expected to be missing from app's Class-Path.
        LaunchTimeDependencyServiceTest.write(new File(_home, "modules/features/base_1.0.xml"),
            "<feature-definition xmlns='http://www.bea.com/ns/cie/feature' id='base' version='1.0' genClassPathJar='false'/>");
        // The registry puts all three features in Server's installed Core component, so the
        // catalog can find them.
        LaunchTimeDependencyServiceTest.write(new File(_home, "registry.dat"),
            "<registry xmlns='http://www.bea.com/ns/cie/gpr' home='" + _home + "' host='localhost'><products>"
            + "<product id='Server' release='1.0' symbol='server' status='installed'><install-info install-dir='" + _server + "'/>"
            + "<component id='Core' status='installed'><feature-ref feature='app' feature-version='1.0'/>"
            + "<feature-ref feature='lib' feature-version='1.0'/><feature-ref feature='base' feature-version='1.0'/>"
            + "</component></product></products></registry>");
        Registry reg = GprModelFactory.getFactory().getRegistryHandler(_home).getRegistry();
        FeatureCatalog catalog = FeatureCatalogFactory.getFactory().getFeatureCatalog(reg, true);
        // app is referenced once, so the first entry is the only one.
        return (ProductFeature) catalog.getProductFeatures("app", "1.0").get(0);
    }

    static Attributes manifest(File jar) throws Exception {
        JarFile file = new JarFile(jar);
        try {
            // Expects the manifest to be the jar's only entry, so the manifest jar holds no
            // classes or other files.
            assertEquals("[META-INF/MANIFEST.MF]", Collections.list(file.entries()).toString());
            return file.getManifest().getMainAttributes();
        } finally {
            // Closes the JarFile even when the entry assertion fails.
            file.close();
        }
    }

    @Test
    public void aFeatureManifestJarNamesTheRequiredJarsAndOwnModules() throws Exception {
        ProductFeature app = app();
        GprModelHelper.getHelper().createFeatureManifestJar(app);
        // Without an explicit target, the jar is expected next to app's definition as app_1.0.jar.
        Attributes main = manifest(new File(_server, "modules/features/app_1.0.jar"));
        assertEquals("1.0", main.getValue("Manifest-Version"));
        assertNotNull(main.getValue("Created-By"));
        // Required class-path jars come first by bare name (lib_1.0.jar, with base skipped), then
        // app's own modules as ../ paths, because modules lie in the features folder's parent.
        assertEquals("lib_1.0.jar ../app-a.jar ../app-b.jar", main.getValue("Class-Path"));
        assertEquals("app", main.getValue("Feature-Name"));
        assertEquals("the app", main.getValue("Implementation-Title"));
    }

    @Test
    public void aMissingModuleIsReportedWhenModulesAreValidated() throws Exception {
        ProductFeature app = app();
        // An explicit target outside the home, used with the validating overload.
        File jar = new File(_tmp.getRoot(), "app.jar");
        LaunchTimeDependencyServiceTest.write(new File(_server, "modules/app-a.jar"), "");
        try {
            // The final true enables module checks; only app-a.jar exists, so the error must name
            // app-b.jar.
            GprModelHelper.getHelper().createFeatureManifestJar(app, jar, true);
            fail();
        } catch (FileNotFoundException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Unable to locate module "
                + new File(_server, "modules/app-b.jar")));
        }
        LaunchTimeDependencyServiceTest.write(new File(_server, "modules/app-b.jar"), "");
        // With both modules present the same call succeeds and writes the jar.
        GprModelHelper.getHelper().createFeatureManifestJar(app, jar, true);
        assertEquals("app", manifest(jar).getValue("Feature-Name"));
    }

    @Test
    public void aManifestJarCarriesTheClassPath() throws Exception {
        File jar = new File(_tmp.getRoot(), "cp.jar");
        // The class-path string is expected unchanged in the Class-Path attribute.
        GprModelHelper.getHelper().createManifestJar(jar, "a.jar lib/b.jar");
        assertEquals("a.jar lib/b.jar", manifest(jar).getValue("Class-Path"));
    }

    @Test
    public void percolationWritesTheMergedReqGroupsIntoTheGprWithTheirOrDefaults() throws Exception {
        // core is common; web sits in Server's features folder and requires core 1.0.
        LaunchTimeDependencyServiceTest.feature(_home, "core", "1.0", null);
        LaunchTimeDependencyServiceTest.feature(_server, "web", "1.0", LaunchTimeDependencyServiceTest.req("core", "1.0"));
        // The global registry maps alias Platform to Server. Web references feature web and
        // already has an or-group of A and B with B as default; A and B exist as components.
        GlobalRegistry gpr = GlobalRegistryFactory.getFactory().create("<registry xmlns='http://www.bea.com/ns/cie/gpr'>"
            + "<product-aliases><product-alias id='Platform' version='1.0'><product-ref product='Server' release='1.0'/>"
            + "</product-alias></product-aliases><products><product id='Server' release='1.0' symbol='server'>"
            + "<component id='Core'><feature-ref feature='core' feature-version='1.0'/></component>"
            + "<component id='Web'><feature-ref feature='web' feature-version='1.0'/>"
            + "<req-group><or><dependency component='A'/><dependency component='B' default='true'/></or></req-group></component>"
            + "<component id='A'/><component id='B'/></product></products></registry>");
        GprModelHelper.getHelper().percolateFeatureDependencies(gpr, null, "Platform", "1.0", _home.getPath());
        File saved = new File(_tmp.getRoot(), "gpr.xml");
        // Saving and re-reading means the assertion checks what was written to disk, not just the
        // in-memory object.
        gpr.getDataHandler().save(saved);
        gpr = GlobalRegistryFactory.getFactory().create(saved);
        GlobalRegistryHelper helper = GlobalRegistryHelper.getHelper();
        // web's requirement on core becomes a dependency on Server:Core, which the feature-ref of
        // component Core places there. It is merged into one and-group with the existing or-group,
        // where B keeps its default marker (*).
        assertEquals("and(Server:Core or(Server:A Server:B*))", BuildTimeDependencyServiceTest.describe(
            helper.getComponent(helper.getProduct(gpr, "Server", "1.0"), "Web").getReqGroup()));
    }
}
