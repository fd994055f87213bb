/*
 * Tests product-definition registries read through GlobalRegistryFactory. They check reading from
 * a file, a stream and a string; lookups of aliases, products, components, requirement groups and
 * JVM archives through GlobalRegistryHelper; edits kept across a save and reread; and the overlay
 * of one registry onto another. Most tests parse the shared GPR text afresh, so an edit in one
 * test never reaches another.
 */
package com.bea.cie.gpr.model.dao;

import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.gpr.model.dao.gpr.Archive;
import com.bea.cie.gpr.model.dao.gpr.Dependency;
import com.bea.cie.gpr.model.dao.gpr.FeatureRef;
import com.bea.cie.gpr.model.dao.gpr.GlobalComponent;
import com.bea.cie.gpr.model.dao.gpr.GlobalJvm;
import com.bea.cie.gpr.model.dao.gpr.GlobalProduct;
import com.bea.cie.gpr.model.dao.gpr.GlobalProductAlias;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistry;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistryFactory;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistryHelper;
import com.bea.cie.gpr.model.dao.gpr.Include;
import com.bea.cie.gpr.model.dao.gpr.JvmRef;
import com.bea.cie.gpr.model.dao.gpr.ProductRef;
import com.bea.cie.gpr.model.dao.gpr.ReqGroup;
import com.bea.cie.gpr.model.dao.gpr.Upgrades;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.model.dao.reg.RegistryFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

/**
 * Product definitions (GPR) read, changed, saved and overlaid through GlobalRegistryFactory and GlobalRegistryHelper.
 */
public class GlobalRegistryTest {
    /**
     * The Platform alias refers to Server and Tools 10.3.6.0. Server has an upgrades element, a
     * JVM reference, Core with two feature refs, and Samples with one direct dependency plus an or
     * of two. The one JVM lists two archives for linux on x86 and one for win.
     */
    static final String GPR =
        "<registry xmlns='http://www.bea.com/ns/cie/gpr'>"
        + "<product-aliases><product-alias id='Platform' version='10.3.6.0'>"
        + "<product-ref product='Server' release='10.3.6.0'/><product-ref product='Tools' release='10.3.6.0'/>"
        + "</product-alias></product-aliases>"
        + "<products>"
        + "<product id='Server' release='10.3.6.0' symbol='wlserver' directory-type='shared'>"
        + "<upgrades release='10.3.5.0'/>"
        + "<jvm-ref id='jdk160'><include platform='linux' arch='x86' default='true'/></jvm-ref>"
        + "<component id='Core'><feature-ref feature='core' feature-version='1.0'/><feature-ref feature='net' feature-version='2.0'/></component>"
        + "<component id='Samples'><req-group>"
        + "<dependency product='Server' release='10.3.6.0' component='Core'/>"
        + "<or><dependency product='Tools' release='10.3.6.0' component='IDE'/>"
        + "<dependency product='Tools' release='10.3.6.0' component='Docs' default='true'/></or>"
        + "</req-group></component>"
        + "</product>"
        + "<product id='Tools' release='10.3.6.0' symbol='tools'><component id='IDE'/><component id='Docs'/></product>"
        + "</products>"
        + "<jvms><jvm id='jdk160' version='1.6.0_29' type='other'>"
        + "<arch id='x86'><platform id='linux'><archive name='a.zip'/><archive name='b.zip'/></platform>"
        + "<platform id='win'><archive name='w.zip'/></platform></arch>"
        + "</jvm></jvms></registry>";

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /**
     * Parses registry text from a string; a parse failure surfaces as DataHandlerException.
     */
    static GlobalRegistry gpr(String xml) throws DataHandlerException {
        return GlobalRegistryFactory.getFactory().create(xml);
    }

    @Test
    public void readsFromFileStreamAndText() throws Exception {
        File file = _tmp.newFile("gpr.xml");
        FileOutputStream out = new FileOutputStream(file);
        out.write(GPR.getBytes("UTF-8"));
        out.close();
        GlobalRegistryFactory factory = GlobalRegistryFactory.getFactory();
        // The same text is given as a file, a stream and a string; the loop checks that each
        // source gives the same product count and alias.
        GlobalRegistry[] all = {factory.create(file),
                                factory.create(new ByteArrayInputStream(GPR.getBytes("UTF-8"))), gpr(GPR)};
        for (int i = 0; i < all.length; i++) {
            assertEquals(2, all[i].getProducts().size());
            assertEquals("Platform", ((GlobalProductAlias) all[i].getProductAliases().get(0)).getId());
        }
    }

    @Test
    public void readsProductsComponentsAndJvms() throws Exception {
        GlobalRegistry gpr = gpr(GPR);
        GlobalRegistryHelper helper = GlobalRegistryHelper.getHelper();
        GlobalProductAlias alias = helper.getProductAlias(gpr, "Platform", "10.3.6.0");
        // Resolves each of the alias's product refs to a product in the registry, giving 2 entries
        // for Server and Tools.
        Map products = helper.getProductMap(gpr, alias);
        assertEquals(2, products.size());
        assertEquals("Tools", ((ProductRef) alias.getProductRefs().get(1)).getProduct());

        GlobalProduct server = helper.getProduct(gpr, "Server", "10.3.6.0");
        assertEquals("wlserver", server.getSymbol());
        // directory-type='shared' is read as a directory type whose isShared is true.
        assertTrue(server.getDirectoryType().isShared());
        assertEquals("10.3.5.0", ((Upgrades) server.getUpgrades().get(0)).getRelease());
        Include include = (Include) ((JvmRef) server.getJvmRefs().get(0)).getIncludes().get(0);
        assertEquals("linux", include.getPlatform());

        GlobalComponent core = helper.getComponent(server, "Core");
        assertEquals("net", ((FeatureRef) core.getFeatureRefs().get(1)).getFeature());
        // A req-group keeps its direct dependencies and its or groups in separate lists: Core is
        // in getDependencies, and the or element is the first entry of getOrs, itself a ReqGroup.
        ReqGroup group = helper.getComponent(server, "Samples").getReqGroup();
        assertEquals("Core", ((Dependency) group.getDependencies().get(0)).getComponent());
        List or = ((ReqGroup) group.getOrs().get(0)).getDependencies();
        // The IDE dependency has no default attribute and reads as false; Docs sets
        // default='true'.
        assertFalse(((Dependency) or.get(0)).isDefault());
        assertTrue(((Dependency) or.get(1)).isDefault());
        // An unknown component id gives null rather than an exception.
        assertNull(helper.getComponent(server, "None"));

        GlobalJvm jvm = helper.getJvm(gpr, "jdk160");
        // Archives are picked by platform and arch together: linux on x86 gives a.zip and b.zip in
        // document order, while x64 matches no arch and gives an empty list, not null.
        List archives = helper.getJvmArchives(jvm, "linux", "x86");
        assertEquals(2, archives.size());
        assertEquals("b.zip", ((Archive) archives.get(1)).getName());
        assertTrue(helper.getJvmArchives(jvm, "linux", "x64").isEmpty());
    }

    @Test(expected = IllegalArgumentException.class)
    public void productRefWithoutProductIsRefused() throws Exception {
        // The replaced text occurs only at the Tools ref, just before the alias's closing tag, so
        // that ref now points to Tools 9.9. No such product exists, and getProductMap throws
        // IllegalArgumentException.
        GlobalRegistryHelper.getHelper().getProductMap(gpr(GPR.replace("release='10.3.6.0'/></product-alias>",
                                                                          "release='9.9'/></product-alias>")),
                                                       "Platform", "10.3.6.0");
    }

    @Test
    public void changesAreSavedAndReadBack() throws Exception {
        GlobalRegistry gpr = gpr(GPR);
        GlobalRegistryFactory factory = GlobalRegistryFactory.getFactory();
        GlobalProduct tools = GlobalRegistryHelper.getHelper().getProduct(gpr, "Tools", "10.3.6.0");
        tools.setSymbol("ide");
        GlobalComponent ide = GlobalRegistryHelper.getHelper().getComponent(tools, "IDE");
        // The factory hands out empty objects to fill in. getConditional is used for both the and
        // group and the or group, and the toString check below shows each is written as the
        // element matching the list it was put in.
        ReqGroup group = factory.getReqGroup();
        Dependency dep = factory.getDependency();
        dep.setProduct("Server");
        dep.setRelease("10.3.6.0");
        dep.setComponent("Core");
        ReqGroup and = factory.getConditional();
        and.setDependencies(Arrays.asList(new Object[] {dep}));
        ReqGroup or = factory.getConditional();
        // The same Dependency object appears twice. After the reread the or group still has 2
        // dependencies, so the duplicate is kept.
        or.setDependencies(Arrays.asList(new Object[] {dep, dep}));
        group.setAnds(Arrays.asList(new Object[] {and}));
        group.setOrs(Arrays.asList(new Object[] {or}));
        ide.setReqGroup(group);
        List comps = new ArrayList(tools.getComponents());
        // Removes index 1, the Docs component, from a copy of the list and sets the copy back; the
        // reread below then has only IDE.
        comps.remove(1);
        tools.setComponents(comps);

        File file = _tmp.newFile("saved.xml");
        gpr.getDataHandler().save(file);
        // toString gives the document text; passing it as the assert message shows the whole XML
        // if either tag is missing.
        String text = gpr.toString();
        assertTrue(text, text.contains("<and>") && text.contains("<or>"));

        GlobalProduct back = GlobalRegistryHelper.getHelper().getProduct(factory.create(file), "Tools", "10.3.6.0");
        assertEquals("ide", back.getSymbol());
        assertEquals(1, back.getComponents().size());
        ReqGroup backGroup = ((GlobalComponent) back.getComponents().get(0)).getReqGroup();
        assertEquals(1, ((ReqGroup) backGroup.getAnds().get(0)).getDependencies().size());
        assertEquals(2, ((ReqGroup) backGroup.getOrs().get(0)).getDependencies().size());
    }

    @Test
    public void overlayMatchesProductsByIdAndRelease() throws Exception {
        // The base is the same GPR text read through RegistryFactory as a home Registry. The
        // update is a GlobalRegistry whose first product matches base Tools by id and release and
        // whose second matches nothing.
        Registry base = RegistryFactory.getFactory().create(GPR);
        GlobalRegistry update = gpr("<registry xmlns='http://www.bea.com/ns/cie/gpr'><products>"
            + "<product id='Tools' release='10.3.6.0' symbol='newtools'><component id='IDE' archive='false'/></product>"
            + "<product id='Tools' release='11.1.1.0' symbol='tools11'/></products></registry>");
        base.overlay(update);
        List products = base.getProducts();
        assertEquals(3, products.size());
        assertEquals("newtools", ((GlobalProduct) products.get(1)).getSymbol());
        assertFalse(((GlobalComponent) ((GlobalProduct) products.get(1)).getComponents().get(0)).hasArchive());
        assertEquals("11.1.1.0", ((GlobalProduct) products.get(2)).getRelease());
        assertEquals("wlserver", ((GlobalProduct) products.get(0)).getSymbol());
    }

    @Test(expected = DataHandlerException.class)
    public void malformedFileIsRefused() throws Exception {
        // The file stops inside unclosed registry and products elements, so creating from it must
        // throw DataHandlerException.
        File file = _tmp.newFile("bad.xml");
        FileOutputStream out = new FileOutputStream(file);
        out.write("<registry xmlns='http://www.bea.com/ns/cie/gpr'><products>".getBytes("UTF-8"));
        out.close();
        GlobalRegistryFactory.getFactory().create(file);
    }
}
