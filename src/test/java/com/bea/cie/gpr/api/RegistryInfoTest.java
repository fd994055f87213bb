/*
 * Builds throwaway homes in a temporary folder and reads them back through RegistryInfoFactory,
 * checking the aliases, products, components, requirement groups and JVMs that the read-only API
 * reports. The home helper writes each file that the expected values come from: a registry.dat, a
 * platform.properties under the product folder, and one feature definition. Every test therefore
 * starts with createRegistryInfo on a fresh folder. The refusal test catches each exception into
 * an array and asserts only afterwards, so all four messages are checked in one run. The model
 * factory's registry handler cache is cleared after every test.
 */
package com.bea.cie.gpr.api;

import com.bea.cie.gpr.internal.registry.api.RegistryInfoFactory;
import com.bea.cie.gpr.model.GprModelFactory;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.plateng.common.util.Architecture;
import com.bea.plateng.common.util.Platform;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;

/**
 * The read-only registry API over a home, through RegistryInfoFactory.
 */
public class RegistryInfoTest {
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    @After
    public void clearCache() {
        // @After runs even when the test fails, so a failing test does not skip this call.
        GprModelFactory.getFactory().clearRegistryHandlerCache();
    }

    /**
     * Writes the text as UTF-8 and creates any missing parent folders first; FileOutputStream
     * truncates an existing file, so repeated writes replace the content.
     */
    static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    File home(String name, String jvmStatus) throws Exception {
        File home = _tmp.newFolder(name);
        // Server's install dir, home/wlserver, serves both the alias and the product install-info,
        // and platform.properties is written beneath it.
        String dir = new File(home, "wlserver").getPath();
        write(new File(home, "registry.dat"), "<registry xmlns='http://www.bea.com/ns/cie/gpr' home='" + home + "' host='box'>"
            + "<product-aliases><product-alias id='Platform' version='10.3.6.0' status='installed'>"
            + "<install-info install-dir='" + dir + "'/><product-ref product='Server' release='10.3.6.0'/></product-alias>"
            + "<product-alias id='Old' version='9.2.0.0' status='uninstalled'/></product-aliases>"
            + "<products><product id='Server' release='10.3.6.0' status='installed'><install-info install-dir='" + dir + "'/>"
            + "<jvm-ref id='jdk'><include platform='" + Platform.getPlatform() + "' arch='" + Architecture.getSystemArch()
            + "' default='true'/></jvm-ref>"
            + "<component id='Core' status='installed'><feature-ref feature='core' feature-version='1.0'/></component>"
            + "<component id='Samples'><req-group><dependency component='Core'/>"
            + "<or><dependency product='Server' release='10.3.6.0' component='Core' default='true'/></or></req-group></component>"
            + "</product></products>"
            + "<jvms><jvm id='jdk' version='1.6.0_29' status='" + jvmStatus + "'><install-info install-dir='" + home + "/jdk'/>"
            + "<arch id='" + Architecture.getSystemArch() + "'><platform id='" + Platform.getPlatform() + "'/></arch></jvm>"
            + "<jvm id='jrockit' version='1.6.0_29'/></jvms></registry>");
        // Supplies the value the alias reports as its node manager listen port, which the first
        // test expects to be 5556.
        write(new File(dir, "common/lib/platform.properties"), "NODEMGR_PORT=5556\n");
        // Placed where the core 1.0 feature-ref resolves, so getFeature() in the first test finds
        // a definition whose id is core.
        write(new File(home, "modules/features/core_1.0.xml"),
              "<feature-definition xmlns='http://www.bea.com/ns/cie/feature' id='core' version='1.0'/>");
        return home;
    }

    @Test
    public void registryInfoListsAliasesProductsComponentsAndJvms() throws Exception {
        File home = home("home", "installed");
        RegistryInfo info = RegistryInfoFactory.createRegistryInfo(home.getPath());

        // Counts both aliases, so the unfiltered lookup includes the uninstalled Old.
        assertEquals(2, info.getProductAliasInfo().length);
        ProductAliasInfo alias = info.getProductAliasInfo("Platform", "10.3.6.0");
        assertEquals("installed", alias.getStatus());
        assertEquals("5556", alias.getNodeManagerListenPort());
        // The status filter "uninstalled" selects Old alone.
        assertEquals("Old", info.getProductAliasInfo("uninstalled")[0].getName());
        assertEquals("Server", alias.getProductInfo()[0].getName());

        ProductInfo product = info.getProductInfo("Server", "10.3.6.0");
        assertEquals(new File(home, "wlserver").getPath(), product.getProductDir());
        // Both components are counted, but the "installed" filter on the next line yields only
        // Core, because Samples declares no status.
        assertEquals(2, product.getComponents().length);
        assertEquals("Core", product.getComponents("installed")[0].getName());
        ComponentInfo core = product.getComponent("Core");
        assertEquals("1.0", core.getFeatureRefs()[0].getVersion());
        assertEquals("core", core.getFeatureRefs()[0].getFeature().getId());
        ReqGroupInfo group = product.getComponent("Samples").getReqGroupInfo();
        // The req-group's first plain dependency is the one on Core, and the or-group is kept
        // separately as a single entry.
        assertEquals("Core", ((DependencyInfo) group.getDependencies().get(0)).getComponent());
        assertEquals(1, group.getOrs().size());
        // Resolves through the jvm-ref include that matches the running platform and arch with
        // default='true'. That is why home() writes Platform.getPlatform() and
        // Architecture.getSystemArch() into both the include and the jvm's arch element.
        assertEquals("jdk", product.getDefaultJVM().getId());
        // The default Java home is the jdk's install-info directory, home/jdk.
        assertEquals(new File(home, "jdk").getPath(), product.getDefaultJavaHome());

        assertEquals(2, info.getJVMInfo().length);
        // jrockit declares no status and is expected under "notinstalled".
        assertEquals("jrockit", info.getJVMInfo("notinstalled")[0].getId());
        assertEquals("1.6.0_29", info.getJVMInfo("jdk", "1.6.0_29").getVersion());
        // Only one Java home is expected; jdk is the only JVM with an install-info.
        assertEquals(1, info.getJavaHomes().length);
        assertEquals(1, info.getProductInfo("installed").length);
    }

    /**
     * A null exception means the call returned without throwing, and the expected prefix is then
     * the failure text. Otherwise the actual message is shown when it does not start with the
     * prefix.
     */
    static void assertRefused(IllegalArgumentException e, String message) {
        assertNotNull(message, e);
        assertTrue(e.getMessage(), e.getMessage().startsWith(message));
    }

    @Test
    public void badArgumentsAreRefused() throws Exception {
        // One slot per refused call, in order: empty home path, missing folder, empty product name
        // and unknown JVM status.
        IllegalArgumentException[] caught = new IllegalArgumentException[4];
        try {
            RegistryInfoFactory.createRegistryInfo("");
        } catch (IllegalArgumentException e) {
            caught[0] = e;
        }
        try {
            // A path under the temporary root that is never created.
            RegistryInfoFactory.createRegistryInfo(new File(_tmp.getRoot(), "none").getPath());
        } catch (IllegalArgumentException e) {
            caught[1] = e;
        }
        try {
            // The home is valid, so only the empty product name is refused.
            RegistryInfoFactory.createRegistryInfo(home("home", "installed").getPath()).getProductInfo("");
        } catch (IllegalArgumentException e) {
            caught[2] = e;
        }
        try {
            // a JVM whose status no registry knows
            RegistryInfoFactory.createRegistryInfo(home("bogus", "bogus").getPath()).getJVMInfo();
        } catch (IllegalArgumentException e) {
            caught[3] = e;
        }
        assertRefused(caught[0], "A valid BEA home directory must be supplied.");
        assertRefused(caught[1], "BEA Home does not exist at ");
        assertRefused(caught[2], "An invalid parameter was supplied.");
        assertRefused(caught[3], "Invalid status specfied");
    }

    @Test(expected = RegistryException.class)
    public void aFolderWithoutRegistryIsRefused() throws Exception {
        // An existing but empty folder fails with RegistryException rather than
        // IllegalArgumentException, because the folder exists but holds no registry.
        RegistryInfoFactory.createRegistryInfo(_tmp.newFolder("empty").getPath());
    }
}
