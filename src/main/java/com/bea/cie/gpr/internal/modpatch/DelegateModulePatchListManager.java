package com.bea.cie.gpr.internal.modpatch;

import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.gpr.internal.model.dao.mdp.DelegateModulePatchListFactory;
import com.bea.cie.gpr.model.dao.mdp.ModulePatchList;
import com.bea.cie.gpr.model.dao.mdp.ModulePatchListHelper;
import com.bea.cie.gpr.modpatch.ModulePatchListManager;
import com.bea.cie.gpr.services.location.LocationService;
import com.bea.plateng.common.util.logging.LogFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Delegate implementation of ModulePatchListManager.
 *
 * <p>
 * This implementation maintains a cache of ModPatchLists. The
 * caller can pass in a ClassLoader which may be used to load
 * extended implementations of the objects in the mpl xsd.
 */
public class DelegateModulePatchListManager extends ModulePatchListManager {

    /**
     * Cache of ModulePatchLists, keyed by file
     */
    private Map _cache = new HashMap();

    /**
     * Created on the first call and kept for the life of the class, so every caller shares the one
     * patch list cache.
     */
    private static DelegateModulePatchListManager _manager;

    /**
     * Returns the same instance as getManagerInternal, typed as the public base class.
     */
    public static ModulePatchListManager getManager() {
        return getManagerInternal();
    }

    public static DelegateModulePatchListManager getManagerInternal() {
        if (_manager == null) _manager = new DelegateModulePatchListManager();
        return _manager;
    }

    /**
     * Private so the only instance is the one held in _manager.
     */
    private DelegateModulePatchListManager() {
    }

    /*---------------------------------------------------------------------
     * ModulePatchListManager implementation
     *--------------------------------------------------------------------*/

    /**
     * Updates the patch profile list
     *
     * @param prodId the product id for the module that has been patched
     * @param prodRelease the product release for the module that has been patched
     * @param module the name of the module
     * @param instDir the home directory of the product that contains the module
     * @param isSharedModule whether or not the module is a shared module (i.e. not contained in
     *        a product-specific directory)
     * @param patchProfile the patch profile being applied
     * @param patchLocation the location on disk of the applied patch
     *
     * @throws DataHandlerException if the ModulePatchList cannot be loaded or saved
     */
    public void addPatch(String prodId, String prodRelease, String module,
        File instDir, boolean isSharedModule, String patchProfile,
        String patchLocation) throws DataHandlerException {

        // Passes no ClassLoader. The cache is keyed by file alone, so a ClassLoader only matters
        // on the call that first loads a given list.
        addPatch(prodId, prodRelease, module, instDir, isSharedModule,
            patchProfile, patchLocation, null);
    }

    /**
     * Updates the patch profile list
     *
     * @param prodId the product id for the module that has been patched
     * @param prodRelease the product release for the module that has been patched
     * @param module the name of the module
     * @param instDir the home directory of the product that contains the module
     * @param isSharedModule whether or not the module is a shared module (i.e. not contained in
     *        a product-specific directory)
     * @param patchProfile the patch profile being applied
     * @param patchLocation the location on disk of the applied patch
     * @param cl the classloader to use for loading the product patch list
     *
     * @throws DataHandlerException if the ModulePatchList cannot be loaded or saved
     */
    public synchronized void addPatch(String prodId, String prodRelease, String module,
        File instDir, boolean isSharedModule, String patchProfile,
        String patchLocation, ClassLoader cl) throws DataHandlerException {

        // Shared and per-product modules use different files, and so different cache entries.
        File mplistXML = getModulePatchListLocation(instDir, isSharedModule);
        
        // This is the cached instance, so the helper below changes it in place. If the save fails,
        // the in-memory list still holds the change.
        ModulePatchList mplist = getModulePatchList(mplistXML, cl);

        ModulePatchListHelper.getHelper()
            .addPatchLocation(mplist, module, prodId, prodRelease, patchProfile,
            patchLocation, cl);
            
        // Saving after every change keeps the file in step with the cache. A list left with no
        // groups deletes the file instead.
        saveModulePatchList(mplistXML, mplist);
    }

    /**
     * Removes the patch location from the modulepatchlist.
     *
     * @param prodId the product id for the module that has been patched
     * @param prodRelease the product release for the module that has been patched
     * @param module the name of the module
     * @param instDir the home directory of the product that contains the module
     * @param isSharedModule whether or not the module is a shared module (i.e. not contained in
     *        a product-specific directory)
     * @param patchProfile the patch profile being applied
     *
     * @return true if the patch exists and was removed, false otherwise
     *
     * @throws DataHandlerException if the ModulePatchList cannot be loaded or saved
     */
    public boolean removePatch(String prodId, String prodRelease, String module,
        File instDir, boolean isSharedModule,
        String patchProfile) throws DataHandlerException {
        return removePatch(prodId, prodRelease, module, instDir, isSharedModule,
            patchProfile, null);
    }

    /**
     * Removes the patch location from the modulepatchlist.
     *
     * @param prodId the product id for the module that has been patched
     * @param prodRelease the product release for the module that has been patched
     * @param module the name of the module
     * @param instDir the home directory of the product that contains the module
     * @param isSharedModule whether or not the module is a shared module (i.e. not contained in
     *        a product-specific directory)
     * @param patchProfile the patch profile being applied
     * @param cl the classloader to use for loading the product patch list
     *
     * @return true if the patch exists and was removed, false otherwise
     *
     * @throws DataHandlerException if the ModulePatchList cannot be loaded or saved
     */
    public synchronized boolean removePatch(String prodId, String prodRelease, String module,
        File instDir, boolean isSharedModule, String patchProfile,
        ClassLoader cl) throws DataHandlerException {

        File mplistXML = getModulePatchListLocation(instDir, isSharedModule);

        ModulePatchList mplist = getModulePatchList(mplistXML, cl);

        boolean result = ModulePatchListHelper.getHelper()
            .removePatchLocation(mplist, module, prodId, prodRelease,
            patchProfile);
            
        // Saves even when nothing was removed, so the file is rewritten, or deleted if the list is
        // empty.
        saveModulePatchList(mplistXML, mplist);

        return result;
    }

    /**
     * Retrieves the location of the patch for the module and profile
     *
     * @param prodId the product id for the module that has been patched
     * @param prodRelease the product release for the module that has been patched
     * @param module the name of the module
     * @param instDir the home directory of the product that contains the module
     * @param isSharedModule whether or not the module is a shared module (i.e. not contained in
     *        a product-specific directory)
     * @param patchProfile the patch profile being applied
     *
     * @return location of the patch
     *
     * @throws DataHandlerException if the ModulePatchList cannot be loaded or saved
     */
    public String getPatchLocation(String prodId, String prodRelease,
        String module, File instDir, boolean isSharedModule,
        String patchProfile) throws DataHandlerException {
        return getPatchLocation(prodId, prodRelease, module, instDir,
            isSharedModule, patchProfile, null);
    }

    /**
     * Retrieves the location of the patch for the module and profile
     *
     * @param prodId the product id for the module that has been patched
     * @param prodRelease the product release for the module that has been patched
     * @param module the name of the module
     * @param instDir the home directory of the product that contains the module
     * @param isSharedModule whether or not the module is a shared module (i.e. not contained in
     *        a product-specific directory)
     * @param patchProfile the patch profile being applied
     * @param cl the classloader to use for loading the product patch list
     *
     * @return location of the patch
     *
     * @throws DataHandlerException if the ModulePatchList cannot be loaded or saved
     */
    public String getPatchLocation(String prodId, String prodRelease,
        String module, File instDir, boolean isSharedModule,
        String patchProfile, ClassLoader cl) throws DataHandlerException {

        File mplistXML = getModulePatchListLocation(instDir, isSharedModule);
        
        // A read can still load and cache the list, or cache a new empty one. It never writes to
        // disk.
        ModulePatchList mplist = getModulePatchList(mplistXML, cl);

        return ModulePatchListHelper.getHelper()
            .getPatchLocation(mplist, module, prodId, prodRelease,
            patchProfile);
    }

    /**
     * Retrieves the location of the appropriate product or common module patch list
     *
     * @param instDir the installation dir for the product
     * @param sharedModule whether the module list is for shared modules or per-product modules
     */
    private File getModulePatchListLocation(File instDir, boolean sharedModule) {
        // Common modules resolve to the shared location derived from instDir. All others use the
        // product's own location.
        return sharedModule ?
            LocationService.getService().getCommonModulePatchLocation(instDir) :
            LocationService.getService().getProductModulePatchLocation(instDir);
    }

    /**
     * Retrieves the ModPatchList. If the list has not yet been cached, it's loaded
     * from mplistXML. If mplistXML does not exist, a new ModulePatchList
     * is returned.
     */
    private synchronized ModulePatchList getModulePatchList(File mplistXML,
        ClassLoader cl) throws DataHandlerException {

        // File equality compares path strings, so two spellings of the same path get separate
        // cache entries.
        ModulePatchList mplist = (ModulePatchList) _cache.get(mplistXML);
        if (mplist == null) {
            // A directory, like a missing path, is treated as no file and gives an empty list.
            if (mplistXML.isFile()) {
                try {
                    mplist = DelegateModulePatchListFactory.getFactoryInternal()
                        .create(mplistXML, cl);
                    
                } catch (DataHandlerException ex) {
                    LogFactory.getLog(getClass().getName())
                        .error("Unable to load patch list from " + mplistXML,
                        ex);
                    // Nothing is cached on failure, so the next call tries the load again.
                    throw ex;
                }
            } else {
                // The file is not created here. It appears only when a save finds at least one
                // group.
                mplist = DelegateModulePatchListFactory.getFactoryInternal()
                    .create(cl);
            }
            // Entries are never evicted or reloaded, so later edits to the file made outside this
            // manager are not seen.
            _cache.put(mplistXML, mplist);
        }
        return mplist;
    }

    /**
     * Persists the specified module patch list to disk. If the list is empty,
     * the file is deleted from disk.
     */
    private synchronized void saveModulePatchList(File mplistXML, ModulePatchList mplist)
        throws DataHandlerException {

        // Deleting an empty list keeps a later load consistent: with no file present, it starts
        // from an empty list again.
        if ( mplist.getPatchModuleGroups().isEmpty() ) {
            mplistXML.delete();
        }
        else {
            // The absolute form is needed because a bare relative name such as "x.xml" has a null
            // parent.
            mplistXML.getAbsoluteFile().getParentFile().mkdirs();
            mplist.getDataHandler().save(mplistXML);
        }
    }
}
