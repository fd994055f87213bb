/*
 * Runs ComponentGraphManager as a separate Java process with the same class path, using the
 * temporary root as its working folder, after writing a two-product registry under a fixed
 * relative path there. Standard output and error are merged and read to the end before waiting for
 * exit. The output is then split on runs of asterisks into a prerequisite part and a dependent
 * part.
 */
package com.bea.cie.gpr.services;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import static org.junit.Assert.*;

/**
 * ComponentGraphManager's main, run as a program in a working folder that holds its registry file.
 */
public class ComponentGraphManagerMainTest {
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    @Test
    public void mainPrintsPrerequisitesThenDependents() throws Exception {
        // The folder is made under the temporary root, so the program's working folder holds the
        // registry at this relative path.
        File dir = new File(_tmp.getRoot(), "D:/workDocs/installDependency");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "test-registryV2.xml"));
        out.write(("<registry xmlns='http://www.bea.com/ns/cie/gpr'><products>"
            + "<product id='AquaLogic Service Bus' release='9.2.0.0'>"
            + "<component id='Service Bus Server' typical='false'/>"
            + "<component id='Data Transformation Tools' typical='false'><req-group><dependency component='Service Bus Server'/>"
            + "</req-group></component><component id='Examples' typical='false'><req-group>"
            + "<dependency component='Data Transformation Tools'/></req-group></component></product>"
            + "<product id='WebLogic Portal' release='9.2.0.0'><component id='Portal'/></product>"
            + "</products></registry>").getBytes("UTF-8"));
        out.close();

        // Uses the running JVM's java binary and class path, so the child sees the same classes.
        Process p = new ProcessBuilder(new String[] {
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"),
            "com.bea.cie.gpr.internal.services.dependency.ComponentGraphManager"})
            .directory(_tmp.getRoot()).redirectErrorStream(true).start();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        // The output is drained before waitFor, so the child cannot block on a full pipe.
        for (int c; (c = in.read()) != -1;) {
            text.write(c);
        }
        assertEquals(0, p.waitFor());
        // Splitting on one or more asterisks must give exactly two parts; the whole output is
        // shown if it does not.
        String[] parts = text.toString("UTF-8").split("\\*+");
        assertEquals(text.toString(), 2, parts.length);
        assertEquals("AquaLogic Service Bus: 9.2.0.0: Service Bus Server", parts[0].trim());
        // Examples, never selected, is not a dependent to deselect
        assertEquals("AquaLogic Service Bus: 9.2.0.0: Data Transformation Tools", parts[1].trim());
    }
}
