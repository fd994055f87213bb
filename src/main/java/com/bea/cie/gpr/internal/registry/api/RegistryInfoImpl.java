/*
 * Answers queries about one home directory's local registry. The constructor checks the directory
 * and obtains its registry handler, and each instance query then walks the registry's JVM, product
 * or product-alias list. Each of the three families has three public forms: all entries, entries
 * with a given status, or the single entry with a given id and version. Each form validates its
 * arguments and delegates to one private filter, which wraps the matching model objects in Impl
 * views and returns them as an array. The single-entry forms return the first match or null, and a
 * static method lists the known homes without needing an instance.
 */
package com.bea.cie.gpr.internal.registry.api;

import com.bea.cie.gpr.api.JvmInfo;
import com.bea.cie.gpr.api.ProductAliasInfo;
import com.bea.cie.gpr.api.ProductInfo;
import com.bea.cie.gpr.api.RegistryInfo;
import com.bea.cie.gpr.model.GprModelFactory;
import com.bea.cie.gpr.model.HomeListHelper;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.RegistryHandler;
import com.bea.cie.gpr.model.dao.reg.Jvm;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.ProductAlias;
import com.bea.plateng.common.util.logging.LogFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class RegistryInfoImpl implements RegistryInfo {
    
    /*
     * BEAHOME Directory
     */
    private File _homeDir = null;
   
    /*
     * Registry Handler
     */
    private RegistryHandler _registryHandler = null;
    

    /*
     * Constructor that accepts the bea home directory
     */
    public RegistryInfoImpl(String beaHomeDir) throws IllegalArgumentException,
                                                      RegistryException {
        // A null or empty path falls through to the else branch and gets IllegalArgumentException
        // before any file access happens.
        if ((beaHomeDir!=null) && (!beaHomeDir.equals(""))) {
            _homeDir = new File(beaHomeDir);
   
            // Checked before asking the factory, so a missing directory is reported as an argument
            // problem rather than as a registry failure.
            if (!_homeDir.exists()) {
                throw new IllegalArgumentException("BEA Home does not exist at " + beaHomeDir);
            }

            try {
                _registryHandler=GprModelFactory.getFactory().getRegistryHandler(_homeDir);
            }
            catch (Exception e) {
                throw new RegistryException(e);
            }
            // A null handler without an exception means there is no local registry at that home.
            // It is treated as an error so that queries never dereference null.
            if (_registryHandler == null) {
                throw new RegistryException("Local registry not found at " + beaHomeDir);
            }
        } 
        else {
            throw new IllegalArgumentException("A valid BEA home directory must be supplied.");
        }
        
    }

	/**
	 * @see com.bea.cie.gpr.api.RegistryInfo#getJVMInfo()
	 */
	public JvmInfo[] getJVMInfo() {
		// Passing null for both arguments selects the take-every-entry test in getAllJVMInfo.
		return getAllJVMInfo(null,null);
	}
	/**
	 * @see com.bea.cie.gpr.api.RegistryInfo#getJVMInfo(String)
	 */
	public JvmInfo[] getJVMInfo(String Status) throws IllegalArgumentException {
 		if(Status == null || "".equals(Status)) {
 			throw new IllegalArgumentException("An invalid parameter was supplied.");
 		}
		// Because version is null, only the status-equality test in the filter can match.
		return getAllJVMInfo(Status,null);
	}
	
	/**
	 * @see com.bea.cie.gpr.api.RegistryInfo#getJVMInfo(String,String)
	 */
	public JvmInfo getJVMInfo(String JVMid,String JVMversion)throws IllegalArgumentException {
  		if(JVMid == null || "".equals(JVMid)) {
  			throw new IllegalArgumentException("An invalid parameter was supplied.");
  		}
  		if(JVMversion == null || "".equals(JVMversion)) {
  			throw new IllegalArgumentException("An invalid parameter was supplied.");
  		}
        // With both arguments set, the id-and-version test applies and only the first match is
        // kept.
        JvmInfo [] javaInfo = getAllJVMInfo(JVMid,JVMversion);
		if (javaInfo != null && javaInfo.length > 0) {
			return javaInfo[0];
		} else {
			return null;
		}
	}
	
    public String [] getJavaHomes() {
        // Only installed JVMs count. For example, a registry of three JVMs with one installed
        // yields a one-element array holding that JVM's install directory.
        java.util.ArrayList<String> javaInstallations = new java.util.ArrayList<String>();
        List jvms= _registryHandler.getRegistry().getJvms();
	        Iterator jvmIter = jvms.iterator();
	        while (jvmIter.hasNext()) {
	            Jvm jvm=(Jvm) jvmIter.next();
	            if (jvm.getStatus().isInstalled()) {
	               //add all installed jvm home directories to the javaInstallations list.
	                javaInstallations.add(jvm.getInstallInfo().getInstallDir());
	            }
	        }
        // The sized array makes toArray return String[] rather than Object[].
        String [] javaHomes = new String[javaInstallations.size()];
        return javaInstallations.toArray(javaHomes);
    }
    
	/**
	 * Filter shared by the getJVMInfo forms. Three separate tests run on each JVM: its status
	 * equals idOrStatus; or, when version is given, its id equals idOrStatus and its version
	 * equals version; or both arguments are null, which keeps every entry. A null list from the
	 * registry yields null rather than an empty array.
	 */
	private JvmInfo[] getAllJVMInfo(String idOrStatus, String version) {
 
        java.util.ArrayList<JvmInfoImpl> javaInstallations = new java.util.ArrayList<JvmInfoImpl>();

        List jvms= _registryHandler.getRegistry().getJvms();
        if (jvms == null) return null;
        Iterator jvmIter = jvms.iterator();
        while (jvmIter.hasNext()) {
            Jvm jvm=(Jvm) jvmIter.next();
            // A JVM with no status gets a null string here, so the status test skips it.
            String jvmStatus= (jvm.getStatus() !=null)?jvm.getStatus().value():null;
            String jvmId=jvm.getId();
            String jvmVersion = jvm.getVersion();
            if ( jvmStatus != null && (jvmStatus.equals(idOrStatus))) {
                   javaInstallations.add(new JvmInfoImpl(jvm));       
                } 
            // Runs only for the id-and-version query. For example, ("jdk", "1.6") keeps entries
            // whose id is "jdk" and whose version is "1.6".
            if ((version != null) && (idOrStatus.equals(jvmId)) && (version.equals(jvmVersion))){
	               javaInstallations.add(new JvmInfoImpl(jvm));       
                }
            if ( (idOrStatus == null) && (version==null)) {
            	javaInstallations.add(new JvmInfoImpl(jvm));       
             } 
         }
        JvmInfo [] jvmInfos = new JvmInfo[javaInstallations.size()];
        return javaInstallations.toArray(jvmInfos);


	}
	
	/**
	 * Return a list of all base paths (i.e. BEA homes) known to this machine.
	 */
	public static String[] getBEAHomes() {
        HomeListHelper helper = HomeListHelper.getHelper();
        Collection col = helper.getHomeList(true);
        
        // No home list available
        if (col == null) {
        	// Returns null, not an empty array, when the helper has no list; an empty collection
        	// gives a zero-length array instead.
        	return null;
        } 
        
        // Convert to a String[]
        String [] beaHomes = new String[col.size()];
        int i = 0;
        Iterator iter = col.iterator();
        while (iter.hasNext()) {
        	// Each element is cast to File, and its absolute path is stored in the collection's
        	// iteration order.
        	File f = (File) iter.next();
        	beaHomes[i++] = f.getAbsolutePath();
        }
        
        return beaHomes;
	}

	/* (non-Javadoc)
	 * @see com.bea.cie.gpr.api.RegistryInfo#getProductAliasInfo(java.lang.String)
	 */
	public ProductAliasInfo[] getProductAliasInfo(String status) throws IllegalArgumentException {
		if(status==null || "".equals(status)){
			throw new IllegalArgumentException("An invalid parameter was supplied.");
		}
		// A non-empty status with a null version leaves only the status test able to match in
		// getProductAlias.
		return getProductAlias(status,null);
	}

	/* (non-Javadoc)
	 * @see com.bea.cie.gpr.api.RegistryInfo#getProductAliasInfo()
	 */
	public ProductAliasInfo[] getProductAliasInfo() {
		return getProductAlias(null,null);
	}

	/* (non-Javadoc)
	 * @see com.bea.cie.gpr.api.RegistryInfo#getProductAliasInfo(java.lang.String, java.lang.String)
	 */
	public ProductAliasInfo getProductAliasInfo(String productAliasName,String productAliasVersion) throws IllegalArgumentException {
		if(productAliasName==null || "".equals(productAliasName)){
			throw new IllegalArgumentException("An invalid parameter was supplied.");
		}
		if(productAliasVersion==null || "".equals(productAliasVersion)){
			throw new IllegalArgumentException("An invalid parameter was supplied.");
		}
		// Both values were checked as non-empty, so only the name-and-version test can match, and
		// the first hit is returned.
		ProductAliasInfo[] productAliasInfo = getProductAlias(productAliasName,productAliasVersion);
		if(productAliasInfo!=null && productAliasInfo.length>0){
			return productAliasInfo[0];
		}else{
			return null;
		}
	}
	
	

	/**
	 * Find the product with the given name and version.
	 * 
	 * @param productName the product id
	 * @param productVersion the product version
	 * @return the matching product information, or null if none matches.
	 */
	public ProductInfo getProductInfo(String productName, String productVersion) throws IllegalArgumentException {
		if(productName == null || "".equals(productName)){
			throw new IllegalArgumentException("An invalid parameter was supplied.");
		}
        if(productVersion == null || "".equals(productVersion)){
        	throw new IllegalArgumentException("An invalid parameter was supplied.");
        }
        // Only the first product matching this id and version is returned; any further matches are
        // dropped.
        ProductInfo [] products = getProducts(productName,productVersion);
        if (products != null && products.length > 0) {
        	return products[0];
        } else {
        	return null;
        }
	}
	/**
	 * Gather the information of all products in the registry.
	 * 
	 * @return the information of all registered products.
	 */
	public ProductInfo[] getProductInfo() {
		return getProducts(null,null);
	}
	
	/**
	 * Gather the information of all products with the given status.
	 * 
	 * @param status the product status
	 * @return the information of the products with this status.
	 * 
	 * @throws IllegalArgumentException
	 */
	public ProductInfo[] getProductInfo(String status) throws IllegalArgumentException {
		if(status == null || "".equals(status)){
			throw new IllegalArgumentException("An invalid parameter was supplied.");
		}
		return getProducts(status,null);
	}
	
    /**
     * Applies the same three tests as getAllJVMInfo, but each ProductInfoImpl is built with the
     * registry as well as the product. Name and version are null-checked before comparing, so
     * entries missing either one are skipped by the id test.
     */
    private ProductInfo[] getProducts(String idOrStatus, String version) {
                
        java.util.ArrayList<ProductInfoImpl> infoList = new java.util.ArrayList<ProductInfoImpl>();
                
        List products= _registryHandler.getRegistry().getProducts();
        Iterator productIter = products.iterator();
		while (productIter.hasNext()) {
		    Product product=(Product) productIter.next();
		    
		    // A failing product is logged and skipped
		    try {
		        String ProductName=product.getId();
		        String ProductVersion=product.getVersion();
		        String ProductStatus= (product.getStatus() !=null)?product.getStatus().value():null;
		        if (ProductStatus != null && ProductStatus.equals(idOrStatus)) {
		                   infoList.add(new ProductInfoImpl(product,_registryHandler.getRegistry()));       
		                } 
		        
		        if(ProductName != null && ProductName.equals(idOrStatus) &&
		           ProductVersion != null && ProductVersion.equals(version)) {
		            infoList.add(new ProductInfoImpl(product,_registryHandler.getRegistry()));
		        }
		        
		        if (idOrStatus == null && version == null) {
		            infoList.add(new ProductInfoImpl(product,_registryHandler.getRegistry()));
		        }
            } catch(Exception e) {
                // The exception is logged through LogFactory and the loop continues, so one bad
                // product leaves the others in the result.
                LogFactory.getLog(RegistryInfoImpl.class).error(e, e);
            }
		}
		
		ProductInfo [] productInfos = new ProductInfo[infoList.size()];
	    return infoList.toArray(productInfos);

	}
	
    /**
     * Mirrors getProducts for aliases, building each ProductAliasInfoImpl with the alias and the
     * registry.
     */
    private ProductAliasInfo[] getProductAlias(String idOrStatus, String version){

    	List infoList = new ArrayList();
                
        List aliases= _registryHandler.getRegistry().getProductAliases();

        for (Iterator i = aliases.iterator(); i.hasNext();) {
            ProductAlias alias = (ProductAlias) i.next();
            
        	// A failing alias is logged and skipped
		    try {
		    	String productAliaseName=alias.getId();
		    	String productAliaseVersion=alias.getVersion();
		    	String productAliaseStatus= (alias.getStatus() !=null)?alias.getStatus().value():null;
		    	if(productAliaseStatus!=null && productAliaseStatus.equals(idOrStatus)) {
		    		infoList.add(new ProductAliasInfoImpl(alias,_registryHandler.getRegistry()));
		    	}
		    	if(productAliaseName!=null && productAliaseName.equals(idOrStatus) &&
		    			productAliaseVersion!=null && productAliaseVersion.equals(version)){
		    		infoList.add(new ProductAliasInfoImpl(alias,_registryHandler.getRegistry()));
		    	}
		    	if(idOrStatus==null && version==null){
		    		infoList.add(new ProductAliasInfoImpl(alias,_registryHandler.getRegistry()));
		    	}
			} catch(Exception e) {
                // A failing alias is dropped from the result after logging, and the remaining
                // aliases are still examined.
                LogFactory.getLog(RegistryInfoImpl.class).error(e, e);
            }
	    }
	    
	    ProductAliasInfo productAliasInfos[] = new ProductAliasInfo[infoList.size()];
	    // The cast is needed because infoList is a raw List, whose toArray is typed to return
	    // Object[].
	    return (ProductAliasInfo[])infoList.toArray(productAliasInfos);

	}
    

}
