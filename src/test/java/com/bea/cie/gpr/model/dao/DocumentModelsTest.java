/*
 * Parses small XML documents of six kinds through their factories and checks the resulting objects
 * through getters and helpers. Two of the tests also save the document to a temporary file and
 * read it back. Input is given either as a string to a factory's create or as a file made by
 * write. The tests share no state except the TemporaryFolder rule, and JUnit gives each test a
 * fresh folder.
 */
package com.bea.cie.gpr.model.dao;

import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.gpr.model.dao.ftr.ComplexDependency;
import com.bea.cie.gpr.model.dao.ftr.FeatureDefinition;
import com.bea.cie.gpr.model.dao.ftr.FeatureDefinitionFactory;
import com.bea.cie.gpr.model.dao.ftr.FeatureDependency;
import com.bea.cie.gpr.model.dao.ftr.ModuleRef;
import com.bea.cie.gpr.model.dao.lpr.LocalComponent;
import com.bea.cie.gpr.model.dao.lpr.LocalJvmRef;
import com.bea.cie.gpr.model.dao.lpr.LocalProduct;
import com.bea.cie.gpr.model.dao.lpr.LocalRegistry;
import com.bea.cie.gpr.model.dao.lpr.LocalRegistryFactory;
import com.bea.cie.gpr.model.dao.lpr.LocalRegistryHelper;
import com.bea.cie.gpr.model.dao.mdp.ModulePatchList;
import com.bea.cie.gpr.model.dao.mdp.ModulePatchListFactory;
import com.bea.cie.gpr.model.dao.mdp.ModulePatchListHelper;
import com.bea.cie.gpr.model.dao.mft.ManifestHelper;
import com.bea.cie.gpr.model.dao.neg.NegativeDependency;
import com.bea.cie.gpr.model.dao.neg.NegativeDependencyList;
import com.bea.cie.gpr.model.dao.neg.NegativeDependencyListFactory;
import com.bea.cie.gpr.model.dao.neg.NegativeDependencyListHelper;
import com.bea.cie.gpr.model.dao.reg.Component;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.ProductAlias;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.model.dao.reg.RegistryFactory;
import com.bea.cie.gpr.model.dao.reg.Status;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;

import static org.junit.Assert.*;

/**
 * The local registry, feature definition, negative dependency, module patch,
 * manifest and home registry documents, through their factories and helpers.
 */
public class DocumentModelsTest {
    /**
     * JUnit creates a new empty folder before each test and deletes it afterwards, so fixed names
     * such as lpr.xml and patches.xml never collide between tests.
     */
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /**
     * Creates or overwrites a file of the given name in the temporary folder, writes the text to
     * it and returns it, so a factory can be tested on its file input.
     */
    File write(String name, String text) throws Exception {
        File file = new File(_tmp.getRoot(), name);
        FileOutputStream out = new FileOutputStream(file);
        // The explicit UTF-8 encoding keeps the bytes on disk the same whatever the platform's
        // default charset is.
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    @Test
    public void localRegistryReadsProductsComponentsAndJvmRefs() throws Exception {
        // Server is marked hidden and Tools unavailable, while the Core and Samples components
        // turn off available and typical respectively. Each flag asserted below therefore differs
        // from the value an element without that attribute would give.
        LocalRegistry lpr = LocalRegistryFactory.getFactory().create(write("lpr.xml",
            "<local-registry xmlns='http://www.bea.com/ns/cie/lpr'><products>"
            + "<product id='Server' release='10.3.6.0' hidden='true'>"
            + "<component id='Core' available='false'/><component id='Samples' typical='false'/>"
            + "<jvm-ref id='jdk160'><include platform='linux' arch='x86' available='false'/></jvm-ref></product>"
            + "<product id='Tools' release='10.3.6.0' available='false'/></products></local-registry>"));
        LocalRegistryHelper helper = LocalRegistryHelper.getHelper();
        // The count is 2, one for each product element. The later lookup of an unknown release
        // must not change it.
        assertEquals(2, lpr.getProducts().size());
        LocalProduct server = helper.getProduct(lpr, "Server", "10.3.6.0");
        assertTrue(server.isHidden());
        assertFalse(helper.getProduct(lpr, "Tools", "10.3.6.0").isAvailable());
        LocalComponent core = helper.getComponent(server, "Core");
        assertFalse(core.isAvailable());
        // This four-argument form finds the product by id and release first and then the
        // component, without going through the LocalProduct object.
        assertFalse(helper.getComponent(lpr, "Server", "10.3.6.0", "Samples").isTypical());
        // getJvmRefs returns a raw List, so the element is cast to read its id.
        assertEquals("jdk160", ((LocalJvmRef) server.getJvmRefs().get(0)).getId());
        // an unknown product is a temporary one, not added to the registry
        assertEquals("9.0", helper.getProduct(lpr, "Server", "9.0").getRelease());
        assertEquals(2, lpr.getProducts().size());
    }

    @Test
    public void featureDefinitionReadsFlagsModulesAndRequirements() throws Exception {
        // The dependency tree nests an and group inside an or group. Only x sets a max version and
        // isMaxIncluded, so the defaults can be checked on the other flags.
        FeatureDefinition fd = FeatureDefinitionFactory.getFactory().create(
            "<feature-definition xmlns='http://www.bea.com/ns/cie/feature' id='core' version='1.0' isLaunchable='false'>"
            + "<modules><module file-name='a.jar' start-level='3'/><module file-name='lib' isDirectory='true'/></modules>"
            + "<requires><or><feature id='x' minVersion='1.0' maxVersion='2.0' isMaxIncluded='false'/>"
            + "<and><feature id='y' minVersion='3.0'/><feature id='z' minVersion='1.0'/></and></or></requires>"
            + "</feature-definition>");
        assertEquals("core", fd.getId());
        assertFalse(fd.isLaunchable());
        // The XML sets no attribute for the generated class-path jar or for OS specificity, so
        // these two asserts pin the defaults: true and false.
        assertTrue(fd.getGenClassPathJar());
        assertFalse(fd.isOsSpecific());
        List modules = fd.getModules();
        // The start-level='3' attribute comes back as an Integer, so the expected value is boxed
        // for the equals comparison.
        assertEquals(new Integer(3), ((ModuleRef) modules.get(0)).getStartLevel());
        assertTrue(((ModuleRef) modules.get(1)).isDirectory());

        // The single child of requires, the or element, becomes the definition's top-level
        // dependency and is read back as a ComplexDependency named "or".
        ComplexDependency or = (ComplexDependency) fd.getDependency();
        assertEquals("or", or.getName());
        List children = or.getChildren();
        assertEquals(2, children.size());
        // The index is picked by type so the test does not depend on child order. If child 0 is
        // the FeatureDependency, x is 0 and the and group is 1; otherwise it is the other way
        // round.
        FeatureDependency x = (FeatureDependency) children.get(children.get(0) instanceof FeatureDependency ? 0 : 1);
        assertEquals("2.0", x.getMaxVersion());
        // The XML sets no minimum-inclusion attribute, so it defaults to true, while
        // isMaxIncluded='false' is read as false.
        assertTrue(x.isMinIncluded());
        assertFalse(x.isMaxIncluded());
        ComplexDependency and = (ComplexDependency) children.get(children.get(0) instanceof FeatureDependency ? 1 : 0);
        // The and group holds the two features y and z.
        assertEquals(2, and.getChildren().size());
    }

    /**
     * Opening tag with the namespace, shared by the documents in the merge test; each document
     * appends its own feature elements and the closing tag.
     */
    static final String NEG = "<negative-dependencies-list xmlns='http://www.bea.com/ns/cie/negdeps'>";

    @Test
    public void negativeDependencyListsMergeWithoutChangingTheBase() throws Exception {
        NegativeDependencyListFactory factory = NegativeDependencyListFactory.getFactory();
        NegativeDependencyList base = factory.create(NEG
            + "<feature id='a' version='1.0'><incompatible-feature id='b' minVersion='1.0'/></feature>"
            + "</negative-dependencies-list>");
        NegativeDependencyList addon = factory.create(NEG
            + "<feature id='a' version='1.0'><incompatible-feature id='c' minVersion='2.0'/></feature>"
            + "<feature id='d' version='1.0'><incompatible-feature id='e' minVersion='1.0'/></feature>"
            + "</negative-dependencies-list>");
        // Both documents define feature a at version 1.0. The merged a combines b from the base
        // with c from the addon, and feature d from the addon is added, giving 2 entries.
        NegativeDependencyList merged = NegativeDependencyListHelper.getHelper().merge(base, addon);
        List deps = merged.getNegativeDependencies();
        assertEquals(2, deps.size());
        // The check assumes that the merged entry for a stays first, ahead of the appended d.
        assertEquals(2, ((NegativeDependency) deps.get(0)).getIncompatibleFeatures().size());
        // The base still has one feature with one incompatible feature, so merge changes neither
        // the base list nor its dependency objects.
        assertEquals(1, base.getNegativeDependencies().size());
        assertEquals(1, ((NegativeDependency) base.getNegativeDependencies().get(0)).getIncompatibleFeatures().size());
    }

    @Test
    public void modulePatchLocationsAreAddedSavedAndRemoved() throws Exception {
        ModulePatchListHelper helper = ModulePatchListHelper.getHelper();
        // create() with no arguments gives an empty list that is filled through the helper.
        ModulePatchList list = ModulePatchListFactory.getFactory().create();
        helper.addPatchLocation(list, "a.jar", "Server", "10.3.6.0", "default", "patches/a1.jar");
        // Same module, product and release as the previous line but a different fourth key, so
        // both locations are kept side by side.
        helper.addPatchLocation(list, "a.jar", "Server", "10.3.6.0", "test", "patches/a2.jar");
        helper.addPatchLocation(list, "b.jar", "Tools", "10.3.6.0", "default", "patches/b.jar");
        File file = new File(_tmp.getRoot(), "patches.xml");
        // Saved through the data handler and then parsed again from the file, so every lookup
        // below runs on the reread list.
        list.getDataHandler().save(file);

        ModulePatchList back = ModulePatchListFactory.getFactory().create(file);
        assertEquals("patches/a2.jar", helper.getPatchLocation(back, "a.jar", "Server", "10.3.6.0", "test"));
        // a.jar has locations, but none under Tools, so the lookup returns null: all keys must
        // match.
        assertNull(helper.getPatchLocation(back, "a.jar", "Tools", "10.3.6.0", "default"));
        // The first remove finds and deletes b.jar's only location and returns true; the repeat
        // finds nothing and returns false.
        assertTrue(helper.removePatchLocation(back, "b.jar", "Tools", "10.3.6.0", "default"));
        assertFalse(helper.removePatchLocation(back, "b.jar", "Tools", "10.3.6.0", "default"));
        // One group remains after b.jar's only location is removed, and the next line shows it
        // still holds a.jar's default location.
        assertEquals(1, back.getPatchModuleGroups().size());
        assertEquals("patches/a1.jar", helper.getPatchLocation(back, "a.jar", "Server", "10.3.6.0", "default"));
    }

    /**
     * Two XML comments come before the feature-definition root. Each holds an annotation with a
     * manifest: the first has no namespace on the manifest element, the second uses the manifest
     * namespace. Each adds main attributes and one section.
     */
    static final String MANIFEST_FEATURE = "<!-- <annotation>\n <manifest>\n"
        + "  <attribute name='Implementation-Vendor' value='Acme'/>\n"
        + "  <section name='x/'><attribute name='Implementation-Title' value='spring-core'/></section>\n"
        + " </manifest>\n</annotation> -->"
        + "<!-- <annotation><manifest xmlns='http://www.bea.com/ns/cie/manifest'>"
        + "<attribute name='Implementation-Title' value='core'/>"
        + "<section name='lib/a.jar'><attribute name='Sealed' value='true'/></section>"
        + "</manifest></annotation> -->"
        + "<feature-definition xmlns='http://www.bea.com/ns/cie/feature' id='core' version='1.0'/>";

    @Test
    public void manifestAttributesComeFromTheDefinitionsComments() throws Exception {
        FeatureDefinition fd = FeatureDefinitionFactory.getFactory().create(MANIFEST_FEATURE);
        Attributes main = new Attributes();
        // Fills the given main Attributes from the manifests in the document's comments and
        // returns a map from section name to that section's Attributes. Both comments are read,
        // since values from each appear below.
        Map sections = ManifestHelper.getHelper().getManifestAttributesFromComments(fd.getDataHandler(), main);
        assertEquals("Acme", main.getValue("Implementation-Vendor"));
        assertEquals("spring-core", ((Attributes) sections.get("x/")).getValue("Implementation-Title"));
        // Implementation-Title is set in the main part of the second manifest as core, and inside
        // section x/ of the first as spring-core. The two values stay apart, so section entries do
        // not leak into the main attributes.
        assertEquals("core", main.getValue("Implementation-Title"));
        assertEquals("true", ((Attributes) sections.get("lib/a.jar")).getValue("Sealed"));
    }

    @Test(expected = DataHandlerException.class)
    public void anInvalidEmbeddedManifestIsRefused() throws Exception {
        FeatureDefinition fd = FeatureDefinitionFactory.getFactory().create(
            MANIFEST_FEATURE.replace("<manifest>", "<manifest xmlns='urn:other'>"));
        ManifestHelper.getHelper().getManifestAttributesFromComments(fd.getDataHandler(), new Attributes());
    }

    @Test
    public void homeRegistryStatusesAreChangedSavedAndReadBack() throws Exception {
        // Samples has no status attribute, which is what the notinstalled check below relies on.
        File file = write("registry.xml", "<registry xmlns='http://www.bea.com/ns/cie/gpr' home='/bea' host='box'>"
            + "<product-aliases><product-alias id='Platform' version='10.3.6.0' status='installed'>"
            + "<install-info install-dir='/bea/wl' install-date='2009-01-02T03:04:05'/>"
            + "<product-ref product='Server' release='10.3.6.0'/></product-alias></product-aliases>"
            + "<products><product id='Server' release='10.3.6.0' status='installed'>"
            + "<component id='Core' status='installed'/><component id='Samples'/></product></products></registry>");
        Registry registry = RegistryFactory.getFactory().create(file);
        assertEquals("/bea", registry.getHome());
        ProductAlias alias = (ProductAlias) registry.getProductAliases().get(0);
        // assertSame shows that getStatus returns shared Status constants, which can be compared
        // by identity.
        assertSame(Status.installed, alias.getStatus());
        assertEquals("/bea/wl", alias.getInstallInfo().getInstallDir());
        Product product = (Product) registry.getProducts().get(0);
        Component samples = (Component) product.getComponents().get(1);
        // The Samples element has no status attribute, and it reads as Status.notinstalled.
        assertSame(Status.notinstalled, samples.getStatus());

        samples.setStatus(Status.installed);
        product.setStatus(Status.upgraded);
        // The file is overwritten in place and parsed again with a new factory call, so the
        // asserts below see only what was written.
        registry.getDataHandler().save(file);
        Product back = (Product) RegistryFactory.getFactory().create(file).getProducts().get(0);
        assertSame(Status.upgraded, back.getStatus());
        assertSame(Status.installed, ((Component) back.getComponents().get(1)).getStatus());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownStatusIsRefused() {
        // getStatus maps a name to a Status constant; "bogus" matches none, and it throws
        // IllegalArgumentException rather than returning null.
        RegistryFactory.getFactory().getStatus("bogus");
    }
}
