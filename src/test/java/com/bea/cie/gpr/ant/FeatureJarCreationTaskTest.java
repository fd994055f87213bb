/*
 * Runs the feature-jar Ant task the way a build would, through a taskdef in a generated build.xml,
 * against a temporary home. The run helper writes a small global registry with two products,
 * Server and Tools. It also writes feature definitions in the home's shared and per-product
 * feature folders, then executes the build's only target. Tests read the manifests of the jars
 * that come out, or catch the BuildException the task raises. The registry handler cache is
 * cleared after each test so the next test starts from its own home.
 */
package com.bea.cie.gpr.ant;

import com.bea.cie.gpr.model.GprModelFactory;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import static org.junit.Assert.*;

/**
 * FeatureJarCreationTask declared with taskdef in a build file and run by Ant's Project.
 */
public class FeatureJarCreationTaskTest {
    /**
     * Each test gets a fresh root, so the registry, home and build file of one test never meet
     * another's.
     */
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    @After
    public void clearCache() {
        GprModelFactory.getFactory().clearRegistryHandlerCache();
    }

    /**
     * Overwrites an existing file, which lets run be called twice on one home, rewriting the
     * registry and build file each time.
     */
    File write(String path, String text) throws Exception {
        File file = new File(_tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /**
     * In entries, BASE is replaced by the temporary root, so a productentry dir such as
     * BASE/home/server becomes an absolute path.
     */
    void run(String entries) throws Exception {
        write("gpr.xml", "<registry xmlns='http://www.bea.com/ns/cie/gpr'><products>"
            + "<product id='Server' release='1.0' symbol='server'><component id='Core'>"
            + "<feature-ref feature='x.core' feature-version='1.0'/><feature-ref feature='x.web' feature-version='1.0'/>"
            + "<feature-ref feature='y.tool' feature-version='1.0'/></component><component id='Helper' hidden='true'/></product>"
            + "<product id='Tools' release='1.0' symbol='tools'><component id='Main'><feature-ref feature='x.tools' feature-version='1.0'/>"
            + "<req-group><dependency product='Server' release='1.0' component='Core'/></req-group></component></product>"
            + "</products></registry>");
        // x.core and y.tool sit in the shared home/modules/features, while x.web and x.tools sit
        // under their products' own directories. x.web requires x.core at minVersion 1.0.
        String fd = "<feature-definition xmlns='http://www.bea.com/ns/cie/feature' ";
        write("home/modules/features/x.core_1.0.xml", fd + "id='x.core' version='1.0'>"
            + "<modules><module file-name='core.jar'/></modules></feature-definition>");
        write("home/modules/features/y.tool_1.0.xml", fd + "id='y.tool' version='1.0'/>");
        write("home/server/modules/features/x.web_1.0.xml", fd + "id='x.web' version='1.0'>"
            + "<modules><module file-name='web.jar'/></modules><requires><feature id='x.core' minVersion='1.0'/></requires>"
            + "</feature-definition>");
        write("home/tools/modules/features/x.tools_1.0.xml", fd + "id='x.tools' version='1.0'/>");
        write("home/server/modules/features/x.nojar_1.0.xml", fd + "id='x.nojar' version='1.0' genClassPathJar='false'/>");
        // surefire's own basedir system property would win over the build file's folder
        String dir = _tmp.getRoot().getPath();
        // featurePrefix 'x.' is why y.tool, though referenced by Core, gets no jar.
        File build = write("build.xml", "<project default='jars'>"
            + "<taskdef name='featurejars' classname='com.bea.cie.gpr.internal.ant.tasks.FeatureJarCreationTask'/>"
            + "<target name='jars'><featurejars gpr='" + dir + "/gpr.xml' beaHomeDir='" + dir + "/home' featurePrefix='x.'>"
            + entries.replace("BASE", dir) + "</featurejars></target></project>");
        // configureProject parses build.xml and registers the taskdef. Task failures reach the
        // caller as BuildException.
        Project project = new Project();
        project.init();
        ProjectHelper.configureProject(project, build);
        project.executeTarget("jars");
    }

    static Attributes manifest(File jar) throws Exception {
        JarFile file = new JarFile(jar);
        // The finally closes the jar even when reading its manifest throws.
        try {
            return file.getManifest().getMainAttributes();
        } finally {
            file.close();
        }
    }

    @Test
    public void writesAManifestJarForEachFeatureOfTheProduct() throws Exception {
        run("<productentry name='Server' version='1.0' dir='BASE/home/server'/>");
        File home = new File(_tmp.getRoot(), "home");
        Attributes web = manifest(new File(home, "server/modules/features/x.web_1.0.jar"));
        // The required feature's jar comes first, then its module. web.jar lives in
        // home/server/modules while the jar is written one level down in features, hence
        // ../web.jar.
        assertEquals("x.core_1.0.jar ../web.jar", web.getValue("Class-Path"));
        assertEquals("x.web", web.getValue("Feature-Name"));
        assertEquals("../core.jar", manifest(new File(home, "modules/features/x.core_1.0.jar")).getValue("Class-Path"));
        // filtered by the prefix
        assertFalse(new File(home, "modules/features/y.tool_1.0.jar").exists());
    }

    @Test
    public void eachListedProductKeepsItsDirectory() throws Exception {
        // Tools needs Server, listed before it; Server's hidden Helper comes back among Tools' prerequisites
        run("<productentry name='Server' version='1.0' dir='BASE/home/server'/><productentry name='Tools' version='1.0' dir='BASE/home/tools'/>");
        assertTrue(new File(_tmp.getRoot(), "home/server/modules/features/x.web_1.0.jar").isFile());
        assertTrue(new File(_tmp.getRoot(), "home/tools/modules/features/x.tools_1.0.jar").isFile());
    }

    @Test
    public void aSecondRunOnTheSameHomeSeesItsOwnProducts() throws Exception {
        // The cache is not cleared between these two runs, so the second executes on a home the
        // first has already used.
        run("<productentry name='Server' version='1.0' dir='BASE/home/server'/>");
        run("<productentry name='Tools' version='1.0' dir='BASE/home/tools'/>");
        assertTrue(new File(_tmp.getRoot(), "home/tools/modules/features/x.tools_1.0.jar").isFile());
    }

    @Test
    public void productEntriesAreRequired() throws Exception {
        String[] entries = {"", "<productentry version='1.0' dir='d'/>", "<productentry name='None' version='1.0' dir='d'/>"};
        String[] messages = {"At least one product entry must be defined.", "Product Name is required.",
                             "Unable to locate product entry in registry"};
        // fail throws an AssertionError, which the BuildException catch does not take. A case that
        // builds without error therefore fails the test with its expected message.
        for (int i = 0; i < entries.length; i++) {
            try {
                run(entries[i]);
                fail(messages[i]);
            } catch (BuildException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(messages[i]));
            }
        }
    }
}
