/*
 * Tests that InstallTimeDependencyService, after buildDependencies on a registry made from a
 * string, selects prerequisites when a component is selected and deselects dependents when one is
 * deselected. It reports the other affected components as DependencyGraphVertexKeys. The registry
 * is assembled from HEAD, product fragments and TAIL, so a test can edit SERVER or TOOLS by string
 * replacement before building. Calling service() again rebuilds the dependencies from scratch, and
 * anInconsistentStartingSelectionIsReportedAndMended relies on this.
 */
package com.bea.cie.gpr.services;

import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.model.dao.reg.RegistryFactory;
import com.bea.cie.gpr.services.dependency.DependencyException;
import com.bea.cie.gpr.services.dependency.DependencyGraphVertexKey;
import com.bea.cie.gpr.services.dependency.InstallTimeDependencyService;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

/**
 * Component selection on a home registry through InstallTimeDependencyService.
 */
public class InstallTimeDependencyServiceTest {
    static final String HEAD = "<registry xmlns='http://www.bea.com/ns/cie/gpr' home='/bea'><products>";
    /**
     * Core starts installed and Console needs Core. Samples needs Console plus an or of Tools' IDE
     * and Docs, with Docs as the default. Web needs IDE outright.
     */
    static final String SERVER = "<product id='Server' release='1.0'>"
        + "<component id='Core' status='installed'/>"
        + "<component id='Console'><req-group><dependency component='Core'/></req-group></component>"
        + "<component id='Samples'><req-group><dependency component='Console'/>"
        + "<or><dependency product='Tools' release='1.0' component='IDE'/>"
        + "<dependency product='Tools' release='1.0' component='Docs' default='true'/></or></req-group></component>"
        + "<component id='Web'><req-group><dependency product='Tools' release='1.0' component='IDE'/></req-group></component>"
        + "</product>";
    /**
     * Helper is hidden and required by nothing, yet it appears in one expected selection list.
     */
    static final String TOOLS = "<product id='Tools' release='1.0'><component id='IDE'/><component id='Docs'/>"
        + "<component id='Helper' hidden='true'/></product>";
    static final String TAIL = "</products></registry>";

    /**
     * The uninstall flag goes to buildDependencies; every test here passes false.
     */
    static InstallTimeDependencyService service(String products, boolean uninstall) throws Exception {
        Registry registry = RegistryFactory.getFactory().create(HEAD + products + TAIL);
        InstallTimeDependencyService service = InstallTimeDependencyService.getService();
        service.buildDependencies(registry, uninstall);
        return service;
    }

    /**
     * Keeps only component names, so the assertions ignore product and release.
     */
    static List components(List keys) {
        List names = new ArrayList();
        for (Iterator it = keys.iterator(); it.hasNext();) {
            names.add(((DependencyGraphVertexKey) it.next()).getComponent());
        }
        return names;
    }

    @Test
    public void selectingAComponentSelectsItsPrerequisitesAndTheOrDefault() throws Exception {
        InstallTimeDependencyService service = service(SERVER + TOOLS, false);
        // The list holds what else was selected: Console and the or default Docs, but neither IDE
        // nor Samples itself.
        List selected = components(service.componentSelectionCheck("Server", "1.0", "Samples", true));
        assertTrue(selected.toString(), selected.contains("Console"));
        assertTrue(selected.toString(), selected.contains("Docs"));
        assertFalse(selected.toString(), selected.contains("IDE"));
        assertFalse(selected.toString(), selected.contains("Samples"));
    }

    @Test
    public void anOrWithoutDefaultFollowsItsFirstChild() throws Exception {
        // With the default attribute removed, the or's first child, IDE, is chosen instead of
        // Docs.
        InstallTimeDependencyService service = service(SERVER.replace(" default='true'", "") + TOOLS, false);
        List selected = components(service.componentSelectionCheck("Server", "1.0", "Samples", true));
        assertTrue(selected.toString(), selected.contains("IDE"));
        assertFalse(selected.toString(), selected.contains("Docs"));
    }

    @Test
    public void anOrDefaultReachedBeforeComesAfterWhatNeedsIt() throws Exception {
        // Console needs Docs too, so the or finds its default already visited
        InstallTimeDependencyService service = service(SERVER.replace("<dependency component='Core'/>",
            "<dependency component='Core'/><dependency product='Tools' release='1.0' component='Docs'/>") + TOOLS, false);
        // Console already needs Docs; the exact expected order is Console, Docs, Helper.
        assertEquals("[Console, Docs, Helper]", components(service.componentSelectionCheck("Server", "1.0", "Samples", true)).toString());
    }

    @Test
    public void afterClearingAllSelectionsAnOrIsResolvedAgain() throws Exception {
        InstallTimeDependencyService service = service(SERVER + TOOLS, false);
        service.componentSelectionCheck("Server", "1.0", "Samples", true);
        // After clearing, the same selection is expected to list Docs again, as on a freshly built
        // service.
        service.clearAllSelections();
        List selected = components(service.componentSelectionCheck("Server", "1.0", "Samples", true));
        assertTrue(selected.toString(), selected.contains("Docs"));
    }

    @Test
    public void deselectingAComponentDeselectsItsDependents() throws Exception {
        InstallTimeDependencyService service = service(SERVER + TOOLS, false);
        service.componentSelectionCheck("Server", "1.0", "Samples", true);
        service.componentSelectionCheck("Server", "1.0", "Web", true);
        // Deselecting Console drops only Samples, because Web does not need Console; deselecting
        // IDE then drops Web, which needs it outright.
        List deselected = components(service.componentSelectionCheck("Server", "1.0", "Console", false));
        assertEquals("[Samples]", deselected.toString());
        deselected = components(service.componentSelectionCheck("Tools", "1.0", "IDE", false));
        assertTrue(deselected.toString(), deselected.contains("Web"));
    }

    @Test
    public void anInconsistentStartingSelectionIsReportedAndMended() throws Exception {
        // Console is installed but Core, its prerequisite, is not
        String products = SERVER.replace("<component id='Core' status='installed'/>", "<component id='Core'/>")
            .replace("<component id='Console'>", "<component id='Console' status='installed'>") + TOOLS;
        InstallTimeDependencyService service = service(products, false);
        // The map goes from the installed component, Console, to its unmet prerequisite, Core.
        Map found = service.checkInitialDependencies(false);
        assertEquals("[Console]", components(new ArrayList(found.keySet())).toString());
        assertEquals("Core", ((DependencyGraphVertexKey) found.values().iterator().next()).getComponent());
        // A fresh service is built so fixInitialDependencies starts from the same state; it is
        // expected to return Console.
        service = service(products, false);
        assertEquals("[Console]", components(new ArrayList(service.fixInitialDependencies(false))).toString());
    }

    @Test
    public void standAloneHiddenProductsAreFound() throws Exception {
        // A hidden product whose only component is hidden and required by no component; exactly
        // one stand-alone hidden product is expected.
        String hidden = "<product id='Hidden' release='1.0' hidden='true'><component id='H' hidden='true'/></product>";
        Registry registry = RegistryFactory.getFactory().create(HEAD + SERVER + TOOLS + hidden + TAIL);
        InstallTimeDependencyService service = InstallTimeDependencyService.getService();
        service.buildDependencies(registry, false);
        service.clearAllSelections();
        List products = service.getStandAloneHiddenProducts(registry);
        assertEquals(1, products.size());
    }

    @Test
    public void anUnknownComponentIsRefused() throws Exception {
        try {
            // None is not a component of Server 1.0.
            service(SERVER + TOOLS, false).componentSelectionCheck("Server", "1.0", "None", true);
            fail();
        } catch (DependencyException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Vertex not found"));
        }
    }

    @Test
    public void aRequiredComponentThatIsNeitherAvailableNorInstalledIsMissing() throws Exception {
        // Web needs Tools' IDE, which the registry lacks
        InstallTimeDependencyService service = service(SERVER, false);
        try {
            service.componentSelectionCheck("Server", "1.0", "Web", true);
            fail();
        } catch (DependencyException e) {
            assertEquals("MissingPrerequisiteException", e.getClass().getSimpleName());
        }
    }

    @Test
    public void aRegularExpressionThatNothingSatisfiesIsRefused() throws Exception {
        // Regex needs IDE from a Tools release matching 2[.].*, but TOOLS is release 1.0, so
        // building the service is expected to fail before any selection.
        String products = SERVER.replace("<component id='Web'>",
            "<component id='Regex'><req-group><dependency product='Tools' release='2[.].*' release-regex='true' component='IDE'/>"
            + "</req-group></component><component id='Web'>") + TOOLS;
        try {
            service(products, false);
            fail();
        } catch (DependencyException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("No component satisfies"));
        }
    }
}
