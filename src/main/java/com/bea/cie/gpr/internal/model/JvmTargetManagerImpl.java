/*
 * Builds and maintains the JVM choices offered for a set of target products on one platform and
 * architecture. `buildJvmMap` first gathers, per product, the JVMs whose global-registry includes
 * match the platform and architecture and that the local registry does not mark unavailable. It
 * then turns them into one shared `JvmTargetImpl` per JVM id, grouped by JVM type and by product,
 * and adds the installed JVMs as the existing list. `appendServerJvmRefs` can later merge archive
 * sizes and extra JVM references read from a server global-registry file into the same maps. The
 * post-install, post-upgrade and post-rollback hooks walk the type lists and act only on selected
 * targets.
 */
package com.bea.cie.gpr.internal.model;

import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.gpr.internal.model.dao.gpr.GlobalJvmImpl;
import com.bea.cie.gpr.internal.model.dao.gpr.GlobalProductImpl;
import com.bea.cie.gpr.internal.model.dao.lpr.LocalIncludeImpl;
import com.bea.cie.gpr.internal.model.dao.lpr.LocalJvmRefImpl;
import com.bea.cie.gpr.internal.model.dao.lpr.LocalProductImpl;
import com.bea.cie.gpr.internal.model.dao.reg.JvmImpl;
import com.bea.cie.gpr.internal.model.dao.reg.StatusImpl;
import com.bea.cie.gpr.model.JvmTarget;
import com.bea.cie.gpr.model.JvmTargetManager;
import com.bea.cie.gpr.model.ProductKey;
import com.bea.cie.gpr.model.ProductTarget;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.RegistryHandler;
import com.bea.cie.gpr.model.dao.gpr.Arch;
import com.bea.cie.gpr.model.dao.gpr.Archive;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistry;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistryFactory;
import com.bea.cie.gpr.model.dao.gpr.Include;
import com.bea.cie.gpr.model.dao.gpr.JvmRef;
import com.bea.cie.gpr.model.dao.gpr.JvmType;
import com.bea.cie.gpr.model.dao.lpr.LocalRegistry;
import com.bea.cie.gpr.model.dao.reg.Jvm;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.RegistryHelper;
import com.bea.plateng.common.util.Architecture;
import com.bea.plateng.common.util.Platform;
import com.bea.plateng.common.util.logging.Log;
import com.bea.plateng.common.util.logging.LogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * Must be built through the constructor, which calls `buildJvmMap`; until then `_targetJvms` is
 * null and the list getters would fail.
 */
public class JvmTargetManagerImpl implements JvmTargetManager
{
  /**
   * Supplies the registry used for every JVM lookup, the local registry used for filtering and the
   * home directory passed to each target.
   */
  private RegistryHandler _registryHandler = null;
  /**
   * `ProductTarget` entries whose products' JVM refs drive `buildJvmMap`.
   */
  private List            _targetProducts  = null;

  //map, keyed by JvmType (JvmType.JROCKIT_TYPE, etc)
  //and whose values an ArrayList containing JvmTargets for that type.
  // Null until buildJvmMap is called.
  private Map _targetJvms;

  // These hold the Jvm type and index of default JVM
  private JvmType _defaultType;
  private int _defaultIndex;

  /**
   * Product key to `ProductTargetJvmsImpl`, the per-product list of eligible JVMs collected before
   * any `JvmTargetImpl` is made; an entry exists only for products with at least one JVM ref.
   */
  private Map/*ProductKey, ProductTargetJvmList*/ _productToTargetJvmsMap =
    new HashMap();
  /**
   * Product key to an insertion-ordered set of the `JvmTargetImpl` objects that product can use;
   * `getDefaultJvm` counts over these sets.
   */
  private Map/*ProductKey, Set*/ _productToJvmTargetsMap = new HashMap();

  /**
   * Defaults to the running system's architecture and platform; the constructor and `refresh`
   * override them only with usable arguments.
   */
  private String _arch     = Architecture.getSystemArch();
  private String _platform = Platform.getPlatform();

  private Log _log = LogFactory.getLog(JvmTargetManagerImpl.class);

  /**
   * Keeps a single `JvmTargetImpl` per JVM id, so a JVM shared by several products is one object
   * in every list and set.
   */
  private Map/* jvmId, JvmTargetImpl>*/ _jvmIdToJvmTargetMap = new HashMap();

 
  /**
   * Classpath resource read by `loadJvmArchiveSizeProperties`; its keys are archive names and its
   * values are sizes parsed as longs.
   */
  public final String JVM_ARCHIVE_SIZE_PROPS = "sizeinfo/size.properties";  
  /**
   * Archive name to size, summed by `getJvmArchiveSize`; server properties merged in later replace
   * entries with the same key.
   */
  private Properties  _jvmArchiveSizeProps   = new Properties();

  /* JvmTarget, Boolean */
  private Map/*JvmTarget, Boolean*/ _jvmTargetToDefaultStateMap = new HashMap(); 
  
  /* ProductKey, List<jvmRefId> */
  private Map/*ProductKey, ArrayList*/ _prodToJvmRefIdsListMap = new HashMap();
  
  /* ProductKey, Product */ 
  private Map/*ProductKey, Product*/ _prodKeyToOrigGprProductMap = new HashMap();

  /**
   * Order matters: the local-registry filter and the size properties must exist before
   * `buildJvmMap` uses them. A null platform, or a null or blank arch, keeps the system default.
   */
  JvmTargetManagerImpl(
    RegistryHandler registryHandler,
    List targetProducts,
    String platform,
    String arch
  ) throws RegistryException {
    _registryHandler = registryHandler;
    _targetProducts = targetProducts;
    
    if(platform != null)
    {
      _platform = platform;
    }
    
    if(arch != null && arch.trim().length() > 0)
    {
      _arch = arch;
    }

    _log.debug("_arch: " + this._arch);
    _log.debug("_platform: " + this._platform);
    
    // Both this filter and `buildJvmMap` use the resolved fields, not the raw arguments, so a null
    // platform here still filters on the system platform.
    Map productToLprJvmsMap = buildLprFilterMap(_arch, _platform);
        
    loadJvmArchiveSizeProperties();
   
    // Passing true keeps JVM targets even when they are not installed.
    buildJvmMap(_platform, _arch, true, productToLprJvmsMap);
  }

  /**
   * Rebuild the filter list based on this new platform and architecture.
   * Look if LPR is there and filter accordingly 
   * @param platform
   * @param arch
   * @param includeJvmTargets
   * @throws RegistryException
   */
  public void refresh(String platform, String arch, boolean includeJvmTargets)
    throws RegistryException {
    if(platform != null)
    {
      _platform = platform;
    }
    
    if(arch != null && arch.trim().length() > 0)
    {
      _arch = arch;
    }
    Map productToLprJvmsMap = buildLprFilterMap(_arch, _platform);
    buildJvmMap(_platform, _arch, includeJvmTargets, productToLprJvmsMap);
  }
  
  /**
   * The platform and arch arguments are used for both the size recalculation and the server merge,
   * independent of the fields set by the constructor or `refresh`.
   */
  public void appendServerJvmRefs(String platform, String arch, String serverGprLoc, Properties serverSizeProps) throws RegistryException{
    if(serverSizeProps != null){
      _jvmArchiveSizeProps.putAll(serverSizeProps);
      // Every target that passed through `addJvmTarget` is a key of this map, so all listed
      // targets, existing ones included, get their size recomputed from the merged properties.
      Collection jvmTargets = _jvmTargetToDefaultStateMap.keySet();
      for (Iterator it = jvmTargets.iterator(); it.hasNext();) {
        JvmTarget jvmTarget = (JvmTarget) it.next();
        final Jvm jvm = jvmTarget.getJvm();
        long size = getJvmArchiveSize(jvm, _jvmArchiveSizeProps, platform, arch);
        jvmTarget.setSize(size);
      }
    }
    // Runs even when no size properties were given; a null or blank server location makes it
    // return without changes.
    appendJvmRefFromServerGprXml(platform, arch, serverGprLoc);
  }

  /**
   * Finds and loads the JvmArchiveSizeProperties file from classpath
   *
   */
  private void loadJvmArchiveSizeProperties(){
          
    // The properties are cleared only when the resource is found, so a missing resource leaves any
    // earlier values in place.
    ClassLoader cl = JvmTargetManagerImpl.class.getClassLoader();
    final InputStream is = cl.getResourceAsStream(JVM_ARCHIVE_SIZE_PROPS);
    if(is != null){
      try {
        _jvmArchiveSizeProps.clear();
        _jvmArchiveSizeProps.load(is);
      } catch (IOException ioe) {
        _log.error("Error loading " +  JVM_ARCHIVE_SIZE_PROPS, ioe);
      } finally {
        try {
          is.close();
        } catch (IOException ioe) {}
      }
    }else{
      _log.debug(JVM_ARCHIVE_SIZE_PROPS + " could not be located on the classpath."); 
    }
  }
  
  public String getPlatform() {
    return _platform;
  }

  public String getArch() {
    return _arch;
  }
  
  /**
   * These getters return the live lists held in `_targetJvms`, which each `buildJvmMap` call
   * replaces with new lists.
   */
  public Collection getJRockitList() {
    return (Collection/*JvmTarget*/)_targetJvms.get(JvmType.JROCKIT_TYPE);
  }
  
  public Collection getOtherList() {
    return (Collection/*JvmTarget*/)_targetJvms.get(JvmType.OTHER_TYPE);
  }
  
  public Collection getExistingList(){
    return (Collection/*JvmTarget*/)_targetJvms.get(JvmType.EXISTING_TYPE);
  }

  /**
   * The target is added to the chosen list only if it is not already there, so the returned index
   * is its position whether it was just added or already present.
   */
  public int addChosen(JvmTarget jvm) {
    addJvmTarget((JvmTargetImpl)jvm, JvmType.CHOSEN_TYPE);
    return ((List)getChosenList()).indexOf(jvm);
  }
  
  public Collection getChosenList(){
    return (Collection/*JvmTarget*/)_targetJvms.get(JvmType.CHOSEN_TYPE);
  }
  
  /**
   * The list is picked from the JVM's own type; when that type is null, only the default selection
   * state is recorded.
   */
  private void addJvmTarget(JvmTargetImpl target){    
    addJvmTarget(target, target.getJvm().getType());
  }
  
  public Collection getProductTargetJvms(){
    return this._productToTargetJvmsMap.values();
  }

  /**
   * Adds the target to the list for the given type (if the type is not null)
   * and records its default selection state.
   * @param target
   * @param type
   */
  private void addJvmTarget(JvmTargetImpl target, JvmType type){
    // A null type skips the lists entirely; a list missing for a non-null type is created on
    // demand.
    if(type != null){
      List jvms = (List)_targetJvms.get(type);
      if(jvms == null){
        jvms = new ArrayList();
        _targetJvms.put(type, jvms);
      }
      // `contains` relies on the target's equality, so adding the same target twice leaves one
      // entry.
      if(!jvms.contains(target)){
        jvms.add(target);
      }
    }
    
    // Records the selection state even when the target was already in the list, replacing any
    // earlier record.
    storeJvmTargetDefaultState(target);
    
  }
  
  
  /**
   * The view wraps the current map object; after `buildJvmMap` replaces that map, a view returned
   * earlier still shows the old one.
   */
  public Map getProductToJvmTagertsMap(){
    return Collections.unmodifiableMap(_productToJvmTargetsMap); 
  }  

  /**
   * Build the Jvm list based on the selected product target and platform, and
   * architecture.
   */
  protected void buildJvmMap(
    String platform, 
    String arch,
    boolean createJvmTargets, 
    Map productToLprJvmsMap//ProductKey, List<JvmRefLprInfo>
  ) throws RegistryException {
	  
    // Every call starts from empty maps, so targets, defaults and server additions from a previous
    // build are dropped, and earlier views returned by the getters go stale.
    _targetJvms = new HashMap();
    _targetJvms.put(JvmType.JROCKIT_TYPE, new ArrayList());
    _targetJvms.put(JvmType.OTHER_TYPE, new ArrayList());
    _targetJvms.put(JvmType.EXISTING_TYPE, new ArrayList());
    _targetJvms.put(JvmType.CHOSEN_TYPE, new ArrayList());
    _productToTargetJvmsMap = new HashMap();
    _productToJvmTargetsMap = new HashMap();
    _jvmIdToJvmTargetMap = new HashMap();
    _jvmTargetToDefaultStateMap = new HashMap();
    _prodToJvmRefIdsListMap = new HashMap();
    _prodKeyToOrigGprProductMap = new HashMap();
    
    // Start by walking through all Target products' JVMs.
    for(Iterator tit = _targetProducts.iterator(); tit.hasNext();){

      // Grab the target product's JVM reference list
      ProductTarget target = (ProductTarget) tit.next();
      // First pass: per product, collect eligible JVMs as `TargetJvmImpl` records without creating
      // any `JvmTargetImpl`.
      List jvmRefs = target.getProduct().getJvmRefs();
      String productId = target.getProduct().getId();
      String productVers = target.getProduct().getVersion();
      String productSymbol = target.getProduct().getSymbol();

      // The key pairs product id with version; `appendJvmRefFromServerGprXml` later looks products
      // up by id and release in these maps.
      ProductKey pKey = new ProductKey(productId, productVers);
      List jvmRefList = new ArrayList();
      // Holds the ids of this product's global-registry JVM refs so a later server merge can tell
      // which refs are new.
      _prodToJvmRefIdsListMap.put(pKey, jvmRefList);
      
      _prodKeyToOrigGprProductMap.put(pKey, target.getProduct());
      
      // Walk through all these JVM refs, building all the possible JvmTargets
      for(Iterator jit = jvmRefs.iterator(); jit.hasNext();){

        // Created lazily inside the ref loop, so a product with no JVM refs gets no entry here and
        // no JVM targets.
        if( _productToTargetJvmsMap.get( pKey ) == null ){
          ProductTargetJvmsImpl pjti = new ProductTargetJvmsImpl(productId, productVers, productSymbol, new ArrayList());
          this._productToTargetJvmsMap.put(pKey, pjti);
        }


        
        // Walk through the includes looking for jvms for this platform/arch
        JvmRef jvmRef = (JvmRef)jit.next();
        // Recorded before the include check, so refs with no matching include still count as known
        // to the server merge.
        jvmRefList.add(jvmRef.getId());
        
        final List includes = jvmRef.getIncludes();
        
        if(includes != null && includes.size() > 0) {

          for(Iterator iit = includes.iterator(); iit.hasNext();){

            Include incl = (Include)iit.next();

            // Case-sensitive match on both values, while the local-registry filter compares
            // ignoring case.
            if(platform.equals(incl.getPlatform()) && arch.equals(incl.getArch())){

              // found an include that matches the desired platform/arch.  Let's
              // see if it's a JvmTarget we're interested in.
              //
              // We have to look in the registry to see if this jvm target is
              // currently installed in the user's arch hierarchy (or listed
              // as available)'
              
              Jvm jvm = 
                RegistryHelper.getHelper().
                  getJvm(_registryHandler.getRegistry(), jvmRef.getId(),
                    platform, arch);


              // A ref whose include matches but which the registry cannot resolve aborts the whole
              // build.
              if(jvm == null){
                throw new RegistryException(
                  "Encountered invalid jvm ref id " + jvmRef.getId());
              }
              
              ProductTargetJvmsImpl pjti = (ProductTargetJvmsImpl)_productToTargetJvmsMap.get(pKey);
              
              // If several local-registry entries match the JVM id ignoring case, the last one in
              // the list decides availability.
              List lprJvmList = (List) productToLprJvmsMap.get( pKey );
              JvmRefLprInfo lprJvm = null;
              if(lprJvmList != null){
                for (Iterator lprJvmIt = lprJvmList.iterator(); lprJvmIt
                    .hasNext();) {
                  final JvmRefLprInfo lprJvmF = (JvmRefLprInfo) lprJvmIt.next();
                  if (lprJvmF.getJvmId().equalsIgnoreCase(jvm.getId())) {
                    lprJvm = lprJvmF;
                  }
                }
              }
              
              // A JVM is dropped only when the local registry lists it as unavailable; with no
              // local-registry entry it stays eligible.
              if(lprJvm != null && !lprJvm.isAvailable()){
                continue;
              }
              final long size = getJvmArchiveSize(jvm, _jvmArchiveSizeProps, platform, arch);
              // The include's default flag travels with the eligible JVM and is later passed to
              // the `JvmTargetImpl` constructor.
              final TargetJvmImpl tji = new TargetJvmImpl(jvm.getId(), jvm.getCompany(), jvm.getVersion(), incl.isDefault(), size);
              _log.debug("For product " + pKey + " adding TargetJvmImpl: " +  tji);
              pjti.addEligibleJvm(tji);
                
            }
          }
        }
      }
    }
    
    
    // Second pass: turn eligible JVMs into shared targets. The map is a `HashMap`, so which
    // product first creates a shared target follows hash order, not the order of
    // `_targetProducts`.
    final Iterator prodToJvmTargetIt = this._productToTargetJvmsMap.values().iterator();
    _log.debug("size: " + _productToTargetJvmsMap.values().size());
    while(prodToJvmTargetIt.hasNext()){
      final ProductTargetJvmsImpl pjti = (ProductTargetJvmsImpl)prodToJvmTargetIt.next();
      final Iterator jvmTargetExtIt = pjti.getEligibleJvms().iterator();
      final ProductKey prodKey = new ProductKey(pjti.getProductId(), pjti.getProductVersion());
      while(jvmTargetExtIt.hasNext()){

        final TargetJvmImpl jte = (TargetJvmImpl)jvmTargetExtIt.next();
        final Jvm jvm = RegistryHelper.getHelper().
                 getJvm(_registryHandler.getRegistry(), jte.getJvmId(), platform, arch);

        //see if the same jvm is being used between products.
        //if it is, then don't create another JvmTarget instance  
        JvmTargetImpl tj = (JvmTargetImpl)_jvmIdToJvmTargetMap.get(jte.getJvmId());
        // A JVM already created for another product is reused. It is forced selected, and its
        // recorded default state is updated to match.
        if(tj != null){
          addToJvmTargetsSet(prodKey, tj);
          if(!tj.isSelected()){
            tj.setSelected(true);
            storeJvmTargetDefaultState(tj);
          }
        } else {
          
          // Created before the installed check because `isInstalled` is read from the new object.
          final JvmTargetImpl jtei = new JvmTargetImpl(jvm, 
                                                     platform, 
                                                     arch, 
                                                     _registryHandler.getHome(),
			                  		             jte.isDefault(),
                                                     true);
          // Skipped targets are not put in the id map, so the same JVM is checked afresh when
          // another product lists it.
          if(!createJvmTargets && !jtei.isInstalled()){
            //only if createJvmTargets is true, we add jvm targets that are not installed
            continue;
          } 
          _jvmIdToJvmTargetMap.put(jte.getJvmId(), jtei);
          _log.debug("Adding jvmId " + jte.getJvmId());
          jtei.setSize(jte.getSize());
          addJvmTarget(jtei);
          addToJvmTargetsSet(prodKey, jtei);
        }
      }
    }
    
    // Third pass: every installed JVM in the registry goes into the existing list with false for
    // both flags. These objects are separate from the id map, so a JVM can appear in both a type
    // list and the existing list.
    List installedJvms = RegistryHelper.getHelper().getInstalledJvms(
      _registryHandler.getRegistry()
    );

    for(Iterator it = installedJvms.iterator(); it.hasNext();) {
      Jvm jvm = (Jvm)it.next();
      addJvmTarget(new JvmTargetImpl(jvm, platform, arch, 
                                     _registryHandler.getHome(), false, false), JvmType.EXISTING_TYPE);
    }
  }


  /**
   * The `LinkedHashSet` keeps first-insertion order and ignores a target added again for the same
   * product.
   */
  private void addToJvmTargetsSet(ProductKey prodKey, JvmTargetImpl jtei){
    Set jvmTargetSet = (Set)_productToJvmTargetsMap.get(prodKey);
    if(jvmTargetSet == null){
      jvmTargetSet = new LinkedHashSet();
      _productToJvmTargetsMap.put(prodKey, jvmTargetSet);
    }
    jvmTargetSet.add(jtei);
  }

  
  /**
   * Returns product key (id, release) to a list of `JvmRefLprInfo` for local-registry includes
   * matching the arch and platform ignoring case, for example key (p, r) with entries for jvm ids
   * j1 and j2. With no local registry the map is empty, so no JVM is filtered out.
   */
  protected Map buildLprFilterMap(final String arch, final String platform){
    final Map productToLprJvmsMap = new HashMap();//ProductKey, List<JvmRefLprInfo>
    final LocalRegistry localRegistry = _registryHandler.getLpr();
    if(localRegistry != null){
      final List productList = localRegistry.getProducts();
      for (final Iterator prodIt = productList.iterator(); prodIt.hasNext();) {
        final Object obj = prodIt.next();
        // An element of the wrong type ends the scan of all remaining products, not just this one;
        // the inner checks likewise end the scan of the remaining refs or includes.
        if(!(obj instanceof LocalProductImpl)){
          _log.warn("Expected LocalProductImpl but found " + obj.getClass().getName());
          break;
        }
        
        final LocalProductImpl localProductImpl = (LocalProductImpl)obj;
        final ProductKey pKey = new ProductKey(localProductImpl.getId(), localProductImpl.getRelease());
        final List jvmRefList = localProductImpl.getJvmRefs();
        for (final Iterator jvmRefIt = jvmRefList.iterator(); jvmRefIt.hasNext();) {
          final Object jvm = jvmRefIt.next();
          if(!(jvm instanceof LocalJvmRefImpl)){
            _log.warn("Expected LocalJvmRefImpl but found " + jvm.getClass().getName());
            break;
          }               
          final LocalJvmRefImpl ljref = (LocalJvmRefImpl)jvm;
          final List localIncludes = ljref.getIncludes();                    
          for (final Iterator it = localIncludes.iterator(); it.hasNext();) {
            final Object localObj = it.next();
            if(!(localObj instanceof LocalIncludeImpl)){
              _log.warn("Expected LocalIncludeImpl but found " + localObj.getClass().getName());
              break;
            }
            final LocalIncludeImpl liImpl = (LocalIncludeImpl)localObj;
            if((liImpl.getArch().equalsIgnoreCase(arch)) && (liImpl.getPlatform().equalsIgnoreCase(platform))){
              _log.debug("pKey: " + pKey + " jvmID: " + ljref.getId() + " isAvailable:  " + liImpl.isAvailable());
              // Each matching include adds an entry, so a ref with two matching includes yields
              // two entries for the same JVM id.
              List lprJvmList = (ArrayList) productToLprJvmsMap.get(pKey);
              if(lprJvmList == null){
                lprJvmList = new ArrayList();
                productToLprJvmsMap.put(pKey, lprJvmList);
              }
              lprJvmList.add(new JvmRefLprInfo(localProductImpl.getId(), localProductImpl.getRelease(), ljref.getId(), liImpl.isAvailable()));
            }
          }          
        }        
      }
    }else{
      _log.debug("LocalRegistry was not set on the RegistryHandler."); 
    }

    
    return productToLprJvmsMap;
  }

  
  /**
   * Availability of one JVM ref for one product as read from the local registry; `buildJvmMap`
   * looks entries up by JVM id.
   */
  class JvmRefLprInfo{
    String _jvmId;
    boolean _isAvailable;
    String _productId;
    String _productRelease;
    
    JvmRefLprInfo(final String productId, final String prodRelease, final String jvmId, final boolean isAvailable){
      this._jvmId = jvmId;
      this._isAvailable = isAvailable;
      this._productId = productId;
      this._productRelease = prodRelease;
    }
    String getProductId(){
      return this._productId;
    }
    String getProductRelease(){
      return this._productRelease;
    }
    String getJvmId(){
      return this._jvmId;
    }
    boolean isAvailable(){
      return this._isAvailable;
    }
  }
  
  /**
   * Returns null for a null or blank location. Parse and open failures propagate to the caller,
   * and the stream is closed either way with close errors ignored.
   */
  private GlobalRegistry getServerGlobalRegistry(String serverGprLoc)throws IOException, DataHandlerException{
    if(serverGprLoc == null || serverGprLoc.trim().length() == 0){
      return null;
    }
    InputStream is = null;   
    GlobalRegistry gpr = null; 
    try {
      is = new FileInputStream(serverGprLoc);
      gpr = GlobalRegistryFactory.getFactory().
                                 create(is);
    }finally { 
        try { if(is != null) is.close(); } catch(IOException ioe) { } 
    }
    return gpr;
  }
  
  /**
   * Catches registry, data and I/O failures and only logs them, so a failure part way through
   * keeps the additions already made.
   */
  private void appendJvmRefFromServerGprXml(String platform, String arch, String serverGprLoc){
    try {
      final GlobalRegistry gpr = getServerGlobalRegistry(serverGprLoc);
      if(gpr == null){
        return;
      }
      
      // Runs first so that JVMs defined only in the server file exist in the local registry before
      // `addNewServerJvmRef` resolves their ids.
      updateLocalGprJvmsWithServerGprJvms(gpr, platform, arch);
      
      Iterator prodIt = gpr.getProducts().iterator();
      // Only products that were target products in the last `buildJvmMap` are considered; other
      // server products are ignored.
      final Set origGprTargetProdSet = this._prodToJvmRefIdsListMap.keySet();
      
      while (prodIt.hasNext()) {
        _log.debug("Inside appendJvmRefFromServerGprXml");
        final GlobalProductImpl product = (GlobalProductImpl) prodIt.next();
        
        final ProductKey pKey = new ProductKey(product.getId(), product.getRelease());
        if(origGprTargetProdSet.contains(pKey)){
          _log.debug("pKey: " + pKey);
          
          final List serverJvmRefs = product.getJvmRefs();
          final Product origGprProduct = 
            (Product) this._prodKeyToOrigGprProductMap.get(pKey);
          
          // The id list is not updated as refs are added, so a ref id listed twice in the server
          // product is appended twice.
          final List jvmRefIdList = (List)this._prodToJvmRefIdsListMap.get(pKey);
          
          final List origJvmRefs = origGprProduct.getJvmRefs();        
          Iterator it = serverJvmRefs.iterator();        
          while (it.hasNext()) {
            JvmRef jRef = (JvmRef) it.next();
            
            _log.debug("jRef: " + jRef.getId());
            
            boolean isNew = (!jvmRefIdList.contains(jRef.getId()));
            if(isNew){
              _log.debug("isNew: " + isNew);
              addNewServerJvmRef(origJvmRefs, 
                  jRef, origGprProduct, platform, arch);
            }          
          }
        }
      }
    } catch (RegistryException re){
      _log.error(re, re);
    } catch (DataHandlerException dhe){
      _log.error("Error loading GPR.", dhe);
    } catch (IOException ioe){
      _log.error("Error loading GPR.", ioe);      
    }    
  }
  
  /**
   * Extends the original product's JVM ref list with the server ref, then registers the ref's
   * matching default includes as eligible JVMs and targets. Unlike `buildJvmMap`, it applies no
   * local-registry availability check and no installed check.
   */
  private void addNewServerJvmRef(final List origJvmRefs,                   
                   final JvmRef jRef, final Product origGprProduct,
                   String platform, String arch)
                   throws RegistryException {
    // This changes the product model the target product holds, so a later `buildJvmMap` with the
    // same products sees the added ref as its own.
    origJvmRefs.add(jRef);        
    origGprProduct.setJvmRefs(origJvmRefs);
    final List includes = jRef.getIncludes();     
    if(includes != null && includes.size() > 0) {
        _log.debug("includes.size(): " + includes.size());
        for(Iterator iit = includes.iterator(); iit.hasNext();){
          Include incl = (Include)iit.next();
          // Same case-sensitive platform and arch match as in `buildJvmMap`.
          if(platform.equals(incl.getPlatform()) && arch.equals(incl.getArch())){
            _log.debug("platform architecture matches");
            // found an include that matches the desired platform/arch.  Let's
            // see if it's a JvmTarget we're interested in.
            //
            // We have to look in the registry to see if this jvm target is
            // currently installed in the user's arch hierarchy (or listed
            // as available)'
            
            final Jvm jvm = 
              RegistryHelper.getHelper().
                getJvm(_registryHandler.getRegistry(), jRef.getId(),
                  platform, arch);


            // Thrown to the caller, which logs it and stops processing the remaining server refs
            // and products.
            if(jvm == null){
              throw new RegistryException(
                "Encountered invalid jvm ref id " + jRef.getId());
            }
            
            ProductKey prodKey = new ProductKey(origGprProduct.getId(), origGprProduct.getRelease());            
            
            final ProductTargetJvmsImpl pjti = (ProductTargetJvmsImpl)this._productToTargetJvmsMap.get(prodKey);
            _log.debug("pjti = " + pjti);
            
            // Null when the product had no JVM refs in the original registry, since `buildJvmMap`
            // creates entries only inside its ref loop.
            if(pjti == null){
              _log.warn("ProductTargetJvmsImpl was null for " + prodKey);
              continue;
            }
            // Only default includes from the server file add targets; non-default ones leave just
            // the appended ref.
            if(!incl.isDefault()){
              continue;
            }
            final long size = getJvmArchiveSize(jvm, _jvmArchiveSizeProps, platform, arch);
            final TargetJvmImpl tji = new TargetJvmImpl(jvm.getId(), 
                                                  jvm.getCompany(), jvm.getVersion(), incl.isDefault(), size);
            pjti.addEligibleJvm(tji, false);            

            // An existing target is shared as is; unlike in `buildJvmMap`, its selection is not
            // changed.
            JvmTargetImpl jtei = (JvmTargetImpl)this._jvmIdToJvmTargetMap.get(jvm.getId());
            if(jtei == null){
              _log.debug("Creating JvmTarget");
              // A new target enters the id map, its type list and the default-state map, then the
              // product's set.
              jtei  = new JvmTargetImpl(jvm, platform, arch, _registryHandler.getHome(), incl.isDefault(), false);
              jtei.setSize(tji.getSize());
              this._jvmIdToJvmTargetMap.put(jvm.getId(), jtei);
              addJvmTarget(jtei);
            }
            addToJvmTargetsSet(prodKey, jtei);            
          }
        }
    }
    
  }
  
  /**
   * Appends to the local registry every server JVM whose id is not already there, giving it a
   * fresh `JvmImpl` over the server JVM's data handler. The registry list is replaced only when at
   * least one JVM was added.
   */
  private void updateLocalGprJvmsWithServerGprJvms(final GlobalRegistry gpr,
      final String platform, final String arch){    
    // Each server JVM is compared only against this original list, so duplicate ids inside the
    // server file are each added.
    final List origJvmList = this._registryHandler.getRegistry().getJvms();    
    final List newJvmList = new ArrayList();
    newJvmList.addAll(origJvmList);
    final List serverJvmList = gpr.getJvms();
    boolean hasNew = false;
    for (Iterator it = serverJvmList.iterator(); it.hasNext();) {      
      final GlobalJvmImpl jvm = (GlobalJvmImpl)it.next();
      boolean isNew = true;
      for (Iterator jit = origJvmList.iterator(); jit.hasNext();) {
        final Jvm jvmI = (Jvm)jit.next();
        if(jvmI.getId().equals(jvm.getId())){
          isNew = false;
          break;
        }
      }
      if(isNew){
        final JvmImpl newJvmImpl = new JvmImpl(jvm.getDataHandler());
        // The status depends only on whether a directory named after the JVM id exists under the
        // registry home.
        final boolean installed = new File(_registryHandler.getHome(), jvm.getId()).exists();
        newJvmImpl.setStatus(installed ? StatusImpl.installed : StatusImpl.notinstalled);
        newJvmImpl.setInstalledPlatform(platform);
        newJvmImpl.setInstalledArch(arch);
        newJvmImpl.setLegacy(false);
        hasNew = true;
        newJvmList.add(newJvmImpl);                    
      }
      
    }
    
    if(hasNew){    
      this._registryHandler.getRegistry().setJvms(newJvmList);
    }
  }
  
  /**
   * Picks the selected target used by the most products, counting one use per product set. For
   * example, target A in the sets of products P1 and P2 and target B only in P1 give A count 2 and
   * B count 1, so A is returned. It also records A's type and its index in that type's list.
   * Returns null, leaving the stored type and index unchanged, when no target is selected.
   */
  public JvmTarget getDefaultJvm(){
    // Flattening the per-product sets into a list keeps repeats, so a target shared by N products
    // appears N times.
    Collection jvmTargets = new ArrayList();
    for (Iterator it = _productToJvmTargetsMap.values().iterator(); it.hasNext();) {
      jvmTargets.addAll((Set) it.next());
    }
    Map jvmToOccurMap = new HashMap();

    for (Iterator it = jvmTargets.iterator(); it.hasNext();) {
      JvmTargetImpl jvmExt = (JvmTargetImpl) it.next();
      if (!jvmExt.isSelected()) {
        continue;
      }
      Integer occurance = (Integer) jvmToOccurMap.get(jvmExt);
      if (occurance == null) {
        occurance = new Integer(1);
      } else {
        occurance = new Integer(occurance.intValue() + 1);
      }
      jvmToOccurMap.put(jvmExt, occurance);
    }

    // The key and value lists are copied from the same unchanged map, so position i in one pairs
    // with position i in the other.
    if (!jvmToOccurMap.isEmpty()) {
      List mapKeys = new ArrayList(jvmToOccurMap.keySet());
      List mapValues = new ArrayList(jvmToOccurMap.values());

      jvmToOccurMap.clear();

      // The `TreeSet` sorts the distinct counts, so its last element is the highest. `indexOf`
      // then takes the first key in hash order with that count, which settles ties.
      TreeSet sortedSet = new TreeSet(mapValues);
      Object[] sortedArray = sortedSet.toArray();
      int size = sortedArray.length;

      JvmTargetImpl jvmTarget;
      jvmTarget = (JvmTargetImpl) mapKeys.get(mapValues
          .indexOf(sortedArray[size - 1]));
      _defaultType = jvmTarget.getJvm().getType();
      // The index is -1 if the target is not in the list for its type, for example when its type
      // is null.
      _defaultIndex = ((List) _targetJvms.get(_defaultType)).indexOf(jvmTarget);
      return jvmTarget;
    }

    return null;
  }
  
  /**
   * Existing JVMs are left out here, unlike in `postUpgrade` and `postRollback`; a target held in
   * two of these lists is visited once per list.
   */
  public void postInstall(){
    List jvms = new ArrayList();
    jvms.addAll(getJRockitList());
    jvms.addAll(getOtherList());
    jvms.addAll(getChosenList());

    for (Iterator it = jvms.iterator(); it.hasNext();) {
      JvmTargetImpl targetExt = (JvmTargetImpl) it.next();
      if (targetExt.isSelected()) {
        targetExt.postInstall();
      }
    }
  }
  
  public void postReinstall() {
  
  }
  
  public void postUninstall(){
  
  }

  public void postUpgrade(){
    List jvms = new ArrayList();
    jvms.addAll(getExistingList());
    jvms.addAll(getJRockitList());
    jvms.addAll(getOtherList());
    jvms.addAll(getChosenList());

    for (Iterator it = jvms.iterator(); it.hasNext();) {
      JvmTargetImpl targetExt = (JvmTargetImpl) it.next();
      if (targetExt.isSelected()) {
        targetExt.postUpgrade();
      }
    }
  }
  
  public void postRollback(){
    List jvms = new ArrayList();
    jvms.addAll(getExistingList());
    jvms.addAll(getJRockitList());
    jvms.addAll(getOtherList());
    jvms.addAll(getChosenList());

    for (Iterator it = jvms.iterator(); it.hasNext();) {
      JvmTargetImpl targetExt = (JvmTargetImpl) it.next();
      if (targetExt.isSelected()) {
        targetExt.postRollback();
      }
    }
  }
  
  public JvmType getDefaultType() {
    return _defaultType;
  }

  /**
   * `getDefaultJvm` overwrites the values set here each time it finds a default.
   */
  public void setDefaultType(JvmType defaultType) {
    _defaultType = defaultType;
  }

  public int getDefaultIndex() {
    return _defaultIndex;
  }

  public void setDefaultIndex(int index) {
    _defaultIndex = index;
  }
  
  /**
   * Stores a snapshot of the selection at call time; later changes to the target are not reflected
   * until this is called again.
   */
  private void storeJvmTargetDefaultState(JvmTargetImpl jvmTarget){
    _jvmTargetToDefaultStateMap.put(jvmTarget, jvmTarget.isSelected() ? Boolean.TRUE : Boolean.FALSE);
  }
  
  /**
   * Wraps the map current at call time; `buildJvmMap` replaces that map, leaving earlier views on
   * the old data.
   */
  public Map getJvmTargetDefaultStates(){
    return Collections.unmodifiableMap(_jvmTargetToDefaultStateMap);
  }
  
  /**
   * Sums the property sizes of all archives for the first matching platform under a matching
   * architecture, both compared ignoring case. For example, archives a and b with a=100 and b=250
   * give 350. A missing arch or platform match, or empty properties, gives 0.
   */
  private long getJvmArchiveSize(final Jvm jvm, final Properties props, 
      final String platform, final String arch){
    if(props == null || props.isEmpty()){
      return 0;
    }
    final List archs = jvm.getArchs();
    for (Iterator archIt = archs.iterator(); archIt.hasNext();) {
      final Arch archT = (Arch) archIt.next();
      if(!archT.getId().equalsIgnoreCase(arch)){
        continue;
      }
      final List platforms = archT.getPlatforms();
      for (Iterator platIt = platforms.iterator(); platIt.hasNext();) {
        final com.bea.cie.gpr.model.dao.gpr.Platform pf = (com.bea.cie.gpr.model.dao.gpr.Platform) platIt
            .next();
        if(pf.getId().equalsIgnoreCase(platform)){
          final List archives = pf.getArchives();
          long totalSize = 0;
          for (Iterator archiveIt = archives.iterator(); archiveIt.hasNext();) {
            final Archive archive = (Archive) archiveIt.next();
            final String size = props.getProperty(archive.getName());
            // One archive missing from the properties makes the whole size 0 rather than a partial
            // sum; with a=100 and no entry for b the result is 0, not 100.
            if(size == null){
              _log.warn("Property value for " + archive.getName() + " not found..");
              return 0;
            }
            // A value that is not a valid long throws `NumberFormatException`, which is not caught
            // here.
            totalSize = totalSize + Long.parseLong(size);          
          }
          return totalSize;
        }
      }
    }
    
    return 0;
  }

	}
