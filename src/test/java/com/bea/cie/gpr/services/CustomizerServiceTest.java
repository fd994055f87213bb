/*
 * Tests that CustomizerService cuts a global product registry down to one alias version. The
 * custom GPR is expected to keep that alias version and some other versions of the same alias, the
 * products they refer to, the products their components depend on, and only the JVMs those
 * products reference. GPR can be read from a file or built from a string through
 * GlobalRegistryFactory. ids turns the returned lists into strings that can be compared.
 */
package com.bea.cie.gpr.services;

import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.gpr.GlobalJvm;
import com.bea.cie.gpr.model.dao.gpr.GlobalProduct;
import com.bea.cie.gpr.model.dao.gpr.GlobalProductAlias;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistry;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistryFactory;
import com.bea.cie.gpr.services.customizer.CustomizerService;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.*;

/**
 * A GPR customized for one product alias through CustomizerService.
 */
public class CustomizerServiceTest {
    static final String GPR = "<registry xmlns='http://www.bea.com/ns/cie/gpr'><product-aliases>"
        + "<product-alias id='Platform' version='10.3.0.0'><product-ref product='Server' release='10.3.0.0'/></product-alias>"
        + "<product-alias id='Platform' version='10.3.1.0'><product-ref product='Server' release='10.3.1.0'/></product-alias>"
        + "<product-alias id='Platform' version='9.2.0.0'><product-ref product='Server' release='9.2.0.0'/></product-alias>"
        + "<product-alias id='Other' version='1.0'><product-ref product='Other' release='1.0'/></product-alias>"
        + "</product-aliases><products>"
        + "<product id='Server' release='10.3.0.0'/><product id='Server' release='9.2.0.0'/>"
        + "<product id='Server' release='10.3.1.0'><jvm-ref id='jdk'/>"
        + "<component id='Core'><req-group><and><dependency product='Tools' release='1[.].*' release-regex='true' component='IDE'/>"
        + "</and></req-group></component></product>"
        + "<product id='Tools' release='1.0.0.0'><component id='IDE'/></product>"
        + "<product id='Tools' release='1.0.0.1'><jvm-ref id='jrockit'/></product>"
        + "<product id='Tools' release='2.0'/><product id='Other' release='1.0'/>"
        + "</products><jvms><jvm id='jdk' version='1.6'/><jvm id='jrockit' version='1.6'/><jvm id='unused' version='1.5'/></jvms></registry>";

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /**
     * Products map to id and release and aliases to their version; any other item is cast to
     * GlobalJvm and gives its id.
     */
    static List ids(List items) {
        List ids = new ArrayList();
        for (Iterator it = items.iterator(); it.hasNext();) {
            Object o = it.next();
            ids.add(o instanceof GlobalProduct ? ((GlobalProduct) o).getId() + " " + ((GlobalProduct) o).getRelease()
                    : o instanceof GlobalProductAlias ? ((GlobalProductAlias) o).getVersion() : ((GlobalJvm) o).getId());
        }
        return ids;
    }

    @Test
    public void customGprHoldsTheAliasItsPatchesDependenciesAndJvms() throws Exception {
        File file = _tmp.newFile("gpr.xml");
        FileOutputStream out = new FileOutputStream(file);
        out.write(GPR.getBytes("UTF-8"));
        out.close();
        GlobalRegistry custom = CustomizerService.getService().getCustomGpr(file, "Platform", "10.3.1.0");
        assertEquals("[10.3.1.0, 10.3.0.0]", ids(custom.getProductAliases()).toString());
        assertEquals("[Server 10.3.1.0, Server 10.3.0.0, Tools 1.0.0.0, Tools 1.0.0.1]",
                     ids(custom.getProducts()).toString());
        assertEquals("[jdk, jrockit]", ids(custom.getJvms()).toString());
    }

    @Test
    public void earlierReleasesGoByVersionOrderAndDependenciesOfDependenciesCount() throws Exception {
        // 10.3.1.1 and Lib 2.0.1.1 come before 10.3.2.0 and Lib 2.0.2.0; Tools' IDE needs Lib
        GlobalRegistry gpr = GlobalRegistryFactory.getFactory().create(GPR.replace("<product-alias id='Other'",
                "<product-alias id='Platform' version='10.3.1.1'><product-ref product='Server' release='10.3.1.0'/></product-alias>"
                + "<product-alias id='Platform' version='10.3.2.0'><product-ref product='Server' release='10.3.1.0'/></product-alias>"
                + "<product-alias id='Other'").replace("<component id='IDE'/>",
                "<component id='IDE'><req-group><dependency product='Lib' release='2.0.2.0' component='Jar'/></req-group></component>")
            .replace("</products>", "<product id='Lib' release='2.0.1.1'/><product id='Lib' release='2.0.2.0'/></products>"));
        GlobalRegistry custom = CustomizerService.getService().getCustomGpr(gpr, "Platform", "10.3.2.0");
        assertEquals("[10.3.2.0, 10.3.0.0, 10.3.1.0, 10.3.1.1]", ids(custom.getProductAliases()).toString());
        // Lib enters only through IDE's own dependency, so both Lib releases count through a
        // dependency of a dependency.
        assertTrue(ids(custom.getProducts()).toString(), ids(custom.getProducts()).containsAll(
                Arrays.asList(new String[] {"Lib 2.0.2.0", "Lib 2.0.1.1"})));
    }

    @Test(expected = RegistryException.class)
    public void anUnknownAliasIsRefused() throws Exception {
        // 8.0 matches no Platform alias version.
        CustomizerService.getService().getCustomGpr(GlobalRegistryFactory.getFactory().create(GPR), "Platform", "8.0");
    }

    @Test(expected = RegistryException.class)
    public void aJvmRefToNoJvmIsRefused() throws Exception {
        GlobalRegistry gpr = GlobalRegistryFactory.getFactory().create(GPR.replace("<jvm id='jdk' version='1.6'/>", ""));
        CustomizerService.getService().getCustomGpr(gpr, "Platform", "10.3.1.0");
    }
}
