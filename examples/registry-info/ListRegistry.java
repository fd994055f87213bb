/*
 * Prints a home's registry to standard output. It reads the registry of the directory given as the
 * first argument, then lists each product alias, each product followed by its indented components,
 * and each JVM, one line per entry with its status in brackets. Only the getters without a status
 * argument are used.
 */
import com.bea.cie.gpr.api.ComponentInfo;
import com.bea.cie.gpr.api.JvmInfo;
import com.bea.cie.gpr.api.ProductAliasInfo;
import com.bea.cie.gpr.api.ProductInfo;
import com.bea.cie.gpr.api.RegistryInfo;
import com.bea.cie.gpr.internal.registry.api.RegistryInfoFactory;

/**
 * Prints what a home's registry holds, through the read-only registry API:
 * its product aliases, its products with their components, and its JVMs.
 * Usage: java ListRegistry &lt;home directory&gt;
 */
public class ListRegistry {
    public static void main(String[] args) throws Exception {
        // With no argument, args[0] throws ArrayIndexOutOfBoundsException before anything is
        // printed; because main declares throws Exception, any failure to read the registry ends
        // the program with a stack trace.
        RegistryInfo info = RegistryInfoFactory.createRegistryInfo(args[0]);

        ProductAliasInfo[] aliases = info.getProductAliasInfo();
        for (int i = 0; i < aliases.length; i++) {
            System.out.println("Alias   " + aliases[i].getName() + " " + aliases[i].getVersion()
                               + " [" + aliases[i].getStatus() + "]");
        }
        ProductInfo[] products = info.getProductInfo();
        for (int i = 0; i < products.length; i++) {
            System.out.println("Product " + products[i].getName() + " " + products[i].getVersion()
                               + " [" + products[i].getStatus() + "] in " + products[i].getProductDir());
            ComponentInfo[] components = products[i].getComponents();
            for (int j = 0; j < components.length; j++) {
                System.out.println("          " + components[j].getName() + " [" + components[j].getStatus() + "]");
            }
        }
        JvmInfo[] jvms = info.getJVMInfo();
        for (int i = 0; i < jvms.length; i++) {
            System.out.println("JVM     " + jvms[i].getId() + " " + jvms[i].getVersion()
                               + " [" + jvms[i].getStatus() + "]");
        }
    }
}
