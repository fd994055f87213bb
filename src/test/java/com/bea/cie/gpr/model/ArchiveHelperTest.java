package com.bea.cie.gpr.model;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Archive and definition names through ArchiveHelper.
 */
public class ArchiveHelperTest {

    @Test
    public void namesAreMadeFromTheSymbolVersionInstallTypeAndTarget() {
        ArchiveHelper helper = ArchiveHelper.getHelper();
        assertEquals("wls_10360", helper.getArchiveBaseName("wls", "10.3.6.0"));
        assertEquals("wls_10360_1036_typical_linuxx86en.jar", helper.getArchiveName("wls_10360", "1036", "typical", "linux", "x86", "en"));
        assertEquals("wls_10360_1036_typical_linuxx86en_files.xml", helper.getDefinitionName("wls_10360", "1036", "typical", "linux", "x86", "en"));
        assertEquals("wls_10360_1036_typical_linuxx86en_subs.xml",
                     helper.getStringsubsDefinitionName("wls_10360", "1036", "typical", "linux", "x86", "en"));
    }
}
