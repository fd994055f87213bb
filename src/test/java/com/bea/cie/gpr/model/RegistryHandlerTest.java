package com.bea.cie.gpr.model;

import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistry;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistryFactory;
import com.bea.cie.gpr.model.dao.lpr.LocalRegistryFactory;
import com.bea.cie.gpr.model.dao.reg.Component;
import com.bea.cie.gpr.model.dao.reg.ILegacyEntry;
import com.bea.cie.gpr.model.dao.reg.Jvm;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.ProductAlias;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.model.dao.reg.RegistryHelper;
import com.bea.cie.gpr.model.dao.reg.Status;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

import static org.junit.Assert.*;

/**
 * A home's registry opened, changed, saved and reverted through GprModelFactory; a home registry
 * made from a GPR and an LPR; GprModelHelper's file, transform and GPR/LPR jobs.
 */
public class RegistryHandlerTest {
    /**
     * Namespace attribute shared by every registry string here.
     */
    static final String NS = "xmlns='http://www.bea.com/ns/cie/gpr'";
    /**
     * Two products with no statuses and no home or host: Server with Core and Samples, and Tools
     * with IDE.
     */
    static final String GPR =
        "<registry " + NS + "><product-aliases><product-alias id='Platform' version='10.3.6.0'>"
        + "<product-ref product='Server' release='10.3.6.0'/><product-ref product='Tools' release='10.3.6.0'/>"
        + "</product-alias></product-aliases><products>"
        + "<product id='Server' release='10.3.6.0' symbol='wlserver'><component id='Core'/><component id='Samples'/></product>"
        + "<product id='Tools' release='10.3.6.0' symbol='tools'><component id='IDE'/></product>"
        + "</products><jvms/></registry>";
    /** A home holding Platform 10.3.6.0 with Server (Core installed) and an installed JVM. */
    static final String REG =
        "<registry " + NS + " home='/h' host='box'><product-aliases>"
        + "<product-alias id='Platform' version='10.3.6.0' status='installed'><install-info install-dir='/h/wlserver'/>"
        + "<product-ref product='Server' release='10.3.6.0'/></product-alias></product-aliases><products>"
        + "<product id='Server' release='10.3.6.0' symbol='wlserver' status='installed'><install-info install-dir='/h/wlserver'/>"
        + "<component id='Core' status='installed'/><component id='Samples' status='notinstalled'/></product>"
        + "</products><jvms><jvm id='jdk160' version='1.6.0_29' status='installed'><install-info install-dir='/h/jdk160'/></jvm>"
        + "</jvms></registry>";
    /** The legacy file of that home (registry.xml as a save writes it). */
    static final String LEGACY_PLATFORM =
        "<product format='1.0' name='Platform'><release level='10.3' ServicePackLevel='6' PatchLevel='0' Status='installed'"
        + " BeaProductVersion='10.3.6.0' InstallDir='/h/wlserver'>"
        + "<component name='Server' version='10.3.6.0' InstallDir='/h/wlserver'><component name='Core'/></component></release></product>";
    /** An older release that only the legacy file knows. */
    static final String LEGACY_OLD =
        "<product format='1.0' name='Old'><release level='9.2' ServicePackLevel='0' PatchLevel='0' Status='installed'"
        + " BeaProductVersion='9.2.0.0' InstallDir='/h/weblogic92'>"
        + "<component name='OldServer' version='9.2.0.0' InstallDir='/h/weblogic92'><component name='Core'/></component>"
        + "</release></product>";
    static final String OBFUSCATE_DISABLED = "RegistryHandler.obfuscate.disabled";

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /**
     * Previous value, or null when unset, restored in tearDown.
     */
    private String _obfuscateDisabled;

    @Before
    public void setUp() {
        _obfuscateDisabled = System.getProperty(OBFUSCATE_DISABLED);
        // Cleared rather than set, so the handler's default form applies; the new-home test sets
        // it to "true" itself.
        System.clearProperty(OBFUSCATE_DISABLED);
        GprModelFactory.getFactory().clearRegistryHandlerCache();
    }

    @After
    public void tearDown() {
        if (_obfuscateDisabled == null) {
            System.clearProperty(OBFUSCATE_DISABLED);
        } else {
            System.setProperty(OBFUSCATE_DISABLED, _obfuscateDisabled);
        }
        GprModelFactory.getFactory().clearRegistryHandlerCache();
    }

    /** A new home folder holding the given registry.dat (obfuscated or plain) and registry.xml, each if not null. */
    File home(String master, boolean obfuscate, String legacy) throws Exception {
        File home = _tmp.newFolder();
        GprModelHelper helper = GprModelHelper.getHelper();
        // The master is written in the form the flag selects; the legacy file is always written
        // plain.
        helper.saveFileContents(new File(home, "registry.dat"), master, "UTF-8", obfuscate);
        helper.saveFileContents(new File(home, "registry.xml"), legacy, "UTF-8", false);
        return home;
    }

    static String legacy(String products) {
        // Host home '/h' and name 'box' match REG, so legacy entries sit in the same home.
        return "<bea-product-information><host home='/h' name='box'>" + products + "</host></bea-product-information>";
    }

    static String read(File file, boolean obfuscated) throws Exception {
        // The flag must match the one used to write the file; a missing file reads as "", as the
        // file-contents test shows.
        return GprModelHelper.getHelper().readFileContents(file, "UTF-8", obfuscated);
    }

    static GlobalRegistry gpr(String xml) throws Exception {
        return GlobalRegistryFactory.getFactory().create(xml);
    }

    static Product product(Registry registry, String id, String release) {
        return RegistryHelper.getHelper().getProduct(registry, id, release);
    }

    static Component component(Registry registry, String product, String id) {
        return RegistryHelper.getHelper().getComponent(product(registry, product, "10.3.6.0"), id);
    }

    static void assertLegacy(List entries, boolean legacy) {
        for (int i = 0; i < entries.size(); i++) {
            // The entry's toString is the failure message, so a mismatch shows which entry broke
            // the rule.
            assertEquals(entries.get(i).toString(), legacy, ((ILegacyEntry) entries.get(i)).isLegacy());
        }
    }

    @Test
    public void loadsObfuscatedMasterAndFlagsEntriesOnlyInTheLegacyFile() throws Exception {
        // The legacy file holds Platform, which the master also has, and Old, which the master
        // lacks.
        File home = home(REG, true, legacy(LEGACY_PLATFORM + LEGACY_OLD));
        GprModelFactory factory = GprModelFactory.getFactory();
        RegistryHandler handler = factory.getRegistryHandler(home);
        // A second request for the same home returns the cached handler.
        assertSame(handler, factory.getRegistryHandler(home));
        Registry registry = handler.getRegistry();

        List aliases = registry.getProductAliases();
        // Platform comes from the master and Old, known only from the legacy file, follows it as
        // the second alias.
        assertEquals(2, aliases.size());
        ProductAlias platform = (ProductAlias) aliases.get(0);
        assertEquals("Platform", platform.getId());
        assertFalse(platform.isLegacy());
        assertSame(Status.installed, platform.getStatus());
        assertEquals("/h/wlserver", platform.getInstallInfo().getInstallDir());
        ProductAlias old = (ProductAlias) aliases.get(1);
        assertEquals("9.2.0.0", old.getVersion());
        assertTrue(old.isLegacy());

        assertFalse(product(registry, "Server", "10.3.6.0").isLegacy());
        assertTrue(product(registry, "OldServer", "9.2.0.0").isLegacy());
        assertSame(Status.installed, component(registry, "Server", "Core").getStatus());
        assertSame(Status.notinstalled, component(registry, "Server", "Samples").getStatus());
        Jvm jvm = (Jvm) registry.getJvms().get(0);
        assertSame(Status.installed, jvm.getStatus());
        assertEquals("/h/jdk160", jvm.getInstallInfo().getInstallDir());
        assertFalse(jvm.isLegacy());

        factory.clearRegistryHandlerCache();
        // After the cache is cleared, the same home gives a new handler.
        assertNotSame(handler, factory.getRegistryHandler(home));
    }

    @Test
    public void readsPlainMasterAndHomeWithOnlyTheLegacyFile() throws Exception {
        // A plain master with no legacy file yields just the one alias.
        Registry plain = GprModelFactory.getFactory().getRegistryHandler(home(REG, false, null)).getRegistry();
        assertEquals(1, plain.getProductAliases().size());
        assertSame(Status.installed, product(plain, "Server", "10.3.6.0").getStatus());

        // With no master at all, the registry is built from the legacy file alone, taking its host
        // and marking every alias and product legacy.
        Registry legacy = GprModelFactory.getFactory().getRegistryHandler(home(null, false, legacy(LEGACY_PLATFORM + LEGACY_OLD))).getRegistry();
        assertEquals("box", legacy.getHost());
        assertEquals(2, legacy.getProductAliases().size());
        assertLegacy(legacy.getProductAliases(), true);
        assertLegacy(legacy.getProducts(), true);
        assertSame(Status.installed, component(legacy, "Server", "Core").getStatus());
    }

    @Test
    public void saveWritesObfuscatedMasterAndLegacyFileAndRevertPutsBackTheLoadedTexts() throws Exception {
        File home = home(REG, true, legacy(LEGACY_PLATFORM));
        RegistryHandler handler = GprModelFactory.getFactory().getRegistryHandler(home);
        assertTrue(handler.exists());
        assertTrue(handler.isRegistryWritable());
        // The backup holds the master text exactly as loaded.
        assertEquals(REG, handler.getBackupRegistry());
        component(handler.getRegistry(), "Server", "Samples").setStatus(Status.installed);
        handler.save();

        File master = new File(home, "registry.dat");
        // Read as plain text the saved master no longer shows its tags, yet read in the other form
        // it does.
        assertFalse(read(master, false).contains("registry"));
        assertTrue(read(master, true).contains("Samples"));
        String legacy = read(new File(home, "registry.xml"), false);
        // The legacy file is regenerated from the master and now lists Samples, which was set to
        // installed.
        assertTrue(legacy, legacy.contains("<component name=\"Samples\"/>"));
        // Saving leaves exactly the two registry files in the home.
        assertEquals(2, home.list().length);

        RegistryHandler reloaded = GprModelFactory.getFactory().getRegistryHandler(home);
        // After the save the factory hands out a different handler for this home.
        assertNotSame(handler, reloaded);
        Registry registry = reloaded.getRegistry();
        assertSame(Status.installed, component(registry, "Server", "Samples").getStatus());
        // Old was never in this home's legacy file, so one alias remains and no entry is legacy.
        assertEquals(1, registry.getProductAliases().size());
        assertLegacy(registry.getProductAliases(), false);
        assertLegacy(registry.getProducts(), false);

        // Revert writes back both texts loaded originally, the master in its original form.
        handler.revert();
        assertEquals(REG, read(master, true));
        assertEquals(legacy(LEGACY_PLATFORM), read(new File(home, "registry.xml"), false));
    }

    @Test
    public void newHomeStartsAsCopyOfGprWithLprFlagsAndSavesPlainWhenObfuscationIsDisabled() throws Exception {
        System.setProperty(OBFUSCATE_DISABLED, "true");
        File home = _tmp.newFolder();
        // The folder is empty, so the registry starts as a copy of the GPR with the LPR's flags
        // applied.
        RegistryHandler handler = GprModelFactory.getFactory().getRegistryHandler(home, gpr(GPR),
            LocalRegistryFactory.getFactory().create("<local-registry xmlns='http://www.bea.com/ns/cie/lpr'><products>"
                + "<product id='Tools' release='10.3.6.0' available='false'/>"
                + "<product id='Server' release='10.3.6.0' hidden='true'><component id='Samples' typical='false'/></product>"
                + "</products></local-registry>"));
        // Nothing exists on disk until the first save.
        assertFalse(handler.exists());
        Registry registry = handler.getRegistry();
        // The home is the folder passed in, and a host is filled in, where GPR has neither.
        assertEquals(home.getAbsolutePath(), registry.getHome());
        assertTrue(registry.getHost().length() > 0);
        assertEquals(2, registry.getProducts().size());
        // LPR flags: Tools unavailable, Server hidden and its Samples not typical; Core, not named
        // in the LPR, stays typical.
        assertFalse(product(registry, "Tools", "10.3.6.0").isAvailable());
        assertTrue(product(registry, "Server", "10.3.6.0").isHidden());
        assertFalse(component(registry, "Server", "Samples").isTypical());
        assertTrue(component(registry, "Server", "Core").isTypical());

        product(registry, "Server", "10.3.6.0").setStatus(Status.installed);
        ((ProductAlias) registry.getProductAliases().get(0)).setStatus(Status.installed);
        handler.save();
        assertTrue(handler.exists());
        // The property is set, so the master is readable as plain text and shows Server's symbol.
        assertTrue(read(new File(home, "registry.dat"), false).contains("wlserver"));
        Registry saved = GprModelFactory.getFactory().getRegistryHandler(home).getRegistry();
        assertEquals(home.getAbsolutePath(), saved.getHome());
        assertSame(Status.installed, product(saved, "Server", "10.3.6.0").getStatus());
        assertLegacy(saved.getProducts(), false);
    }

    @Test
    public void existingHomeIsOverlaidWithGprKeepingStatusAndInstallInfo() throws Exception {
        File home = home(REG, true, legacy(LEGACY_PLATFORM));
        // REG supplies the home '/h' and Server's status and install dir; GPR adds Tools, which
        // REG lacks, as notinstalled.
        Registry registry = GprModelFactory.getFactory().getRegistryHandler(home, gpr(GPR)).getRegistry();
        assertEquals("/h", registry.getHome());
        Product server = product(registry, "Server", "10.3.6.0");
        assertSame(Status.installed, server.getStatus());
        assertEquals("/h/wlserver", server.getInstallInfo().getInstallDir());
        assertSame(Status.installed, component(registry, "Server", "Core").getStatus());
        Product tools = product(registry, "Tools", "10.3.6.0");
        assertSame(Status.notinstalled, tools.getStatus());
        // The product new from the GPR is appended after the existing ones.
        assertEquals("Tools", ((Product) registry.getProducts().get(registry.getProducts().size() - 1)).getId());
    }

    @Test
    public void fileContentsAreSavedAndReadWithAndWithoutObfuscation() throws Exception {
        GprModelHelper helper = GprModelHelper.getHelper();
        File plain = _tmp.newFile();
        File obfuscated = _tmp.newFile();
        helper.saveFileContents(plain, "h\u00e9llo", "UTF-8", false);
        helper.saveFileContents(obfuscated, "h\u00e9llo", "UTF-8", true);
        assertEquals("h\u00e9llo", helper.readFileContents(plain, "UTF-8", false));
        assertEquals("h\u00e9llo", helper.readFileContents(obfuscated, "UTF-8", true));
        // The non-plain form read as plain text must not show the original characters.
        assertFalse(helper.readFileContents(obfuscated, "UTF-8", false).contains("llo"));
        // A missing file reads as an empty string rather than throwing.
        assertEquals("", helper.readFileContents(new File(plain.getParentFile(), "missing"), "UTF-8", false));
    }

    @Test
    public void transformFileWritesTheLegacyLayout() throws Exception {
        File file = _tmp.newFile();
        GprModelHelper.getHelper().saveFileContents(file, REG, "UTF-8", false);
        // Applies the named stylesheet to the file and returns the legacy layout as text.
        String legacy = GprModelHelper.getHelper().transformFile(file, "registryV2-to-V1.xsl");
        assertTrue(legacy, legacy.contains("<host home=\"/h\" name=\"box\">"));
        assertTrue(legacy, legacy.contains("BeaProductVersion=\"10.3.6.0\""));
        assertTrue(legacy, legacy.contains("<component name=\"Core\"/>"));
        // Samples, notinstalled in REG, is expected to be left out of the legacy output.
        assertFalse(legacy, legacy.contains("Samples"));
    }

    @Test
    public void psuedoRegistryMarksTheAliasProductsInProgressUnderTheHome() throws Exception {
        Registry registry = GprModelHelper.getHelper().createPsuedoRegistry(gpr(GPR),
            LocalRegistryFactory.getFactory().create("<local-registry xmlns='http://www.bea.com/ns/cie/lpr'><products>"
                + "<product id='Tools' release='10.3.6.0' available='false'/></products></local-registry>"),
            "/bea", "Platform", "10.3.6.0");
        assertEquals("/bea", registry.getHome());
        Product server = product(registry, "Server", "10.3.6.0");
        assertEquals("inprogress", server.getStatus().toString());
        // The install dir is the home joined with the product's symbol, using the platform's file
        // separator.
        assertEquals("/bea" + File.separator + "wlserver", server.getInstallInfo().getInstallDir());
        assertEquals("inprogress", component(registry, "Server", "Core").getStatus().toString());
        // Tools belongs to the alias but is unavailable in the LPR, so it stays notinstalled.
        assertSame(Status.notinstalled, product(registry, "Tools", "10.3.6.0").getStatus());
    }

    /** findGpr()/findLpr() read gpr.xml/lpr.xml through the library's own class loader: run it in one that has them. */
    @Test
    public void findsGprAndLprOnTheClasspath() throws Exception {
        // Holds gpr.xml and lpr.xml, listed first on the new loader's path.
        File dir = _tmp.newFolder();
        GprModelHelper.getHelper().saveFileContents(new File(dir, "gpr.xml"), GPR, "UTF-8", false);
        GprModelHelper.getHelper().saveFileContents(new File(dir, "lpr.xml"),
            "<local-registry xmlns='http://www.bea.com/ns/cie/lpr'><products>"
            + "<product id='Tools' release='10.3.6.0' hidden='true'/></products></local-registry>", "UTF-8", false);
        // The parent is the platform class loader, so only this folder and the two library code
        // locations are visible, not the test's own class path.
        URLClassLoader loader = new URLClassLoader(new URL[] {dir.toURI().toURL(),
            GprModelHelper.class.getProtectionDomain().getCodeSource().getLocation(),
            com.bea.cie.common.dao.IDataHandler.class.getProtectionDomain().getCodeSource().getLocation()},
            ClassLoader.getPlatformClassLoader());
        try {
            // The classes come from the new loader and are distinct from the test's own, so they
            // can only be reached by reflection, not by casting.
            Object helper = loader.loadClass(GprModelHelper.class.getName()).getMethod("getHelper").invoke(null);
            // The one-argument overload finds the GPR and LPR itself.
            Object registry = helper.getClass().getMethod("createPsuedoRegistry", new Class[] {String.class})
                .invoke(helper, new Object[] {"/bea"});
            Class registryClass = loader.loadClass(Registry.class.getName());
            assertEquals("/bea", registryClass.getMethod("getHome").invoke(registry));
            List products = (List) registryClass.getMethod("getProducts").invoke(registry);
            assertEquals(2, products.size());
            Method hidden = loader.loadClass(Product.class.getName()).getMethod("isHidden");
            // GPR lists Server first; the lpr.xml marks only Tools, the second product, hidden.
            assertEquals(Boolean.FALSE, hidden.invoke(products.get(0)));
            assertEquals(Boolean.TRUE, hidden.invoke(products.get(1)));
        } finally {
            // Closing the loader releases the files it opened.
            loader.close();
        }
    }

    @Test
    public void errorPaths() throws Exception {
        // An empty folder has neither registry.dat nor registry.xml.
        File empty = _tmp.newFolder();
        try {
            GprModelFactory.getFactory().getRegistryHandler(empty);
            fail();
        } catch (RegistryException e) {
            assertEquals("Unable to locate registry in home directory " + empty, e.getMessage());
        }
        try {
            // The master is truncated XML and the legacy file is absent.
            GprModelFactory.getFactory().getRegistryHandler(home("<registry " + NS + "><products>", false, null));
            fail();
        } catch (RegistryException e) {
            // neither obfuscated nor plain text parses
            assertTrue(e.getCause() instanceof DataHandlerException);
        }
        try {
            // The test expects no gpr.xml to be found through the library's class loader on the
            // test's own class path.
            GprModelHelper.getHelper().findGpr();
            fail();
        } catch (RegistryException e) {
            assertEquals("Unable to locate GlobalRegistry.", e.getMessage());
        }
    }
}
