/*
 * Wraps an IDataHandler as a product reference, mapping product, release and included to named
 * attributes. Identity rests on product and release alone, and assignableAndEquals adds a class
 * check before delegating to equals.
 */
package com.bea.cie.gpr.internal.model.dao.gpr;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.internal.model.dao.IOverlayable;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.gpr.ProductRef;

public class ProductRefImpl extends AbstractDataHandlerWrapper implements ProductRef, IOverlayable {



  /**
   * Creates a new ProductRefImpl object.
   */
  public ProductRefImpl(IDataHandler data) {
    super(data);
  }

  public String getProduct() {
    return (String) getDataHandler().getAttributeValue("product");
  }

  public void setProduct(String product) {
    getDataHandler().setAttributeValue("product", product);
  }

  public String getRelease() {
    return (String) getDataHandler().getAttributeValue("release");
  }

  public void setRelease(String release) {
    getDataHandler().setAttributeValue("release", release);
  }

  public boolean isIncluded() {
    // Unlike the default and release-regex flags, an absent included attribute falls back to true,
    // so a reference counts as included unless the attribute says otherwise.
    return DataHandlerHelper.getBooleanValue(getDataHandler().getAttributeValue(INCLUDED), true);
  }

  public void setIncluded(boolean included) {
    getDataHandler().setAttributeValue(INCLUDED, new Boolean(included));
  }

  public String toString() {
    return getDataHandler()==null ? "" : getDataHandler().toString();
  }

  public boolean equals( Object obj) {
    boolean retVal = false;

    if( this == obj)
      return true;

    if ( obj != null && this.getClass() == obj.getClass()) {
      ProductRefImpl that = (ProductRefImpl)obj;

      String product1 = this.getProduct();
      String product2 = that.getProduct();

      // Null-safe: two null products match, but a null against a value does not.
      if (product1 != null ? !product1.equals(product2) : product2 != null) return false;

      String release1 = this.getRelease();
      String release2 = that.getRelease();

      if (release1 != null ? !release1.equals(release2) : release2 != null) return false;

      return true;
    }

    return retVal;
  }

  public int hashCode() {
    String product = this.getProduct();
    String release = this.getRelease();

    return (product != null ? product.hashCode() : 0 ) + (release != null ? release.hashCode() : 0);
  }

  public void overlay(Object newObject) throws RegistryException{
  }

  public boolean assignableAndEquals(Object other){
    if (this == other)
      return true;
    else if(other == null || !other.getClass().isAssignableFrom(this.getClass()))
      return false;

    return this.equals(other);
  }

  /**
   * Attribute name used by both isIncluded and setIncluded; it is a package-visible instance
   * field.
   */
  String INCLUDED = "included";
}
