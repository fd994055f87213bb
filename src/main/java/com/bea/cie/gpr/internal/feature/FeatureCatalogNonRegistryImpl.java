/*
 * Builds the feature catalog from feature .xml files under each module directory named in the
 * com.bea.cie.lconfig.module.dirs system property, not from the registry. The constructor creates
 * empty catalogs, loads incompatibilities from any negdeps.xml files, then calls populateCatalogs.
 * That method files every feature under one stub product and one stub component, taking the name
 * and version from each file name. getInstalledFeature caches InstalledFeature objects by
 * descriptor in _instFeatures, and when validating, errors are collected and thrown together at
 * the end.
 */
package com.bea.cie.gpr.internal.feature;

import com.bea.cie.gpr.internal.model.dao.reg.ComponentStub;
import com.bea.cie.gpr.internal.model.dao.reg.ProductStub;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.reg.Component;
import com.bea.cie.gpr.model.dao.reg.Product;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implementation of FeatureCatalog interface for non-registry usage.
 * Rather than using the .xml files in the registry, this implementation
 * inspects the feature .xml files in the "features" directory of each
 * module directory listed in the com.bea.cie.lconfig.module.dirs property.
 */
public class FeatureCatalogNonRegistryImpl extends FeatureCatalogImpl {

  // arbitrary names for use with non-registry products/components
  public static final String PROD_NAME = "Dev Product";
  public static final String PROD_SYMBOL = "devProd";
  public static final String PROD_RELEASE = "1.0.0.0";
  public static final String COMP_NAME = "Dev Component";
  public static final String COMP_SYMBOL = "DevComp";
  
  // relative path of features directory within component directory
  public static final String FEATURE_DIR_NAME = "features";
  
  /**
   * Constructor.
   * @param validating
   * @throws RegistryException 
   */
  FeatureCatalogNonRegistryImpl(boolean validating) throws RegistryException {
    super(validating);
    _idVerCat = new IdVersionCatalog();
    _prodCompCat = new ProdCompCatalog();
    // Only module directories that actually contain a negdeps.xml file contribute incompatibility
    // data.
    _incCat = IncompatibilityCatalog.getCatalogFromFiles(getModuleDirFiles());
    _instFeatures = new HashMap();
    _optNotInstFeatures = new HashMap();
    // Must come last, since populating writes into the catalogs and caches created above.
    populateCatalogs();
  }
  
  /* (non-Javadoc)
   * @see com.bea.cie.gpr.internal.feature.FeatureCatalogImpl#populateCatalogs()
   */
  protected void populateCatalogs()
  	throws RegistryException
  	{
  	 List exList = new ArrayList();
  
  	 Product prod = new ProductStub(PROD_NAME);
  	 if(_log.isDebugEnabled()) _log.debug("Processing product " + prod.getId() + ":" + prod.getVersion());
  	 // Every feature is attached to this single stub product and its single stub component entry.
  	 ProdCompEntry prodCompEntry = _prodCompCat.getProdCompEntry(prod);
  	 Component comp = new ComponentStub(COMP_NAME);
  	 if(_log.isDebugEnabled()) _log.debug("Processing component " + comp.getId());
  	 CompEntry compEntry = prodCompEntry.getCompEntry(comp);
  
  	 String[] moduleDirs = getModuleDirs();
  	 for (int m = 0; m < moduleDirs.length; m++)
  	 {
  	 	File featureDir = new File(moduleDirs[m], FEATURE_DIR_NAME);
  	  // listFiles returns null when the features directory is missing or cannot be read. The
  	  // filter accepts only .xml files directly in that directory whose names have an underscore
  	  // after the first character.
  	  File[] files = featureDir.listFiles(new XMLFilenameFilter(featureDir));
  	  // module directory without a features directory
  	  if (files == null)
  	  	continue;
  		for (int i = 0; i < files.length; i++)
  		{
     		File file = files[i];
     		String featureName = getFeatureName(file);
     		String featureVersion = getFeatureVersion(file);
    
     		IdVersionEntry fi = _idVerCat.getIdVersionEntry(featureName);
     		VersionEntry vi = fi.getVersionEntry(featureVersion);
     		ProductFeatureImpl pf = vi.getProductFeature(prod);

     		// A null result means this name and version has no feature for the stub product yet.
     		// Otherwise the existing feature is only re-added to the component entry.
     		if(pf == null)
     		{
        		InstalledFeature instf = null;

        		try
        		{
          		 instf = getInstalledFeature(file, featureName, featureVersion);
        		}
        		catch(RegistryException ex)
        		{
          		 // When not validating, the first failure aborts population. When validating, the
          		 // error is recorded and the file is skipped so the remaining files are still
          		 // processed.
          		 if(!_validating)
            		throw ex;  // Re-throw exception when not validating.
          		 else {
                exList.add(ex); // Remember exception when validating.
                continue;
              }
        		}
        
        		// instf is null only when the descriptor is absent and validation is off, so such
        		// a file is silently left out.
        		if(instf != null)
        		{                                                  
          		 pf = new ProductFeatureImpl(this, prod, comp, null, instf);
          		 vi.addProductFeature(pf);
          		 compEntry.addProductFeature(pf);
        		}
     		}
     		else
     		{
        		if(_log.isInfoEnabled()) _log.info("Product feature in already in the catalog... Updating...");
 
        		compEntry.addProductFeature(pf);
     		}                                              
       }
     }
  
     int numExs = exList.size();
     // With one error it is rethrown as is. With several, their messages are merged into one
     // exception.
     switch(numExs)
     {
      case 0:
        // Successful method termination.
        return;
      case 1:
        // Only one "genuine" exception thrown during
        // feature catalog population, so we throw
        // the first in the list rather than a
        // synthetic wrapper exception.
         throw (RegistryException)exList.get(0);
      default:
        {
          // For example, two failures give "Encountered 2 errors while populating feature
          // catalog:" followed by lines "1 - <first message>" and "2 - <second message>".
          StringBuffer sb = new StringBuffer("Encountered ");
          sb.append(numExs).append(" errors while populating feature catalog:");
          for(int i = 0; i < numExs; i ++)
          {
            Exception ex = (Exception) exList.get(i);
            sb.append("\n").append(i+1).append(" - ");
            sb.append(ex.getMessage() != null ? ex.getMessage() : ex.toString());
          }
          throw new RegistryException(sb.toString());
        }
     }
    }
  
  /* (non-Javadoc)
   * @see com.bea.cie.gpr.internal.feature.FeatureCatalogImpl#getInstalledFeature(java.io.File, java.lang.String, java.lang.String)
   */
  InstalledFeature getInstalledFeature(File featureFile, String featureName,   String featureVersion)
    throws RegistryException
 	  {
  	   InstalledFeature.FdefXMLDescr xmlDescr = getFeatureDescriptionXML(featureFile);
  	   if(xmlDescr.isPresent())
  	   {
    	 	// A descriptor already seen returns the cached instance, so repeated files share one
    	 	// InstalledFeature.
    	 	InstalledFeature instf = (InstalledFeature) _instFeatures.get(xmlDescr);
    	 	if(instf != null) 
    	 		_log.debug("Feature def is already in cache.");
    	 	else
    	 	{
    	 		instf = new InstalledFeature(featureName, featureVersion, xmlDescr, true, isValidating());
    	 		_instFeatures.put(xmlDescr, instf);
    	 	}
    	 	return instf;
  	   }
  	   else
  	   {
      	String msg = "Unable to locate feature corresponding to feature " + featureName + " " + featureVersion;
      	_log.error(msg);
      
      	// Validating turns a missing descriptor into an error. Otherwise null tells
      	// populateCatalogs to skip the file.
      	if(isValidating())
        	throw new RegistryException(msg);
      	else
        	return null;
  	  }
 	  }
  
  private String[] getModuleDirs() 
  {
      String dirStr = System.getProperty("com.bea.cie.lconfig.module.dirs");
      // Directories are separated by semicolons, and the property must be set or split is called
      // on null.
      return dirStr.split(";");
  }

  private File[] getModuleDirFiles() 
  {
      String dirStr = System.getProperty("com.bea.cie.lconfig.module.dirs");
      String[] dirs = dirStr.split(";");
      List dirFileList = new ArrayList();
      for (int i = 0; i < dirs.length; i++) 
      {
      	File file = new File(dirs[i], "negdeps.xml");
      	if(file.isFile())
      		dirFileList.add(file);
      }
      return (File[]) dirFileList.toArray(new File[dirFileList.size()]);
  }
  
	private String getFeatureName(File file)
	{
	   String name = file.getName();
	   // For "foo_1.0.xml" this yields "foo". The filter guarantees an underscore at index 1 or
	   // later, so the name part is never empty.
	   return name.substring(0, name.indexOf('_'));
	}
	
	private String getFeatureVersion(File file)
	{
	   String name = file.getName();
	   int start = name.indexOf("_");
	   // Takes the text after the first underscore minus the last four characters, which are
	   // ".xml": "foo_1.0.xml" yields "1.0".
	   return name.substring(start+1, name.length()-4);
	}
	
	static InstalledFeature.FdefXMLDescr getFeatureDescriptionXML(File featureFile)
	{
	  // extract the component directory from the feature file location
	  File instDir = featureFile.getParentFile().getParentFile().getParentFile();
	  // component is always common
	  boolean isCommon = true;
	  // Three levels up from the feature file is the directory that contains the module directory,
	  // because the file sits in <module>/features.
	  InstalledFeature.FdefXMLDescr fdDescr = new InstalledFeature.FdefXMLDescr(instDir, isCommon, featureFile);
	  if(_log.isDebugEnabled()) _log.debug("Generated " + fdDescr);    
	  return fdDescr;
	}
  
	private class XMLFilenameFilter implements FilenameFilter
	{
	  File _cwd;
	  XMLFilenameFilter(File cwd) {
	  	_cwd = cwd;
	  }
	  
	  public boolean accept(File dir, String name) {
      // Comparing against the listed directory keeps the filter to that one features directory.
      return dir.equals(_cwd) &&
        name.endsWith(".xml") &&
        name.indexOf('_') > 0;
    }
	}

  
}
