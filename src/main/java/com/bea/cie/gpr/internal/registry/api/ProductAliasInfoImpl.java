/*
 * Wraps one ProductAlias and its Registry as a ProductAliasInfo. Basic fields and install details
 * come from the alias, and install details are null when the alias has no install info. The
 * products behind the alias come from DelegateRegistryHelper's product map and are filtered by
 * getProducts, which all three getProductInfo overloads share. The install directory also locates
 * a properties file: getProductProperties loads it, and getNodeManagerListenPort reads one key
 * from it.
 */
package com.bea.cie.gpr.internal.registry.api;

import com.bea.cie.gpr.api.ProductAliasInfo;
import com.bea.cie.gpr.api.ProductInfo;
import com.bea.cie.gpr.internal.model.dao.reg.DelegateRegistryHelper;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.ProductAlias;
import com.bea.cie.gpr.model.dao.reg.Registry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Exposes alias information from registry.
 */
public class ProductAliasInfoImpl implements ProductAliasInfo
{
  /**
   * Class constructor accepting a ProductAlias instance.
   */
  ProductAliasInfoImpl(ProductAlias alias,Registry registry )
  {
    _productAlias = alias;
    _registry = registry;
  }

  public String getName()
  {
    return _productAlias.getId();
  }

  public String getVersion()
  {
    return _productAlias.getVersion();
  }

  public String getVersion(boolean bCompliantVersion)
  {
    if ( bCompliantVersion ){

      // The compliant form appends ".0", so "10.3" gives "10.3.0"; a null version stays null.
      return ( _productAlias.getVersion() != null ) ?
          new StringBuffer().append( _productAlias.getVersion() ).append( ".0" ).toString() : null;
    }

    return this.getVersion();
  }

  public String getStatus()
  {
    return (_productAlias.getStatus() != null)? _productAlias.getStatus().value() : null;
  }

  public String getStartMenu()
  {
    // Each install detail is null when the alias carries no install info.
    return (_productAlias.getInstallInfo() != null)?_productAlias.getInstallInfo().getStartMenu():null;
  }

  public String getProgramGroup()
  {
    return (_productAlias.getInstallInfo() != null)?_productAlias.getInstallInfo().getProgramGroup():null;
  }

  public String getProductDir()
  {
    return (_productAlias.getInstallInfo() != null)?_productAlias.getInstallInfo().getInstallDir():null;
  }

  public Calendar getInstallDate()
  {
    return (_productAlias.getInstallInfo() != null)?_productAlias.getInstallInfo().getInstallDate():null;
  }

  public ProductInfo getProductInfo( String productName, String productVersion )
      throws IllegalArgumentException
  {
    // Null or empty arguments are rejected before any search.
    if( productName == null || "".equals( productName ) )
      throw new IllegalArgumentException(
          "An invalid parameter was supplied." );

    if( productVersion == null || "".equals( productVersion ) )
      throw new IllegalArgumentException(
          "An invalid parameter was supplied." );

    ProductInfo pinfo[] = getProducts( productName, productVersion );

    // Returns the first match in the map's value iteration order, or null when nothing matches.
    return ( pinfo != null && pinfo.length > 0 ) ? pinfo[0] : null;
  }

  public ProductInfo[] getProductInfo()
  {
    // Passing null for both arguments selects every product in the map.
    return getProducts( null, null );
  }

  public ProductInfo[] getProductInfo( String status )
      throws IllegalArgumentException
  {
    if( status == null || "".equals( status ) )
      throw new IllegalArgumentException(
          "An invalid parameter was supplied." );

    // With a null version the name test in getProducts can never pass, because it needs a non-null
    // product version equal to null, so only status matches are returned.
    return getProducts( status, null );
  }


  /**
   * get the listen port as expected by NodeManager
   *
   */
  public String getNodeManagerListenPort()
  {
    Properties p = null;
    try
    {
      // A missing file is caught here, so the method returns null instead of throwing.
      p = getProductProperties();
    }
    catch ( FileNotFoundException e )
    {
    }

    // Null when no file was found or the file has no NODEMGR_PORT key.
    return p != null ? p.getProperty( "NODEMGR_PORT" ) : null;
  }

  /**
   * get the contents of the product properties as expected by NodeManager
   *
   */
  public Properties getProductProperties() throws FileNotFoundException
  {
    // The file under common/lib is tried first, with .product.properties in the install directory
    // as the fallback; if getProductDir is null, File(null, child) resolves the child alone
    // against the working directory.
    File f = new File( getProductDir() , PLATFORM_PROPERTIES );

    if ( ! f.exists() )
      f = new File( getProductDir() , PRODUCT_PROPERTIES );

    if ( f.exists() )
    {
      InputStream is = null;
      try
      {
        is = new FileInputStream( f );

        Properties p = new Properties();

        try
        {
          // An IOException while loading is swallowed, so the returned Properties may be empty or
          // only partly filled.
          p.load( is );
        }
        catch ( IOException ioe ) {}

        return p;
      }
      finally
      {
        try
        {
          // The stream is closed whether or not loading succeeded; errors on close are ignored.
          if ( is != null ) is.close();
        }
        catch ( IOException ioe ) {}
      }
    }
    else
    {
      // At this point f holds the fallback path, so the message names .product.properties rather
      // than the platform file.
      throw new FileNotFoundException( "Unable to locate product properties: "+f );
    }
  }

  private ProductInfo[] getProducts( String idOrStatus, String version )
  {
    final ArrayList /* ProductInfo */ productInfos = new ArrayList /* ProductInfo */();

    DelegateRegistryHelper helper = DelegateRegistryHelper.getHelperInternal();
    Map /* <ProductId, Product> */map =helper.getProductMap(_registry,_productAlias);
    // A null map leaves the list empty, so the result is an empty array, not null.
    if(map != null && map.values() != null)
    {
        Iterator it = map.values().iterator();
        while(it.hasNext()){
            Product product = (Product)it.next();
            final String productName = product.getId();
            final String productVersion = product.getVersion();
            final String productStatus = (product.getStatus() != null)?product.getStatus().value() : null;
            // idOrStatus is first compared with the product status, then with its id together with
            // the version; when both arguments are null, every product is taken.
            if( productStatus != null && productStatus.equals( idOrStatus ) ){
              productInfos.add( new ProductInfoImpl( product ,_registry));
            }
            if( productName != null && productName.equals( idOrStatus ) &&
                productVersion != null && productVersion.equals( version )  ){
              productInfos.add( new ProductInfoImpl( product ,_registry));
            }
            if( idOrStatus == null && version == null ){
              productInfos.add( new ProductInfoImpl( product ,_registry));
            }

        }
    }

    return (ProductInfo[])productInfos.toArray(new ProductInfo[productInfos.size()]);
  }

  /**
   * Both paths are relative to the install directory returned by getProductDir.
   */
  private static final String PRODUCT_PROPERTIES  = ".product.properties";
  private static final String PLATFORM_PROPERTIES = "common/lib/platform.properties";

  private ProductAlias _productAlias;
  private Registry _registry;
}
