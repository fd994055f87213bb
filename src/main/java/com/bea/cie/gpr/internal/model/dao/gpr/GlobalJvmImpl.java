/*
 * Presents an IDataHandler node as a GlobalJvm. The id, company, version, description and type
 * properties map to attributes, and arch children become a list of ArchImpl wrappers. All state
 * lives in the data handler. Equality and hashing use id, version and company together. overlay
 * copies another JVM's scalar values onto this one and merges the arch lists through
 * OverlayHelper.
 */
package com.bea.cie.gpr.internal.model.dao.gpr;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.internal.model.dao.IOverlayable;
import com.bea.cie.gpr.internal.model.dao.OverlayHelper;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.gpr.GlobalJvm;
import com.bea.cie.gpr.model.dao.gpr.JvmType;

import java.util.List;

public class GlobalJvmImpl extends AbstractDataHandlerWrapper implements IOverlayable, GlobalJvm
{
	public GlobalJvmImpl(IDataHandler dataHandler)
	{
		super(dataHandler);
	}

	public String getId()
	{
		return (String)(getDataHandler().getAttributeValue("id"));
	}

	public void setId(String id)
	{
		getDataHandler().setAttributeValue("id", id);
	}

	public String getCompany()
	{
		return (String)(getDataHandler().getAttributeValue("company"));
	}

	public void setCompany(String company)
	{
		getDataHandler().setAttributeValue("company", company);
	}

	public String getVersion()
	{
		return (String)(getDataHandler().getAttributeValue("version"));
	}

	public void setVersion(String version)
	{
		getDataHandler().setAttributeValue("version", version);
	}

	public String getDescription()
	{
		return (String)(getDataHandler().getAttributeValue("description"));
	}

	public void setDescription(String desc)
	{
		getDataHandler().setAttributeValue("description", desc);
	}

	public JvmType getType()
	{
		// The stored string is converted back through JvmTypeImpl.getType, while setType writes
		// type.toString(). The two must agree for a type to survive a write followed by a read.
		return JvmTypeImpl.getType((String) getDataHandler().getAttributeValue("type"));
	}

	public void setType(JvmType type)
	{
		getDataHandler().setAttributeValue("type", type.toString());
	}

    public List getArchs()
	{
		return DataHandlerHelper.getWrapperList(getDataHandler(),
                                                "arch",
                                                ArchImpl.class);
	}

	public void setArchs(List value)
	{
		DataHandlerHelper.setWrapperList(getDataHandler(), "arch", value);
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
			return equals((GlobalJvmImpl)obj);
		}
	}

	public boolean equals(GlobalJvmImpl that)
	{
		String thisId = this.getId();
		String thatId  = that.getId();
		// Id, version and company each compare null-safely, with both null counting as equal;
		// description, type and archs are ignored.
		if (thisId != null ? !thisId.equals(thatId) : thatId != null)
		{
			return false;
		}

		String thisVersion = this.getVersion();
		String thatVersion = that.getVersion();
		if (thisVersion != null ? !thisVersion.equals(thatVersion) : thatVersion != null)
		{
			return false;
		}

		String thisCompany = this.getCompany();
		String thatCompany = that.getCompany();
		if (thisCompany != null ? !thisCompany.equals(thatCompany) : thatCompany != null)
		{
			return false;
		}

		return true;
	}

	public int hashCode()
	{
		String id = getId();
		String version = getVersion();
		String company = getCompany();

		// Sums the three hashes, using 0 for null, over the same fields equals checks. For
		// example, id "a" with a null version and a null company gives 97 + 0 + 0 = 97.
		return (id != null ? id.hashCode() : 0) +
			   (version != null ? version.hashCode() : 0) +
			   (company != null ? company.hashCode() : 0);
	}

	public void overlay(Object overlay) throws RegistryException
	{
		if (overlay != null)
		{
			// A null overlay is ignored, and any object that is not a GlobalJvmImpl raises
			// RegistryException.
			if (!(overlay instanceof GlobalJvmImpl))
			{
				throw new RegistryException("Overlay object was not of type " + getClass());
			}

			GlobalJvmImpl jvm = (GlobalJvmImpl)overlay;

			// assign new attributes
			setId(jvm.getId());
			// Scalar values are replaced outright, so a null in the overlay is passed straight to
			// the matching setter.
			setCompany(jvm.getCompany());
			setVersion(jvm.getVersion());
			setDescription(jvm.getDescription());
			setType(jvm.getType());

			// now deal with arch list overlays
			List list = OverlayHelper.overlay(getArchs(),
											  jvm.getArchs(),
											  ArchImpl.class);
			// Unlike the scalars, archs are merged. OverlayHelper.overlay receives the current
			// list, the overlay's list and ArchImpl as the element class, and its result is
			// written back as the arch children.
			setArchs(list);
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
			return equals((GlobalJvmImpl)obj);
		}
	}
}
