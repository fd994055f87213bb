/*
 * Represents a GlobalProductAlias backed by an IDataHandler node. The id and version are
 * attributes, and product-ref children are a list of ProductRefImpl wrappers held in the same data
 * handler. An alias is identified by its id and version together. overlay takes another alias's id
 * and version and merges its product refs into this one's.
 */
package com.bea.cie.gpr.internal.model.dao.gpr;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.internal.model.dao.IOverlayable;
import com.bea.cie.gpr.internal.model.dao.OverlayHelper;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.gpr.GlobalProductAlias;

import java.util.List;

public class GlobalProductAliasImpl extends AbstractDataHandlerWrapper implements IOverlayable, GlobalProductAlias
{
	public GlobalProductAliasImpl(IDataHandler dataHandler)
	{
		super(dataHandler);
	}

	public String getId()
	{
		return (String)(getDataHandler().getAttributeValue("id"));
	}

	public void setId(String value)
	{
		getDataHandler().setAttributeValue("id", value);
	}

	public String getVersion()
	{
		return (String)(getDataHandler().getAttributeValue("version"));
	}

	public void setVersion(String value)
	{
		getDataHandler().setAttributeValue("version", value);
	}

    public List getProductRefs()
	{
		return DataHandlerHelper.getWrapperList(getDataHandler(),
                                                "product-ref",
                                                ProductRefImpl.class);
	}

	public void setProductRefs(List value)
	{
		DataHandlerHelper.setWrapperList(getDataHandler(), "product-ref", value);
	}

	public String toString()
	{
		return (getDataHandler() == null ? "" : getDataHandler().toString());
	}

	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		else if (obj == null || getClass() != obj.getClass())
		{
			return false;
		}
		else
		{
			return equals((GlobalProductAliasImpl)obj);
		}
	}

	public boolean equals(GlobalProductAliasImpl that)
	{
		String thisId = this.getId();
		String thatId  = that.getId();
		// Id and then version compare null-safely, with both null counting as equal; product refs
		// do not affect equality.
		if (thisId != null ? !thisId.equals(thatId) : thatId != null)
		{
			return false;
		}

		String thisVersion= this.getVersion();
		String thatVersion = that.getVersion();
		if (thisVersion != null ? !thisVersion.equals(thatVersion) : thatVersion != null)
		{
			return false;
		}

		return true;
	}

	public int hashCode()
	{
		String id = getId();
		String version = getVersion();

		// Adds the id and version hashes, using 0 for null, so the result stays consistent with
		// equals; for example, id "a" with a null version gives 97.
		return (id != null ? id.hashCode() : 0) +
			   (version != null ? version.hashCode() : 0);
	}

	public void overlay(Object overlay) throws RegistryException
	{
		if (overlay != null)
		{
			// A null overlay does nothing, and any other type raises RegistryException.
			if (!(overlay instanceof GlobalProductAliasImpl))
			{
				throw new RegistryException("Overlay object was not of type " + getClass());
			}

			GlobalProductAliasImpl alias = (GlobalProductAliasImpl)overlay;

			// assign new attributes
			setId(alias.getId());
			setVersion(alias.getVersion());

			// merge ref list
			List mergedList = OverlayHelper.overlay(getProductRefs(),
													alias.getProductRefs(),
													ProductRefImpl.class);
			// OverlayHelper.overlay combines this alias's refs with the overlay's refs, typed as
			// ProductRefImpl, and the result replaces the product-ref children.
			setProductRefs(mergedList);
		}
	}

	public boolean assignableAndEquals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		else if (obj == null || !(obj.getClass().isAssignableFrom(getClass())))
		{
			return false;
		}
		else
		{
			return equals((GlobalProductAliasImpl)obj);
		}
	}
}
