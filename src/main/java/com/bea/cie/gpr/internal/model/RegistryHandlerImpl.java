package com.bea.cie.gpr.internal.model;

import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.gpr.internal.model.dao.OverlayHelper;
import com.bea.cie.gpr.internal.model.dao.reg.DelegateRegistryFactory;
import com.bea.cie.gpr.internal.model.dao.reg.RegistryImpl;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.RegistryHandler;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistry;
import com.bea.cie.gpr.model.dao.lpr.LocalRegistry;
import com.bea.cie.gpr.model.dao.reg.ILegacyEntry;
import com.bea.cie.gpr.model.dao.reg.Jvm;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.ProductAlias;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.services.location.LocationService;
import com.bea.cie.gpr.services.location.RegistryFileVersion;
import com.bea.plateng.common.util.IOUtil;
import com.bea.plateng.common.util.io.XorInputStream;
import com.bea.plateng.common.util.io.XorOutputStream;
import com.bea.plateng.common.util.logging.Log;
import com.bea.plateng.common.util.logging.LogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implementation class for loading and saving {@link Registry} objects.
 */
public class RegistryHandlerImpl
    implements RegistryHandler
{
    //--------------------------------------------------------- Constants
    
    private static Log _log = LogFactory.getLog(RegistryHandlerImpl.class);
    
    /**
     * Stylesheet that transformFile applies in loadRegistry to turn the legacy file into the
     * current format.
     */
    public static final String REGISTRY_XLST_V1_TO_V2 = "registryV1-to-V2.xsl";
    /**
     * Stylesheet that save applies to the freshly written master file to produce the legacy file.
     */
    public static final String REGISTRY_XLST_V2_TO_V1 = "registryV2-to-V1.xsl";
    /**
     * save stamps every registry with this format version before writing it.
     */
    public static final String REGISTRY_FORMAT_VERSION = "2.0";
    
    
    //--------------------------------------------------------- Static Variables
    
    private static HashMap _registries = new HashMap();
    

    //--------------------------------------------------------- Static Methods
    
    static RegistryHandler getRegistryHandler(File home)
        throws RegistryException
    {
        return getRegistryHandler(home, null);
    }
    
    /**
     * get an instance of the registry handler for the given home directory.
     * This method is needed because there is no inheritance between registries.
     * 
     * @param home Directory where registry.xml file is located.
     * @param options Handler options, or null for the defaults.
     * 
     * @return the cached or newly created handler for the home directory
     */
    static RegistryHandler getRegistryHandler(File home,
                                              RegistryHandlerOptions options)
        throws RegistryException
    {
        // The canonical path is the cache key, so different spellings of the same directory share
        // one handler. If canonicalization fails, the absolute path is used instead.
        String key = null;
        try
        {
            key = home.getCanonicalPath();
        }
        catch (IOException e)
        {
            key = home.getAbsolutePath();
        }

        RegistryHandlerImpl reg = (RegistryHandlerImpl)_registries.get(key);
        RegistryHandlerOptions opts = options != null ? options : RegistryHandlerOptions.getInstance();

        // A cached handler built with different options is never reused. It is rebuilt, which
        // depends on RegistryHandlerOptions.equals.
        if (reg != null && !opts.equals(reg.getOptions()))
        {
            reg = null;
        }

        if (reg == null)
        {
            reg = new RegistryHandlerImpl(home, opts);
            
            // Replaces any older handler under this key, so each key maps to at most one handler.
            _registries.put(key, reg);
        }
        
        return reg;
    }
    
    /**
     * After clearing, the next getRegistryHandler call reloads every registry from disk.
     */
    public static void clearCache()
    {
        _registries.clear();
    }
    
    public static void clearCache(File home)
    {
        String key = null;
        try
        {
            key = home.getCanonicalPath();
        }
        catch (IOException e)
        {
            key = home.getAbsolutePath();
        }

        _registries.remove(key);
    }
    

    //--------------------------------------------------------- Member Variables
    
    private File _home;
    private Registry _registry;
    private GlobalRegistry _gpr;
    private LocalRegistry _lpr;
    private RegistryHandlerOptions _options;
    private File _registryFile;
    private File _legacyRegistryFile;
    
    private String _registryBackup;
    private String _legacyRegistryBackup;
    /**
     * Starts from a system property, but loadRegistry overwrites it to match how the master file
     * was actually read, so save and revert write back in that same form.
     */
    private boolean _obfuscationDisabled = 
        Boolean.getBoolean("RegistryHandler.obfuscate.disabled");

    
    //--------------------------------------------------------- Constructors
    
    private RegistryHandlerImpl(File home, RegistryHandlerOptions options)
        throws RegistryException
    {
        setHome(home);
        
        _options  = options != null ? options : RegistryHandlerOptions.getInstance();

        // Throws RegistryException when neither registry file can be loaded.
        _registry = loadRegistry();
        
        // A missing or empty home in the file is filled with this directory's absolute path.
        if (_registry.getHome() == null || _registry.getHome().length() < 1)
        {
            _registry.setHome(_home.getAbsolutePath());
        }
    }

    public RegistryHandlerImpl(File home, GlobalRegistry gpr)
        throws RegistryException
    {
        this(home, gpr, null);
    }
    
    public RegistryHandlerImpl(File home, GlobalRegistry gpr, LocalRegistry lpr)
        throws RegistryException
    {
        setHome(home);
        
        _gpr = gpr;
        _lpr = lpr;
        
        _options = RegistryHandlerOptions.getInstance();
        
        // exists() checks only the legacy file, so a home holding just the master file starts from
        // gpr data here.
        if (exists())
        {
            _registry = loadRegistry();
            _registry.overlay(gpr);
        }
        else
        {
            // gpr is dereferenced on this path, so it must not be null when no legacy file exists.
            _registry = 
                new RegistryImpl(gpr.getDataHandler().copy());

            try
            {
                // The host lookup can fail, for example on an unresolvable host name; "localhost"
                // is used then.
                _registry.setHost(InetAddress.getLocalHost().getHostName());
            }
            catch (Exception e)
            {
                _registry.setHost("localhost");
            }
        }

        // Runs on both paths, after the gpr data is in place, so lpr is overlaid last.
        OverlayHelper.overlay(_registry, lpr);

        if (_registry.getHome() == null || _registry.getHome().length() < 1)
        {
            _registry.setHome(_home.getAbsolutePath());
        }
    }
    
    
    //--------------------------------------------------------- RegistryHandler Implementation
    
    private void setHome(File home)
    {
        _home = home;
        
        // Both locations are fixed when the home is set. save looks up the master location again
        // itself.
        _registryFile = 
            LocationService.getService().getRegistryLocation(_home, RegistryFileVersion.v2);
        
        _legacyRegistryFile = 
            LocationService.getService().getRegistryLocation(_home, RegistryFileVersion.v1);
    }
    
    public final Registry getRegistry()
    {
        return _registry;
    }
    
    public File getHome()
    {
        return _home;
    }
    
    public RegistryHandlerOptions getOptions()
    {
        return _options;
    }
    
    public File getRegistryFile()
    {
        return _registryFile;
    }
    
    public File getLegacyRegistryFile()
    {
        return _legacyRegistryFile;
    }
    
    public boolean exists()
    {
        return _legacyRegistryFile.exists();
    }
    
    public boolean isRegistryWritable()
    {
        // New writables do not actually get written until a save operation,
        // as such we check to see if we can creatr or write to the file(s).
        
        boolean legacyWritable =
            !_legacyRegistryFile.exists() || // check ability to create
            _legacyRegistryFile.canWrite();  // check ability to write
        
        // A missing master file counts as writable because save will create it.
        boolean masterWritable = true;
        
        if (_registryFile.exists())
        {
            masterWritable = _registryFile.canWrite();
        }
        
        return legacyWritable && masterWritable;
    }

    public String getBackupRegistry()
    {
        return _registryBackup;
    }
    
    public GlobalRegistry getGpr()
    {
        return _gpr;
    }
    
    public LocalRegistry getLpr()
    {
        return _lpr;
    }
    
    /**
     * Writes the master file, keeping the old one as a backup that is restored if writing fails.
     * It then optionally regenerates the legacy file from what was just written. Finally it drops
     * this home from the cache.
     */
    public void save()
        throws RegistryException
    {
        // assume that the home directory has already been created
        File registryFile 
            = LocationService.getService().getRegistryLocation(_home, RegistryFileVersion.v2);

        File registryBackup = null;
        
        OutputStream out = null;
        
        FileOutputStream fos = null;
        
        boolean success = true;
        try
        {
            // create a backup (if one exists) and revert to it in case of an error.      
            if (registryFile.exists() )
            {
                // create a backup
                registryBackup = IOUtil.getBackupFile(registryFile);
                // The old file is renamed away rather than copied, so no master file exists while
                // the new one is written. If the rename fails, nothing is written.
                if (!registryFile.renameTo(registryBackup) )
                {
                    throw new RegistryException("Unable to backup existing registry file from " + registryFile
                      + " to "
                      + registryBackup);
                }

            }
            
            // The XOR key byte must be the same one loadRegistry reads with, or the file will not
            // parse on the next load.
            fos = new FileOutputStream(registryFile);

            // now wrap the stream in an obfuscating stream unless disabled
            
            if (_obfuscationDisabled)
                out = fos;
            else
                out = new XorOutputStream(fos, (byte) 85); 
            
            // get the root document
            Registry registry = getRegistry();

            // be sure to set the format version
            registry.setRegistryFormat(REGISTRY_FORMAT_VERSION);
            
            // save the registry to the output stream

            registry.getDataHandler().save(out);

        }
        catch (DataHandlerException e)
        {
            // Clearing success makes the finally block put the backup back in place of the partial
            // file.
            success = false;
            throw new RegistryException(e);
        }
        catch (IOException e)
        {
            success = false;
            throw new RegistryException(e);
        }
        finally
        {
            try
            {
                if (fos != null)
                {
                    fos.flush();
                    fos.close();
                }
                
            }
            catch (IOException e)
            {
                // means that the file was locked
            }
            
            try
            {
                if (out != null)
                {
                    out.flush();
                    out.close();
                }
                
            }
            catch (IOException e)
            {
                // means that the file was locked
            }
            
             
            // Restoring needs both a failed write and an earlier file. The new file is deleted
            // first so the rename can take its place.
            if ( registryBackup != null && (!success) )
            {
                // delete the registry and rename the backup
                registryFile.delete();
                if (!registryBackup.renameTo(registryFile) )
                {
                    _log.warn(
                        "Unable to restore registry backup from " + registryBackup
                        + " to "
                        + registryFile);
                }
            }
            else if (registryBackup != null)
            {
                // get rid of the backup
                registryBackup.delete();
            }
        }
        
        
        
        // The legacy file is derived by reading back the master file just written, using the same
        // XOR setting. It is written as plain UTF-8 text and never XOR-wrapped.
        if ( _options.getTransformLegacyOnSave() )
        {
            InputStream is = null;
            FileInputStream fis = null;
            OutputStreamWriter osw = null;
            
            try
            {
                fis = new FileInputStream(registryFile);
                if (_obfuscationDisabled)
                    is = fis;
                else
                    is = new XorInputStream(fis, (byte) 85);

                String legacyRegistry = 
                    DelegateGprModelHelper.getHelperInternal().transformFile(is, REGISTRY_XLST_V2_TO_V1);
                
                // Reuses fos, which the first finally block has already closed.
                fos = new FileOutputStream(LocationService.getService().getRegistryLocation(_home, RegistryFileVersion.v1));
                osw = new OutputStreamWriter(fos, "UTF-8");

                osw.write(legacyRegistry);
            }
            catch (IOException e)
            {
                // The master file has already been saved at this point and is not rolled back if
                // the legacy write fails.
                throw new RegistryException(e);
            }
            finally
            {
                try
                {
                    if (osw != null)
                    {
                        osw.flush();
                        osw.close();
                    }
                    
                }
                catch (IOException e)
                {
                    // means that the file was locked
                }
                
                try
                {
                    if (fos != null)
                    {
                        fos.flush();
                        fos.close();
                    }
                }
                catch (IOException e)
                {
                    // oh well...
                }

                try
                {
                    if (fis != null)
                    {
                        fis.close();
                    }
                }
                catch (IOException e)
                {
                    // oh well...
                }
                
                try
                {
                    if (is != null)
                    {
                        is.close();
                    }
                }
                catch (IOException e)
                {
                    // oh well...
                }
            }
        }

        // The next getRegistryHandler call for this home builds a fresh handler from the new
        // files.
        clearCache(_home);
    }

    /**
     * Rewrites both files from the raw text captured in loadRegistry. A file with no captured text
     * is left untouched. The current files are copied first and put back if any write throws
     * IOException. On success the copies are deleted.
     */
    public void revert()
        throws RegistryException
    {
        File rollbackRegistryFile = null;
        File rollbackLegacyRegistryFile = null;
        
        try
        {
            //make a backup of the current file.
            if (_registryFile.exists())
            {
                rollbackRegistryFile = IOUtil.backupFile(_registryFile, false);
            }
            
            // Written XOR-wrapped unless plain text was what loadRegistry read.
            if (_registryBackup != null)
            {
                DelegateGprModelHelper.getHelperInternal()
                    .saveFileContents(_registryFile, 
                                      _registryBackup, 
                                      "UTF-8",
                                      !_obfuscationDisabled);
            }

            if (_legacyRegistryFile.exists())
            {
                rollbackLegacyRegistryFile = IOUtil.backupFile(_legacyRegistryFile, false);
            }
            
            if (_legacyRegistryBackup != null)
            {
                // the legacy registry is always written unobfuscated.
                DelegateGprModelHelper.getHelperInternal()
                    .saveFileContents(_legacyRegistryFile, 
                                      _legacyRegistryBackup, 
                                      "UTF-8",
                                      false);
            }
        }
        catch (IOException e)
        {
            // The partly written file is deleted so the saved copy can be renamed back over it.
            if (rollbackRegistryFile != null)
            {
                //a revert failed, revert the revert by restoring the backup.
                _registryFile.delete();
                rollbackRegistryFile.renameTo(_registryFile);
            }

            if (rollbackLegacyRegistryFile != null)
            {
                //a revert failed, revert the revert by restoring the backup.
                _legacyRegistryFile.delete();
                rollbackLegacyRegistryFile.renameTo(_legacyRegistryFile);
            }

            throw new RegistryException("Error saving backup.", e);
        }

        //no issues, get rid of the backups.
        if (rollbackRegistryFile != null)
            rollbackRegistryFile.delete();
        if (rollbackLegacyRegistryFile != null)
            rollbackLegacyRegistryFile.delete();
    }

    
    //--------------------------------------------------------- Helper Methods    
    
    private Registry loadRegistry()
        throws RegistryException
    {
        // Reads the legacy file (only when transformLegacyOnLoad is set) and the master file, and
        // merges them when both load. Throws RegistryException if neither is found.
        Registry registry = null;
        Registry legacyRegistry = null;
        
        try
        {       
            InputStream is = null;
            FileInputStream fis = null;

            if (_legacyRegistryFile.exists() && _options.getTransformLegacyOnLoad())
            {
                // The raw legacy text is kept for revert.
                _legacyRegistryBackup = DelegateGprModelHelper.getHelperInternal()
                    .readFileContents(_legacyRegistryFile, "UTF-8", false);
                
                legacyRegistry = DelegateRegistryFactory.getFactoryInternal().create(DelegateGprModelHelper.getHelperInternal().transformFile(_legacyRegistryFile,
                    REGISTRY_XLST_V1_TO_V2) );
            
                // An invalid legacy file stops loading before the master file is read.
                if (! legacyRegistry.getDataHandler().validate() )                
                {
                    throw new RegistryException("Transformed Legacy registry failed validation, check log for details.");
                }
            }
            
            // Nothing tells a XOR-wrapped file from a plain one, so the XOR form is parsed first
            // and a DataHandlerException triggers a plain-text retry.
            if (_registryFile.exists())
            {
                
                // Note: if we have an exception here, it's because the file isn't obfuscated
                // Note, we try the obfuscated version first
                
                DataHandlerException dhe = null;

                // Note: we have no way of determining a plain text file from an obfuscated
                // one so we wrap this around a try block in order to fall back to plain text
                
                try
                {
                    fis = new FileInputStream(_registryFile);
                    is = new XorInputStream(fis, (byte) 85);

                    registry = DelegateRegistryFactory.getFactoryInternal().create(is);
                    
                    // close these down so that we can allow our obfuscated check
                    is.close();
                    fis.close();

                    // The raw text is reread with XOR decoding so revert can write it back in the
                    // same form.
                    _registryBackup = DelegateGprModelHelper.getHelperInternal().readFileContents(_registryFile, 
                         "UTF-8",
                         true);
                    
                    // now we can switch over so that we use the right objects when reassembling
                    _obfuscationDisabled = false;
                            
                }
                catch (DataHandlerException e)
                {  
                    _log.warn(
                        "Failed to parse obfuscated registry at " 
                        + _registryFile 
                        + ", attempting in plain text before failing...");
                    dhe = e;
                }      
                
                // A null registry here means the XOR parse failed.
                if (registry == null)
                {
                    // means that we were unable to parse the registry in obfuscated form
                    // so we will try to parse it in plain text, if this throws an exception
                    // then we fall through because this is an error condition
                    
                    try
                    {
                        // we use a new file handle to eliminate any problems
                        // that arise from using up the file handle the first time around
                        fis = new FileInputStream(_registryFile);
        
                        registry = DelegateRegistryFactory.getFactoryInternal().create(fis);
       
                        // close this guy up (this assumes at least one successful pass)
                        fis.close();
                        
                        // if we are here then we were able to create a registry without 
                        // throwing an exception, this can only mean that the file is in 
                        // plain text as otherwise it would have thrown an exception.
                        _registryBackup = DelegateGprModelHelper.getHelperInternal().readFileContents(_registryFile, 
                            "UTF-8",
                            false);
                                        
                        // save and revert write plain text from now on, matching what was read.
                        _obfuscationDisabled = true; 
                    }
                    catch (DataHandlerException e)
                    {
                        // Both parse failures are logged. Only the plain-text one is rethrown, and
                        // it is wrapped as a RegistryException further down.
                        _log.error("Unable to parse registry at " + _registryFile);
                        _log.debug("Obfuscated registry parsing exception."  ,dhe);
                        _log.debug("Plain text registry parsing exception."  , e);
                        throw e;
                    }
                }

                // Only the master file is validated here. Merged legacy entries have already
                // passed their own validation.
                if (! registry.getDataHandler().validate() )                
                {
                    throw new RegistryException("Registry failed validation, check log for details.");
                }
            }
            
            // When both files load, their entries are merged into the master registry.
            if (legacyRegistry != null && registry != null)
            {
                // need to marry them together,
                
                syncRegistries(registry, legacyRegistry);
            }
            
            // With only a legacy file, it becomes the registry and every alias, product and JVM is
            // flagged legacy.
            if (legacyRegistry != null && registry == null)
            {
                // means that we found no master registry but did find a legacy one
                flagAsLegacy(legacyRegistry);
                
                registry = legacyRegistry;
            }
            else if (legacyRegistry == null && registry == null)
            {
                // This is also reached when only a legacy file exists but transformLegacyOnLoad is
                // off.
                throw new RegistryException(
                    "Unable to locate registry in home directory " + getHome());
            }
        }
        catch (DataHandlerException dhe)
        {
            throw new RegistryException(dhe);
        }
        catch (IOException ioe)
        {
            throw new RegistryException(ioe);
        }
        
        return registry;
    }
    
    /** 
     * Private helper method that marks the legacy registry as legacy properly.
     * @param legacyRegistry
     */
    private void flagAsLegacy(Registry legacyRegistry)
    {
        List aliases = legacyRegistry.getProductAliases();
        for (int x = 0; x < aliases.size(); x++)
        {
            ProductAlias alias = (ProductAlias)aliases.get(x);
            alias.setLegacy(true);
        }

        List products = legacyRegistry.getProducts();
        for (int x = 0; x < products.size(); x++)
        {
            Product product = (Product)products.get(x);
            product.setLegacy(true);
        }

        List jvms = legacyRegistry.getJvms();
        for (int x = 0; x < jvms.size(); x++)
        {
            Jvm jvm = (Jvm)jvms.get(x);
            jvm.setLegacy(true);
        }
    }
    
    /**
     * Takes a master registry and a legacy registry and compares them, building
     * a registry model out of the equivalents of both.  The final registry will have 
     * legacy entries marked as such.
     */
    private void syncRegistries(Registry registry, Registry legacyRegistry)
    {
        // first we check aliases
        List masterAliases = getMasterList(registry.getProductAliases(), legacyRegistry.getProductAliases());
        // Aliases, products and JVMs are each merged the same way, and each merged list replaces
        // the master's list.
        registry.setProductAliases(masterAliases);
        
        List masterProducts = getMasterList(registry.getProducts(), legacyRegistry.getProducts());
        registry.setProducts(masterProducts);
        
        List masterJvms = getMasterList(registry.getJvms(), legacyRegistry.getJvms());
        registry.setJvms(masterJvms);
    }
    
    /**
     * Keeps the master entries not flagged legacy, in order. Each one's first equals() match is
     * removed from legacyList, which modifies the list passed in. Master entries already flagged
     * legacy are dropped. Whatever remains in legacyList is appended and flagged legacy. Example:
     * master [A, B(legacy)] and legacy [A, B, C] give [A, B, C], with B and C taken from the
     * legacy list and flagged.
     */
    private List getMasterList(List list, List legacyList)
    {
        List masterList = new ArrayList();
        for (int x = 0; x < list.size(); x++)
        {
            ILegacyEntry entry = (ILegacyEntry)list.get(x);
            
            // -1 means no equal legacy entry was found, or there is no legacy list.
            int index = -1;
            if (legacyList != null)
            {
                index = legacyList.indexOf(entry);
            }
            
            if (! entry.isLegacy() )
            {
                // IDEALLY...
                // we would only do this if the items really matched
                // but for now we assume that we're going to need to
                // live with the possibility of there being mismatches
                masterList.add(entry);
                
                if (legacyList != null && index > -1)
                {
                    legacyList.remove(index);
                }
            }
        }
        
        // Entries that remain only in the legacy list are added as legacy.
        if (legacyList != null)
        {
            for (int x = 0; x < legacyList.size(); x++)
            {
                ILegacyEntry legacyEntry = (ILegacyEntry)legacyList.get(x);
                legacyEntry.setLegacy(true);
                masterList.add(legacyEntry);
            }
        }
        
        return masterList;
    }
}
