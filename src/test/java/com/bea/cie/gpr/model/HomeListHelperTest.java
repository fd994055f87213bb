/*
 * Points user.home at a temporary folder and drives HomeListHelper over a bea/beahomelist file
 * written there; homes are folders holding an older-format registry.xml. getHomeList(true) rereads
 * the list file. setUp and tearDown save and restore user.home and clear the registry handler
 * cache. tearDown also rereads a list of ";" before user.home is restored.
 */
package com.bea.cie.gpr.model;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

import static org.junit.Assert.*;

/**
 * The list of homes in <code>&lt;user.home&gt;/bea/beahomelist</code>, through HomeListHelper, with
 * <code>user.home</code> pointed at a temporary folder.
 */
public class HomeListHelperTest {
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    private String _userHome;
    private File _parent;

    @Before
    public void setUp() throws Exception {
        _userHome = System.getProperty("user.home");
        _parent = _tmp.newFolder("user");
        System.setProperty("user.home", _parent.getPath());
        GprModelFactory.getFactory().clearRegistryHandlerCache();
    }

    @After
    public void tearDown() throws Exception {
        // leave the helper's cached list empty: a list naming no home reads as none
        writeList(";");
        HomeListHelper.getHelper().getHomeList(true);
        System.setProperty("user.home", _userHome);
        GprModelFactory.getFactory().clearRegistryHandlerCache();
    }

    /**
     * Creates the bea folder under the redirected user.home if needed and replaces the list file
     * with the given text.
     */
    void writeList(String text) throws Exception {
        File bea = new File(_parent, "bea");
        bea.mkdirs();
        GprModelHelper.getHelper().saveFileContents(new File(bea, "beahomelist"), text, null, false);
    }

    /** A home whose registry.xml lists Server installed in <code>serverDir</code>. */
    File home(String name, File serverDir) throws Exception {
        File home = _tmp.newFolder(name);
        // The release and Server component both name serverDir as their install dir, which
        // anyProductsInstalledAt matches against.
        GprModelHelper.getHelper().saveFileContents(new File(home, "registry.xml"),
            "<bea-product-information><host home='" + home + "' name='box'>"
            + "<product format='1.0' name='Platform'><release level='10.3' ServicePackLevel='6' PatchLevel='0'"
            + " Status='installed' BeaProductVersion='10.3.6.0' InstallDir='" + serverDir + "'>"
            + "<component name='Server' version='10.3.6.0' InstallDir='" + serverDir + "'><component name='Core'/></component>"
            + "</release></product></host></bea-product-information>", "UTF-8", false);
        return home;
    }

    @Test
    public void homeListKeepsFoldersHoldingARegistryAndWriteAppends() throws Exception {
        File a = home("a", new File("/nowhere"));
        File notAHome = _tmp.newFolder("plain");
        File b = home("b", new File("/nowhere"));
        // Only a survives: plain holds no registry, missing does not exist, and the repeated a is
        // dropped.
        writeList(a + ";" + notAHome + ";" + new File(_parent, "missing") + ";" + a);
        HomeListHelper helper = HomeListHelper.getHelper();
        assertEquals(Arrays.asList(new File[] {a}), helper.getHomeList(true));

        helper.writeHomeList(b);
        // The file now reads a;b, so writing rewrites the file from the filtered list and drops
        // the rejected entries.
        assertEquals(a + ";" + b, GprModelHelper.getHelper().readFileContents(
            new File(_parent, "bea/beahomelist"), null, false));
        Collection homes = helper.getHomeList(true);
        assertEquals(Arrays.asList(new File[] {a, b}), homes);
        helper.writeHomeList(a);
        // Writing a home that is already listed leaves the list unchanged.
        assertEquals(homes, helper.getHomeList(true));

        // The default home is expected at <user.home>/Oracle/Middleware.
        assertEquals(new File(new File(_parent, "Oracle"), "Middleware").getPath(), helper.getDefaultHome());
    }

    @Test
    public void productsInstalledAtADirectoryAreFoundInListedAndGivenHomes() throws Exception {
        File listedServer = _tmp.newFolder("listed-wlserver");
        File givenServer = _tmp.newFolder("given-wlserver");
        File listed = home("listed", listedServer);
        File given = home("given", givenServer);
        writeList(listed.getPath());
        HomeListHelper helper = HomeListHelper.getHelper();
        // Rereads the list so the lookups below see only the listed home.
        helper.getHomeList(true);
        assertTrue(helper.anyProductsInstalledAt(listedServer, null));
        // given is not in the list, so with a null second argument its products are not searched.
        assertFalse(helper.anyProductsInstalledAt(givenServer, null));
        // Passing given as the extra home searches its registry as well.
        assertTrue(helper.anyProductsInstalledAt(givenServer, given));
        assertFalse(helper.anyProductsInstalledAt(_tmp.newFolder("other"), given));
    }
}
