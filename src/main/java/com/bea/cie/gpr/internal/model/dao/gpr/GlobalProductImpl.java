/*
 * Maps an IDataHandler node onto a GlobalProduct. The id, symbol, release and directory-type
 * values are attributes, while the upgrades, jvm-ref and component children are exposed as wrapper
 * lists whose element class comes from getWrapperClass. The wrapper keeps no state outside the
 * data handler. Products are identified by id and release. overlay copies another product's scalar
 * values and its upgrade and JVM lists, and merges its components, each of which is a
 * GlobalComponentImpl and is itself overlayable.
 */
package com.bea.cie.gpr.internal.model.dao.gpr;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.internal.model.dao.IOverlayable;
import com.bea.cie.gpr.internal.model.dao.OverlayHelper;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.gpr.DirectoryType;
import com.bea.cie.gpr.model.dao.gpr.GlobalProduct;

import java.util.List;

public class GlobalProductImpl extends AbstractDataHandlerWrapper implements IOverlayable, GlobalProduct
{
	public GlobalProductImpl(IDataHandler dataHandler)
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

	public String getSymbol()
	{
		return (String)(getDataHandler().getAttributeValue("symbol"));
	}

	public void setSymbol(String value)
	{
		getDataHandler().setAttributeValue("symbol", value);
	}

	public String getRelease()
	{
		return (String)(getDataHandler().getAttributeValue("release"));
	}

	public void setRelease(String value)
	{
		getDataHandler().setAttributeValue("release", value);
	}

	public DirectoryType getDirectoryType() {
		String dir =
			(String) getDataHandler().getAttributeValue("directory-type");
		// An absent attribute yields DirectoryTypeImpl.DEFAULT instead of null, and a present one
		// is resolved by DirectoryTypeImpl.getType.
		if (dir != null)
		{
			return DirectoryTypeImpl.getType(dir);
		}
		return DirectoryTypeImpl.DEFAULT;
	}

	public void setDirectoryType(DirectoryType directoryType) {
		// Stores the toString form, which getDirectoryType later passes back to
		// DirectoryTypeImpl.getType.
		getDataHandler().setAttributeValue("directory-type", directoryType.toString());
	}

	public List getUpgrades()
	{
		// The element class is looked up by tag, so this getter, getJvmRefs and getComponents all
		// depend on the table in getWrapperClass.
		return DataHandlerHelper.getWrapperList(getDataHandler(),
                                                "upgrades",
                                                getWrapperClass("upgrades"));
	}

	public void setUpgrades(List value)
	{
		DataHandlerHelper.setWrapperList(getDataHandler(), "upgrades", value);
	}

	public List getJvmRefs()
	{
		return DataHandlerHelper.getWrapperList(getDataHandler(),
                                                "jvm-ref",
                                                getWrapperClass("jvm-ref"));
	}

	public void setJvmRefs(List value)
	{
		DataHandlerHelper.setWrapperList(getDataHandler(), "jvm-ref", value);
	}

	public List getComponents()
	{
		return DataHandlerHelper.getWrapperList(getDataHandler(),
                                                "component",
                                                getWrapperClass("component"));
	}

	public void setComponents(List value)
	{
		DataHandlerHelper.setWrapperList(getDataHandler(), "component", value);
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
			return equals((GlobalProductImpl)obj);
		}
	}

	public boolean equals(GlobalProductImpl that)
	{
		String thisId = this.getId();
		String thatId  = that.getId();
		// Id and release compare null-safely; symbol, directory type and the child lists are
		// ignored.
		if (thisId != null ? !thisId.equals(thatId) : thatId != null)
		{
			return false;
		}

		String thisRelease = this.getRelease();
		String thatRelease = that.getRelease();
		if (thisRelease != null ? !thisRelease.equals(thatRelease) : thatRelease != null)
		{
			return false;
		}

		return true;
	}

	public int hashCode()
	{
		String id = getId();
		String release = getRelease();

		// Adds the id and release hashes, using 0 for null, to match equals; for example, id "a"
		// with a null release gives 97.
		return (id != null ? id.hashCode() : 0) +
			   (release != null ? release.hashCode() : 0);
	}

	/**
	 * Acts as the tag-to-class table for the three list getters. Any tag outside it, including
	 * null, maps to null.
	 */
	public Class getWrapperClass(String tag) {
		if ("component".equals(tag)) {
			return GlobalComponentImpl.class;
		} else if ("upgrades".equals(tag)) {
			return UpgradesImpl.class;
		} else if ("jvm-ref".equals(tag)) {
			return JvmRefImpl.class;
		} else {
			return null;
		}
	}

    public void overlay(Object overlay) throws RegistryException
	{
		if (overlay != null)
		{
			// A null overlay leaves the product unchanged, and any other type raises
			// RegistryException.
			if (!(overlay instanceof GlobalProductImpl))
			{
				throw new RegistryException("Overlay object was not of type " + getClass());
			}

			GlobalProductImpl prod = (GlobalProductImpl)overlay;
			setId(prod.getId());
			setRelease(prod.getRelease());
			setSymbol(prod.getSymbol());
			// Upgrades and jvm refs are replaced wholesale with the overlay's lists.
			// Directory-type is not copied, so the product keeps its own value.
			setUpgrades(prod.getUpgrades());
			setJvmRefs(prod.getJvmRefs());
			// Components are merged instead. OverlayHelper.overlay gets both lists with
			// GlobalComponentImpl as the element class, and its result replaces the component
			// children.
			List list = OverlayHelper.overlay(getComponents(),
											  prod.getComponents(),
                                              GlobalComponentImpl.class);
			setComponents(list);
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
			return equals((GlobalProductImpl)obj);
		}
	}

}
