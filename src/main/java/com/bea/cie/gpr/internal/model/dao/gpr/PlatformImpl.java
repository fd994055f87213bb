/*
 * Wraps a platform element with an id attribute and a list of archive children wrapped as
 * ArchiveImpl. Equality and hashing use only the id. overlay does not merge: it copies the new
 * platform's id and archive list over this one's.
 */
package com.bea.cie.gpr.internal.model.dao.gpr;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.internal.model.dao.IOverlayable;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.gpr.Platform;

import java.util.List;

public class PlatformImpl extends AbstractDataHandlerWrapper implements IOverlayable, Platform {



  /**
   * Creates a new PlatformImpl object.
   */
  public PlatformImpl(IDataHandler data) {
    super(data);
  }

  public String getId() {
    return (String) getDataHandler().getAttributeValue("id");
  }

  public void setId(String id) {
    getDataHandler().setAttributeValue("id", id);
  }

  public List getArchives() {
    return DataHandlerHelper.getWrapperList(getDataHandler(), "archive",
        ArchiveImpl.class);
  }

  public void setArchives(List archives) {
    DataHandlerHelper.setWrapperList(getDataHandler(), "archive", archives);
  }

  public String toString() {
    return getDataHandler()==null ? "" : getDataHandler().toString();
  }

  public boolean equals( Object obj) {
    if( this == obj)
        return true;

    else if ( obj != null && this.getClass() == obj.getClass())
        return this.equals((PlatformImpl)obj);
    
    return false;
  }

  /**
   * Compares ids with null handled; that must not be null, because its getId is called directly.
   */
  public boolean equals(PlatformImpl that) {
    String id1 = this.getId();
    String id2 = that.getId();

    if (id1 != null ? !id1.equals(id2) : id2 != null) return false;
    
    return true;
  }

  public int hashCode() {
    String id = this.getId();
    return (id != null ? id.hashCode() : 0 );
  }

  public void overlay(Object newObject) throws RegistryException{
    if(newObject == null)
      return;

    else if(newObject instanceof PlatformImpl) {
      PlatformImpl newPlatform = (PlatformImpl)newObject;

      // Both values are replaced outright, so archives present only on this platform are gone
      // after the overlay.
      this.setId(newPlatform.getId());

      this.setArchives(newPlatform.getArchives());
    }
    else throw new RegistryException("Overlay object was not of type " + this.getClass()); 
  }

  /**
   * Works like equals but also accepts other when this object's class is a subclass of other's
   * class, then compares ids.
   */
  public boolean assignableAndEquals(Object other){
    if (this == other)
      return true;
    else if(other == null || !other.getClass().isAssignableFrom(this.getClass()))
      return false;

    return this.equals((PlatformImpl)other);      
  }
}
