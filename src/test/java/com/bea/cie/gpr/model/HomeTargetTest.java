package com.bea.cie.gpr.model;

import com.bea.cie.gpr.model.dao.gpr.GlobalRegistryFactory;
import com.bea.cie.gpr.model.dao.gpr.JvmType;
import com.bea.cie.gpr.model.dao.lpr.LocalRegistryFactory;
import com.bea.cie.gpr.model.dao.reg.Component;
import com.bea.cie.gpr.model.dao.reg.Jvm;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.ProductAlias;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.model.dao.reg.RegistryHelper;
import com.bea.cie.gpr.model.dao.reg.Status;
import com.bea.cie.gpr.services.dependency.DependencyException;
import com.bea.cie.gpr.services.dependency.DependencyGraphVertexKey;
import com.bea.cie.gpr.services.dependency.InstallTimeDependencyService;
import com.bea.plateng.common.util.Architecture;
import com.bea.plateng.common.util.Platform;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.*;

/**
 * Install sessions of one product alias of a home through GprModelFactory.getHomeTarget: post-processing in each
 * mode with the registry saved and reloaded and the install log, validation, the JVM targets, and the session's
 * component dependencies.
 */
public class HomeTargetTest {
    /**
     * System property read by the registry handler; set to "true" for every test so the handler
     * reads and writes registry.dat in the plain form that home() writes.
     */
    static final String OBFUSCATE = "RegistryHandler.obfuscate.disabled";
    static final String A = "Platform";
    static final String V5 = "10.3.5.0";
    static final String V6 = "10.3.6.0";
    /**
     * Four JVMs, all for solaris/sparc: jdk and mine share a vendor but differ in version
     * (1.6.0_29 against 1.6.0_05), jrockit is the only one of type jrockit, and gone is the one an
     * LPR marks unavailable in one test.
     */
    static final String JVMS = "<jvms>"
        + "<jvm id='jdk' company='Sun' version='1.6.0_29' type='other'><arch id='sparc'><platform id='solaris'/></arch></jvm>"
        + "<jvm id='jrockit' company='BEA' version='1.6.0_29' type='jrockit'><arch id='sparc'><platform id='solaris'/></arch></jvm>"
        + "<jvm id='gone' company='HP' version='1.6.0_29' type='other'><arch id='sparc'><platform id='solaris'/></arch></jvm>"
        + "<jvm id='mine' company='Sun' version='1.6.0_05' type='other'><arch id='sparc'><platform id='solaris'/></arch></jvm>"
        + "</jvms>";
    /**
     * JVM references spliced into the Server product just after its opening tag; only jdk carries
     * default='true', and jrockit also lists a linux/x86 include that a solaris/sparc target
     * ignores.
     */
    static final String JVM_REFS = "<jvm-ref id='jdk'><include platform='solaris' arch='sparc' default='true'/></jvm-ref>"
        + "<jvm-ref id='jrockit'><include platform='solaris' arch='sparc'/><include platform='linux' arch='x86'/></jvm-ref>"
        + "<jvm-ref id='gone'><include platform='solaris' arch='sparc'/></jvm-ref>"
        + "<jvm-ref id='mine'><include platform='solaris' arch='sparc'/></jvm-ref>";

    /**
     * Gives each test its own directories, deleted after the test, so homes never collide.
     */
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();
    private String _obfuscate;
    /**
     * Set by home(); target(), finish(), backup() and log() all resolve against it, so home() must
     * run first, and a second home() call in the same test redirects all of them to the new
     * folder.
     */
    private File _home;

    @Before
    public void setUp() {
        // Saved before it is overwritten so tearDown can put it back.
        _obfuscate = System.getProperty(OBFUSCATE);
        System.setProperty(OBFUSCATE, "true");
        // The factory caches handlers per home across tests; clearing here keeps an earlier test's
        // handler from being reused.
        GprModelFactory.getFactory().clearRegistryHandlerCache();
    }

    @After
    public void tearDown() {
        // A property that was unset must be cleared, because System.setProperty rejects a null
        // value.
        if (_obfuscate == null) {
            System.clearProperty(OBFUSCATE);
        } else {
            System.setProperty(OBFUSCATE, _obfuscate);
        }
        GprModelFactory.getFactory().clearRegistryHandlerCache();
    }

    /**
     * Aliases 10.3.5.0 (Server, Tools) and 10.3.6.0 (Tools, Server, in that order): each version's alias, products
     * and their components Core and Samples get status s5 / s6 ("" for none), installed ones an install dir under
     * the home; prev6 is the previous release of version 10.3.6.0.
     */
    static String registry(String s5, String s6, String prev6) {
        return "<registry xmlns='http://www.bea.com/ns/cie/gpr' home='@HOME@' host='localhost'><product-aliases>"
            + alias(V5, s5, null, "Server", "Tools") + alias(V6, s6, prev6, "Tools", "Server")
            + "</product-aliases><products>"
            + product("Server", V5, s5, null) + product("Tools", V5, s5, null)
            + product("Server", V6, s6, prev6) + product("Tools", V6, s6, prev6)
            + "</products></registry>";
    }

    static String alias(String version, String status, String prev, String first, String second) {
        // The order of first and second becomes the order of the product-ref elements, which sets
        // the order of the HomeTarget's product targets.
        return "<product-alias id='" + A + "' version='" + version + "'" + status(status) + ">"
            + "<product-ref product='" + first + "' release='" + version + "'/>"
            + "<product-ref product='" + second + "' release='" + version + "'/>"
            + info(status, A, prev) + "</product-alias>";
    }

    static String product(String id, String release, String status, String prev) {
        // The symbol is the lower-cased id ("Server" gives 'server'); tests find the text
        // "symbol='server'>" to splice JVM references or components right after a product's
        // opening tag.
        return "<product id='" + id + "' release='" + release + "' symbol='" + id.toLowerCase() + "'" + status(status) + ">"
            + info(status, id, prev) + "<component id='Core'" + status(status) + "/>"
            + "<component id='Samples'" + status(status) + "/></product>";
    }

    static String status(String status) {
        // An empty status omits the attribute entirely rather than writing status=''; the
        // component replacement in the prerequisite test matches on that bare form.
        return status.length() > 0 ? " status='" + status + "'" : "";
    }

    static String info(String status, String dir, String prev) {
        // Install info appears only for entries that have a status; the install dir is
        // <home>/<alias or product id>, and previous-release is added only when prev is not null.
        return status.length() == 0 ? ""
            : "<install-info install-dir='@HOME@/" + dir + "'" + (prev != null ? " previous-release='" + prev + "'" : "") + "/>";
    }

    /** Writes the registry as the plain master file of a new home. */
    File home(String xml) throws Exception {
        // A new folder on each call, so a test that calls home() twice gets a separate home, not
        // an overwritten one.
        _home = _tmp.newFolder();
        // The placeholder becomes this home's absolute path, so install dirs point inside the
        // temporary folder; the bytes are written plain, matching the property setUp turns on.
        Files.write(new File(_home, "registry.dat").toPath(), xml.replace("@HOME@", _home.getAbsolutePath()).getBytes("UTF-8"));
        return _home;
    }

    HomeTarget target(TargetMode mode, String version) throws Exception {
        // The handler comes from the factory cache, so repeated calls within one test share it
        // until the cache is cleared.
        RegistryHandler handler = GprModelFactory.getFactory().getRegistryHandler(_home);
        // Null platform and arch make the JVM target manager use the running machine's values, as
        // the first test checks.
        return GprModelFactory.getFactory().getHomeTarget(mode, handler, A, version, null, null);
    }

    /** Post-processes the target as an installer would (with the alias's install dir), saves and reloads. */
    Registry finish(HomeTarget target) throws Exception {
        // Set before postProcess, because the install log line records the alias dir as "at
        // <home>/Platform".
        target.setProductInstallDir(new File(_home, A));
        target.postProcess();
        target.getRegistryHandler().save();
        // Without clearing, the next call would return the same cached handler and its in-memory
        // registry instead of reading the saved file.
        GprModelFactory.getFactory().clearRegistryHandlerCache();
        return GprModelFactory.getFactory().getRegistryHandler(_home).getRegistry();
    }

    /** "alias status; product status [component=status ...]; ..." of one version. */
    static String statuses(Registry registry, String version) {
        // Starts with the alias status, then appends each matching product as "; Server installed
        // [Core=installed Samples=notinstalled]". Products follow registry order, not product-ref
        // order, so Server comes first for both versions.
        StringBuffer sb = new StringBuffer(RegistryHelper.getHelper().getProductAlias(registry, A, version).getStatus().toString());
        for (Iterator it = registry.getProducts().iterator(); it.hasNext();) {
            Product p = (Product) it.next();
            // Only products whose release equals the version are listed; the other version's
            // products are skipped.
            if (version.equals(p.getRelease())) {
                sb.append("; ").append(p.getId()).append(' ').append(p.getStatus()).append(" [");
                for (Iterator c = p.getComponents().iterator(); c.hasNext();) {
                    Component comp = (Component) c.next();
                    // The closing bracket is written after the last component, so this format
                    // assumes every product has at least one component, as each template product
                    // has two.
                    sb.append(comp.getId()).append('=').append(comp.getStatus()).append(c.hasNext() ? " " : "]");
                }
            }
        }
        return sb.toString();
    }

    /** The backup jar that a rollback of the product restores from. */
    void backup(String product) throws Exception {
        // Example: "Server" gives <home>/Server/uninstall/sp_server_backup.jar; an empty file is
        // all the rollback tests create.
        File backup = new File(_home, product + "/uninstall/sp_" + product.toLowerCase() + "_backup.jar");
        backup.getParentFile().mkdirs();
        backup.createNewFile();
    }

    String log() throws Exception {
        // Written by postProcess under the home; the assertion fails the test if no log was
        // produced.
        File log = new File(_home, "logs/log.txt");
        assertTrue(log.exists());
        return new String(Files.readAllBytes(log.toPath()), "UTF-8");
    }

    /**
     * Maps ProductTarget objects to product ids, keeping list order, so the order can be compared
     * as a string.
     */
    static List ids(List targets) {
        List ids = new ArrayList();
        for (Iterator it = targets.iterator(); it.hasNext();) {
            ids.add(((ProductTarget) it.next()).getProduct().getId());
        }
        return ids;
    }

    @Test
    public void aHomeTargetHoldsTheAliasProductsInProductRefOrder() throws Exception {
        // No statuses anywhere, so nothing is installed in either version.
        home(registry("", "", null));
        RegistryHandler handler = GprModelFactory.getFactory().getRegistryHandler(_home);
        HomeTarget target = GprModelFactory.getFactory().getHomeTarget(TargetMode.install, handler, A, V6, null, null);
        assertSame(handler, target.getRegistryHandler());
        assertEquals(V6, target.getProductAlias().getVersion());
        assertEquals("[Tools, Server]", ids(target.getProductTargets()).toString());
        // No platform or arch was given, so the manager reports the current machine.
        assertEquals(Platform.getPlatform(), target.getJvmTargetManager().getPlatform());
        assertEquals(Architecture.getSystemArch(), target.getJvmTargetManager().getArch());

        ProductAlias alias = RegistryHelper.getHelper().getProductAlias(handler.getRegistry(), A, V5);
        target = GprModelFactory.getFactory().getHomeTarget(TargetMode.install, handler, alias, null, null);
        assertEquals(V5, target.getVersion().toString());
        assertEquals("[Server, Tools]", ids(target.getProductTargets()).toString());
    }

    @Test
    public void anInstallMarksTheAliasProductsAndSelectedComponentsInstalled() throws Exception {
        home(registry("", "", null));
        HomeTarget target = target(TargetMode.install, V6);
        ProductTarget server = (ProductTarget) target.getProductTargets().get(1);
        for (Iterator it = server.getComponents().iterator(); it.hasNext();) {
            Component c = (Component) it.next();
            // Only Core stays selected, so Samples must come out notinstalled.
            c.setSelected("Core".equals(c.getId()));
        }
        assertEquals(ValidateError.correct, target.validate());
        // Nothing of this alias is installed before post-processing, so the installed version is
        // null.
        assertNull(target.getInstalledVersion());
        Registry registry = finish(target);
        // Partially installed holds because one selected product is missing its Samples component.
        assertTrue(target.isPartiallyInstalled());
        assertEquals(V6, target.getInstalledVersion().toString());
        assertEquals("installed; Server installed [Core=installed Samples=notinstalled]; Tools installed [Core=installed Samples=installed]",
                     statuses(registry, V6));
        assertNotNull(RegistryHelper.getHelper().getProductAlias(registry, A, V6).getInstallInfo().getInstallDate());
        assertTrue(statuses(registry, V5), statuses(registry, V5).startsWith("notinstalled; Server notinstalled"));
        String log = log();
        assertTrue(log, log.contains("install \"Platform\" 10.3.6.0 at " + new File(_home, A).getAbsolutePath()));
        assertTrue(log, log.contains("Samples [Not Installed]"));
    }

    @Test
    public void aReinstallKeepsTheStatusesAndDatesTheAlias() throws Exception {
        home(registry("installed", "", null));
        HomeTarget target = target(TargetMode.reinstall, V5);
        assertEquals(ValidateError.correct, target.validate());
        Registry registry = finish(target);
        assertEquals("installed; Server installed [Core=installed Samples=installed]; Tools installed [Core=installed Samples=installed]",
                     statuses(registry, V5));
        assertNotNull(RegistryHelper.getHelper().getProductAlias(registry, A, V5).getInstallInfo().getInstallDate());
        String log = log();
        assertTrue(log, log.contains("reinstall \"Platform\" 10.3.5.0"));
        assertTrue(log, log.contains("Tools 10.3.5.0 [Reinstalled]"));
    }

    @Test
    public void anUpgradeMarksTheEarlierReleaseUpgraded() throws Exception {
        home(registry("installed", "", null));
        HomeTarget target = target(TargetMode.upgrade, V6);
        assertEquals(V5, target.getInstalledVersion().toString());
        assertEquals(ValidateError.correct, target.validate());
        Registry registry = finish(target);
        // After finish the target still reports the release it upgraded from.
        assertEquals(V5, target.getInstalledVersion().toString());
        assertEquals("upgraded; Server upgraded [Core=upgraded Samples=upgraded]; Tools upgraded [Core=upgraded Samples=upgraded]",
                     statuses(registry, V5));
        assertEquals("installed; Server installed [Core=installed Samples=installed]; Tools installed [Core=installed Samples=installed]",
                     statuses(registry, V6));
        // The upgrade records the earlier release on both the new alias and its products.
        assertEquals(V5, RegistryHelper.getHelper().getProductAlias(registry, A, V6).getInstallInfo().getPreviousRelease());
        assertEquals(V5, RegistryHelper.getHelper().getProduct(registry, "Server", V6).getInstallInfo().getPreviousRelease());
        assertTrue(log(), log().contains("upgrade \"Platform\" from 10.3.5.0 to 10.3.6.0"));
    }

    @Test
    public void aRollbackReturnsToThePreviousRelease() throws Exception {
        home(registry("upgraded", "installed", V5));
        // Both products need a backup jar; with only one, validate returns rollback_no_backup, as
        // validateGivesTheFirstProductTargetError shows.
        backup("Server");
        backup("Tools");
        HomeTarget target = target(TargetMode.rollback, V6);
        assertEquals(ValidateError.correct, target.validate());
        Registry registry = finish(target);
        // After the rollback the installed version is the previous release.
        assertEquals(V5, target.getInstalledVersion().toString());
        assertEquals("installed; Server installed [Core=installed Samples=installed]; Tools installed [Core=installed Samples=installed]",
                     statuses(registry, V5));
        assertEquals("notinstalled; Server notinstalled [Core=notinstalled Samples=notinstalled]; Tools notinstalled [Core=notinstalled Samples=notinstalled]",
                     statuses(registry, V6));
        assertTrue(log(), log().contains("rollback \"Platform\" from 10.3.6.0 to 10.3.5.0"));
    }

    @Test
    public void anUninstallMarksTheAliasAndItsProductsUninstalled() throws Exception {
        home(registry("installed", "", null));
        HomeTarget target = target(TargetMode.uninstall, V5);
        assertEquals(ValidateError.correct, target.validate());
        Registry registry = finish(target);
        // After removal nothing of the alias remains, so it is neither partially installed nor has
        // an installed version.
        assertFalse(target.isPartiallyInstalled());
        assertNull(target.getInstalledVersion());
        assertEquals("uninstalled; Server uninstalled [Core=uninstalled Samples=uninstalled]; Tools uninstalled [Core=uninstalled Samples=uninstalled]",
                     statuses(registry, V5));
        String log = log();
        assertTrue(log, log.contains("uninstall \"Platform\" 10.3.5.0"));
        assertTrue(log, log.contains("Server 10.3.5.0 [Removed]"));
    }

    @Test
    public void validateGivesTheFirstProductTargetError() throws Exception {
        home(registry("installed", "", null));
        assertEquals(ValidateError.install_ver_diff, target(TargetMode.install, V6).validate());
        // A new home replaces _home, so the later calls open a different handler.
        home(registry("upgraded", "installed", V5));
        ValidateError notLater = target(TargetMode.upgrade, V5).validate();
        assertEquals(ValidateError.upgrade_not_later, notLater);
        assertEquals(0, notLater.getMessageArguments().length);
        // only the first product target (Tools) has its backup
        backup("Tools");
        // Tools has a backup and Server does not, so the rollback still fails for lack of a
        // backup.
        assertEquals(ValidateError.rollback_no_backup, target(TargetMode.rollback, V6).validate());
        assertEquals(ValidateError.not_installed, target(TargetMode.rollback, V5).validate());
        // Removing every install-info leaves the installed entries with no install dir, so a
        // reinstall gives dir_not_found.
        home(registry("installed", "", null).replaceAll("<install-info[^>]*/>", ""));
        assertEquals(ValidateError.dir_not_found, target(TargetMode.reinstall, V5).validate());
    }

    @Test
    public void anAliasNotInTheRegistryIsRefused() throws Exception {
        home(registry("", "", null));
        try {
            target(TargetMode.install, "9.9.9.9");
            fail();
        } catch (RegistryException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("9.9.9.9"));
        }
    }

    @Test
    public void theJvmTargetsAreTheProductsJvmRefsForThePlatformLessWhatTheLprMarksUnavailable() throws Exception {
        // Server gets the four JVM refs and the registry gets the JVM list, with mine marked
        // installed so it belongs on the existing list.
        String xml = registry("", "", null).replace("symbol='server'>", "symbol='server'>" + JVM_REFS)
            .replace("</registry>", JVMS + "</registry>").replace("<jvm id='mine'", "<jvm id='mine' status='installed'");
        // The LPR marks gone unavailable for solaris/sparc and jdk available.
        String lpr = "<local-registry xmlns='http://www.bea.com/ns/cie/lpr'><products><product id='Server' release='10.3.6.0'>"
            + "<jvm-ref id='gone'><include platform='solaris' arch='sparc' available='false'/></jvm-ref>"
            + "<jvm-ref id='jdk'><include platform='solaris' arch='sparc' available='true'/></jvm-ref>"
            + "</product></products></local-registry>";
        // The handler is built in memory from the GPR and LPR for an empty folder; @HOME@ is
        // simply removed since nothing is written.
        RegistryHandler handler = GprModelFactory.getFactory().getRegistryHandler(_tmp.newFolder(),
            GlobalRegistryFactory.getFactory().create(xml.replace("@HOME@", "")), LocalRegistryFactory.getFactory().create(lpr));
        // Platform and arch are given explicitly, so the run does not depend on the test machine.
        JvmTargetManager jvms = GprModelFactory.getFactory().getHomeTarget(TargetMode.install, handler, A, V6, "solaris", "sparc")
            .getJvmTargetManager();
        assertEquals("solaris", jvms.getPlatform());
        assertEquals("sparc", jvms.getArch());
        // of one vendor's JVMs a product keeps the latest
        assertEquals("[Sun jdk 1.6.0_29]", jvms.getOtherList().toString());
        assertEquals("[BEA jrockit 1.6.0_29]", jvms.getJRockitList().toString());
        // mine is already installed, so it is listed as existing rather than offered with the
        // others.
        assertEquals("[Sun mine 1.6.0_05]", jvms.getExistingList().toString());
        // The chosen list stays empty until addChosen is called.
        assertTrue(jvms.getChosenList().isEmpty());
        ((JvmTarget) jvms.getJRockitList().iterator().next()).setSelected(false);
        // With the jrockit entry deselected, the default is jdk, the ref marked default='true', at
        // index 0 of its type's list.
        assertEquals("Sun jdk 1.6.0_29", jvms.getDefaultJvm().toString());
        assertSame(JvmType.OTHER_TYPE, jvms.getDefaultType());
        assertEquals(0, jvms.getDefaultIndex());
    }

    @Test
    public void theDefaultJvmIsTheOneMostProductsUse() throws Exception {
        // Tools may use mine, replaced by the later jdk of the same vendor; Server jdk, jrockit and gone
        String xml = registry("", "", null).replace("symbol='server'>", "symbol='server'>" + JVM_REFS)
            .replace("symbol='tools'>", "symbol='tools'><jvm-ref id='mine'><include platform='solaris' arch='sparc'/></jvm-ref>"
                     + "<jvm-ref id='jdk'><include platform='solaris' arch='sparc'/></jvm-ref>")
            .replace("</registry>", JVMS + "</registry>").replace("@HOME@", "");
        // Repeated with a fresh handler five times to check the default comes out the same on
        // every build.
        for (int i = 0; i < 5; i++) {
            RegistryHandler handler = GprModelFactory.getFactory().getRegistryHandler(_tmp.newFolder(),
                GlobalRegistryFactory.getFactory().create(xml));
            JvmTargetManager jvms = GprModelFactory.getFactory().getHomeTarget(TargetMode.install, handler, A, V6, "solaris", "sparc")
                .getJvmTargetManager();
            // Server refers to jdk, and Tools refers to mine and jdk, so jdk is the JVM both
            // products use.
            assertEquals("Sun jdk 1.6.0_29", jvms.getDefaultJvm().toString());
            for (Iterator it = jvms.getProductTargetJvms().iterator(); it.hasNext();) {
                ProductTargetJvms product = (ProductTargetJvms) it.next();
                // Each product's default must be one of the JVMs it is eligible for.
                assertTrue(product.getEligibleJvms().contains(product.getDefaultJvm()));
            }
        }
    }

    @Test
    public void anInstallMarksTheSelectedAndChosenJvmsInstalledForThePlatform() throws Exception {
        // The registry is saved to disk this time, because finish() saves and reloads it.
        home(registry("", "", null).replace("symbol='server'>", "symbol='server'>" + JVM_REFS)
            .replace("</registry>", JVMS + "</registry>"));
        RegistryHandler handler = GprModelFactory.getFactory().getRegistryHandler(_home);
        HomeTarget target = GprModelFactory.getFactory().getHomeTarget(TargetMode.install, handler, A, V6, "solaris", "sparc");
        JvmTargetManager jvms = target.getJvmTargetManager();
        // Every JVM offered on the JRockit and other lists is deselected, so only the chosen JVM
        // can be installed.
        List listed = new ArrayList(jvms.getJRockitList());
        listed.addAll(jvms.getOtherList());
        for (Iterator it = listed.iterator(); it.hasNext();) {
            ((JvmTarget) it.next()).setSelected(false);
        }
        // mine is already listed as existing here; it is looked up again for the chosen list.
        Jvm mine = RegistryHelper.getHelper().getJvm(handler.getRegistry(), "mine", "solaris", "sparc");
        JvmTarget chosen = GprModelFactory.getFactory().getJvmTarget(mine, "solaris", "sparc", _home, false);
        chosen.setSelected(true);
        // The chosen list is empty beforehand, and the test expects addChosen to return 0.
        assertEquals(0, jvms.addChosen(chosen));
        Registry registry = finish(target);
        // Index 3 because mine is the fourth JVM in JVMS.
        Jvm jvm = (Jvm) registry.getJvms().get(3);
        assertEquals("mine", jvm.getId());
        assertEquals(Status.installed, jvm.getStatus());
        assertEquals("solaris", jvm.getInstalledPlatform());
        assertEquals("sparc", jvm.getInstalledArch());
        assertNotNull(jvm.getInstallInfo().getInstallDate());
        // The chosen target was created with _home, and the JVM is recorded as installed in
        // <home>/mine.
        assertEquals(new File(_home, "mine").getAbsolutePath(), jvm.getInstallInfo().getInstallDir());
        // The three deselected JVMs stay notinstalled.
        for (int i = 0; i < 3; i++) {
            assertEquals(Status.notinstalled, ((Jvm) registry.getJvms().get(i)).getStatus());
        }
    }

    @Test
    public void aJvmRefToNoJvmIsRefused() throws Exception {
        // JVM refs are added without the JVMS list, so no ref can resolve.
        home(registry("", "", null).replace("symbol='server'>", "symbol='server'>" + JVM_REFS));
        try {
            GprModelFactory.getFactory().getHomeTarget(TargetMode.install, GprModelFactory.getFactory().getRegistryHandler(_home),
                                                       A, V6, "solaris", "sparc");
            fail();
        } catch (RegistryException e) {
            // The message names jdk, the first ref in JVM_REFS.
            assertEquals("Encountered invalid jvm ref id jdk", e.getMessage());
        }
    }

    @Test
    public void aPrerequisiteInAProductOutsideTheAliasIsMissing() throws Exception {
        // Extra is a product outside the Platform alias.
        String xml = registry("", "", null).replace("</products>",
            "<product id='Extra' release='1.0'><component id='X'/></product></products>");
        // The match depends on status('') adding no attribute; Server's Core then depends on Tools
        // Core, inside the alias, and Samples depends on Extra X, outside it.
        xml = xml.replace("release='10.3.6.0' symbol='server'><component id='Core'/><component id='Samples'/>",
            "release='10.3.6.0' symbol='server'>"
            + "<component id='Core'><req-group><dependency product='Tools' release='10.3.6.0' component='Core'/></req-group></component>"
            + "<component id='Samples'><req-group><dependency product='Extra' release='1.0' component='X'/></req-group></component>");
        home(xml);
        HomeTarget target = target(TargetMode.install, V6);
        InstallTimeDependencyService service = InstallTimeDependencyService.getService();
        // The dependency graph is built from this target's products before any selection check.
        service.buildDependencies(target);
        service.clearAllSelections();
        // Selecting Server Core pulls in one prerequisite, Tools, which the session can supply.
        List selected = service.componentSelectionCheck("Server", V6, "Core", true);
        assertEquals(1, selected.size());
        assertEquals("Tools", ((DependencyGraphVertexKey) selected.get(0)).getProduct());
        try {
            // Extra is not part of this session, so selecting Samples must fail with a
            // MissingPrerequisiteException, checked by simple name.
            service.componentSelectionCheck("Server", V6, "Samples", true);
            fail();
        } catch (DependencyException e) {
            assertEquals("MissingPrerequisiteException", e.getClass().getSimpleName());
        }
    }
}
