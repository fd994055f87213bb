/*
 * Exposes one feature reference of a product through the FeatureRefInfo interface. Id, version and
 * flags are read straight from the wrapped FeatureRef. getFeature resolves the full Feature by
 * asking the registry's feature catalog for features matching that id and version, within a list
 * holding only the stored product.
 */
package com.bea.cie.gpr.internal.registry.api;

import com.bea.cie.gpr.api.Feature;
import com.bea.cie.gpr.api.FeatureRefInfo;
import com.bea.cie.gpr.feature.FeatureCatalog;
import com.bea.cie.gpr.feature.FeatureCatalogFactory;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.gpr.FeatureRef;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.Registry;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes feature information from registry.
 */
public class FeatureRefInfoImpl implements FeatureRefInfo
{
  /**
   * Class constructor accepting a Product instance.
   */
  FeatureRefInfoImpl( Registry registry, FeatureRef FeatureRef, Product product )
  {
    _registry = registry;
    _FeatureRef = FeatureRef;
    _product = product;
  }

  public String getId()
  {
    return _FeatureRef.getFeature();
  }

  public String getVersion()
  {
    return _FeatureRef.getFeatureVersion();
  }

  public boolean isOptional()
  {
    return _FeatureRef.isOptional();
  }

  public boolean isInstalled()
  {
    return _FeatureRef.isInstalled();
  }

  public Feature getFeature()
  {
    List products = new ArrayList();
    Feature feature = null;
    // A null product is rejected with IllegalArgumentException before any catalog lookup.
    if( _product != null )
    {
      products.add( _product );
      try
      {
        FeatureCatalog fc = FeatureCatalogFactory.getFactory()
            .getFeatureCatalog( _registry );
        List features = fc.getProductFeatures( _FeatureRef.getFeature(),
            _FeatureRef.getFeatureVersion(), products );
        // Exactly one match is required: zero matches return null, and two or more raise
        // RegistryException. The catch below prints that exception and leaves feature null, so the
        // method returns null in that case too.
        if( features == null || features.size() == 0 )
          return null;
        if( features.size() != 1 )
        {
          throw new RegistryException(
              "product can not have multiple product features for same feature id and version" );
        }
        feature = (Feature) features.get( 0 );
      }
      catch( RegistryException e )
      {
        e.printStackTrace();
      }
    }
    else
    {
      throw new IllegalArgumentException( "Product can not be null" );
    }
    return feature;
  }

  private FeatureRef _FeatureRef;
  private Registry _registry;
  private Product _product;
}
