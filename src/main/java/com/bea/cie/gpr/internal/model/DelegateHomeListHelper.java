/*
 * Locates, reads and updates a list of home directories kept in a beahomelist file under a
 * per-platform parent directory. On Windows the registry serves as a fallback source and as a
 * second write target. getHomeParent picks the parent directory, and getHomeList reads, parses and
 * filters the list and caches it in _homeList. writeHomeList merges a new home into that list and
 * rewrites both stores. anyProductsInstalledAt searches every listed home's registry for an
 * installed product at a given directory; the single shared instance carries the cache, so all
 * callers see the same list.
 */
package com.bea.cie.gpr.internal.model;

import com.bea.cie.gpr.model.GprModelFactory;
import com.bea.cie.gpr.model.HomeListHelper;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.RegistryHandler;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.Status;
import com.bea.cie.gpr.services.location.LocationService;
import com.bea.cie.gpr.services.location.RegistryFileVersion;
import com.bea.plateng.common.comdev.ComdevHelper;
import com.bea.plateng.common.util.logging.Log;
import com.bea.plateng.common.util.logging.LogFactory;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class DelegateHomeListHelper extends HomeListHelper {

    /**
     * Cached parse result; null means either never built or found empty, so getHomeList reads the
     * sources again on its next call.
     */
    private Collection _homeList;
    private Log         _log = LogFactory.getLog(DelegateHomeListHelper.class);
    private static DelegateHomeListHelper _helper;
    
    public static HomeListHelper getHelper() {
        return getHelperInternal();
    }

    public static DelegateHomeListHelper getHelperInternal() {
        if(_helper == null) {
            _helper = new DelegateHomeListHelper();
        }
        return _helper;
    }
    
    private DelegateHomeListHelper() {
    }

    public String getHomeParent() {

        String result = null;
        // On Windows the parent is the system drive taken from the environment; any throwable from
        // the native call is swallowed and "C:" is used instead.
        if(ComdevHelper.cIsWin32) {
            //WIN32
            try {
                result = com.bea.plateng.common.jni.Win32Shell.getEnv("SystemDrive");
            } catch (Throwable t) {
            }
            if (result == null) {
                result = "C:";
            }
        } else {
            // USER.HOME
            result = System.getProperty("user.home");
            // A user whose home is the root directory would otherwise get "/bea" as the list
            // location, so "/usr/local" is used in that case.
            if ("/".equals(result)) {
                result = "/usr/local";
            }
        }
        return result;
    }

    public Collection getHomeList(boolean rebuild) {

        return getHomeList(rebuild, true);
    }
    
    public Collection getHomeList(boolean rebuild, boolean useWinRegistry) {

        // The cache is bypassed only when rebuild is true or nothing non-empty has been cached
        // yet.
        if (rebuild == false && _homeList != null) {
            return _homeList;
        }

        String homeList = null;

        // With user.home "/home/u" this names "/home/u//bea/beahomelist"; java.io.File collapses
        // the doubled separator on Unix.
        String homeListFileName = getHomeParent()
            + File.separatorChar + "/bea/beahomelist";
        File f = new File(homeListFileName);
        // preferably read the homelist from unix file
        if(f.exists()) {
            // Reads the whole file in 1024-character chunks; a read error is only logged at debug
            // level and leaves homeList null, so the registry is tried next.
            try {
                StringBuffer sb = new StringBuffer();
                char[] buffer = new char[1024];
                FileReader fr = new FileReader(f);
                int count;
                try {
                    while ((count = fr.read(buffer)) != -1) {
                        sb.append (buffer,0,count);
                    }
                } finally {
                    fr.close();
                }
                homeList = sb.toString();
            } catch (IOException ioe) {
                if(_log.isDebugEnabled()) {
                    _log.debug
                        ("getHomeList parse "+homeListFileName, ioe);
                }
            }
        }

        // An empty file counts the same as a missing one.
        if (homeList == null || homeList.length() == 0) {
            // if that was not successful, read from registry
            if(ComdevHelper.cIsWin32 && useWinRegistry) {
                // WIN32
                try {
                    int bea = com.bea.plateng.common.jni.Win32Registry.RegOpenKeyExA(
                        -2147483646,
                        "Software\\BEA Systems",
                        1);
                    // Only a positive handle is taken as an opened key; otherwise homeList stays
                    // empty and the method returns null below.
                    if (bea > 0) {
                        int[] type = new int[1];
                        byte[] res = com.bea.plateng.common.jni.Win32Registry.RegQueryValueExA(bea, "BEAHOMELIST", type);
                        if (res != null) {
                            homeList = new String(res).trim();
                        }
                    }
                } catch (Throwable th) {
                    // Any throwable from the native registry calls ends the lookup with null,
                    // leaving the cached _homeList untouched.
                    if(_log.isDebugEnabled()) {
                        _log.debug
                            ("getHomeList windows registry ", th);
                    }
                    // registry not accessible: no home list
                    return null;
                }
            }
            if (homeList == null || homeList.length() == 0) {
                return null;
            }
        }

        // parse the homelist into a Collection
        Collection result = new ArrayList();
        // Entries are split on ';', tab and newline everywhere, and also on space outside Windows,
        // so a Windows path containing spaces stays one entry. Consecutive separators produce no
        // empty tokens.
        String sep = ComdevHelper.cIsWin32 ? ";\t\n" : "; \t\n";
        StringTokenizer st = new StringTokenizer(homeList, sep);
        while (st.hasMoreTokens()) {
            String h = st.nextToken();
            File dir = new File(h);
            // Keeps only existing directories, drops duplicates by File equality, and requires
            // each to hold a version 1 registry file where LocationService says it should be;
            // "/a;/a;/missing" yields just [/a] when /a has one.
            if(dir.isDirectory() && !result.contains(dir) ) {
                // make sure that it really is a BEA_HOME
                File registry = LocationService.getService
                    ().getRegistryLocation(dir, RegistryFileVersion.v1);
                if (registry.exists()) {
                    result.add(dir);
                }
            }
        }
        // An empty result is stored as null, so the next non-rebuild call reads the sources again.
        _homeList = result.size() > 0 ? result : null;
        return _homeList;
    }

    public String getDefaultHome() {

        // Composed under the same parent as the list file, for example "C:\Oracle\Middleware" on
        // Windows.
        String defaultHome = getHomeParent()
            + File.separatorChar + "Oracle" + File.separatorChar + "Middleware";
        return defaultHome;
    }

    public void writeHomeList(File homeDir) 
        throws IOException 
    {
        writeHomeList(homeDir, true);
    }

    public void writeHomeList(File homeDir, boolean useWinRegistry) 
        throws IOException 
    {
        // create parents
        File parentFile = new File(getHomeParent());
        // Creates the parent and its bea subdirectory before the list file is opened. mkdirs
        // results are not checked, so a failure surfaces as an IOException from FileWriter.
        parentFile.mkdirs();
        File beaDir = new File(parentFile + "/bea");
        beaDir.mkdirs();

        StringBuffer sb = new StringBuffer();

        // first copy whatever is there in the homelist
        Collection existed = getHomeList(false, useWinRegistry);
        // The existing list comes from getHomeList without rebuild, so it may be the cached
        // collection rather than the current file contents; each entry is written followed by ';'.
        if (existed != null) {
            for (Iterator it = existed.iterator(); it.hasNext();) {
                File f = (File)it.next();
                sb.append(f).append(';');
            }
        }

        File listFile = new File(parentFile, "/bea/beahomelist");
        // If homeDir is already listed, the trailing ';' is dropped and the same list is
        // rewritten. Otherwise homeDir is appended and added to the cache, so existing [A, B] plus
        // C writes "A;B;C".
        if (existed != null && existed.contains(homeDir)) {
            // remove the ';' after the last entry
            if(sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        } else {
            sb.append(homeDir);
            // When nothing was listed, the file and the cache both end up holding homeDir alone.
            if(_homeList == null) {
                _homeList = new ArrayList();
            }
            _homeList.add(homeDir);
        }

        String homeList = sb.toString();
        // FileWriter truncates the file, so the written text replaces the whole previous list.
        FileWriter w = new FileWriter(listFile);
        try {
            w.write(homeList);
            w.flush();
        } finally {
            w.close();
        }
        //WIN32
        if(ComdevHelper.cIsWin32 && useWinRegistry) {
            // The same text is stored in the registry value. Failures here are only logged as
            // warnings, so the call still completes once the file has been written.
            try {
                int bea = com.bea.plateng.common.jni.Win32Registry.RegOpenKeyExA(
                    -2147483646,
                    "Software\\BEA Systems",
                    2 );
                if (bea > 0) {
                    com.bea.plateng.common.jni.Win32Registry.RegSetValueEx
                            (bea, "BEAHOMELIST",
                                    1, homeList);
                }
            } catch (Throwable th) {
                _log.warn("writeHomeList", th);
            }
        }
    }

    public boolean anyProductsInstalledAt(File productDir, File homeDir) {
        
        // Uses the cached list when there is one, and a null list becomes empty. homeDir is added
        // to a copy, so the shared cache is not modified here.
        Collection homeList = getHomeList(false);
        if(homeList == null) {
            homeList = new ArrayList();
        }
        if(homeDir != null && !homeList.contains(homeDir)) {
            homeList = new ArrayList(homeList);
            homeList.add(homeDir);
        }
            
        for(Iterator it = homeList.iterator(); it.hasNext(); ) {
            File home = (File) it.next();
            try {
                // A home whose registry cannot be loaded throws RegistryException and is skipped,
                // so a stale entry does not stop the search.
                RegistryHandler handler =
                    GprModelFactory.getFactory().getRegistryHandler(home);
                List products = handler.getRegistry().getProducts();
                for(Iterator pit = products.iterator(); pit.hasNext(); ) {
                    Product product = (Product) pit.next();
                    // Only installed products are checked. A match needs the recorded directory to
                    // exist, be a directory and equal productDir by File.equals, which compares
                    // abstract paths without resolving them, so a relative or differently spelled
                    // path does not match.
                    if(product.getStatus() == Status.installed) {
                        String dir = product.getInstallInfo().getInstallDir();
                        if(dir != null && dir.length() > 0) {
                            File installDir = new File(dir);
                            if(installDir.exists() 
                                && installDir.isDirectory()
                                && installDir.equals(productDir))
                            {
                                return true;
                            }
                        } else {
                            // A blank install directory is logged and skipped rather than treated
                            // as a match.
                            _log.warn("Encountered invalid product directory in " +
                                    "product=" + product + 
                                    " beahome=" + home);
                        }
                    }
                }
            } catch (RegistryException re) {
                // item on home list is not a real home
            }
        }
        // Reached when no listed home, including the extra homeDir, has an installed product at
        // productDir.
        return false;
    }
}
