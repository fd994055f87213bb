package com.bea.cie.gpr.internal.model.dao.mdp;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.mdp.PatchProductGroup;

import java.util.List;

/**
 * A DataHandler wrapper used to get and manipulate the PatchProductGroup
 * instance data.
 */
public class PatchProductGroupImpl extends AbstractDataHandlerWrapper implements
		PatchProductGroup {

	public static final String PATCH  = "patch";
	public static final String ID = "id";
	public static final String RELEASE  = "release";

	/**
	 * Creates an implementation of PatchProductGroup using a IDataHandler.
	 * <p>
	 * 
	 * @param dataHandler The IDataHandler used as a delegate for this impl. the
	 *            handler is created by the ModulePatchListFactory.
	 */
	public PatchProductGroupImpl(IDataHandler dataHandler) {
		super(dataHandler);
	}

	public String getProductId() {
		return (String) this.getDataHandler().getAttributeValue(
				PatchProductGroupImpl.ID);
	}

	public void setProductId(String prodId) {
		this.getDataHandler().setAttributeValue(PatchProductGroupImpl.ID,
				prodId);
	}

	public String getProductRelease() {
		return (String) this.getDataHandler().getAttributeValue(
				PatchProductGroupImpl.RELEASE);
	}

	public void setProductRelease(String prodRel) {
		this.getDataHandler().setAttributeValue(PatchProductGroupImpl.RELEASE,
				prodRel);
	}

	public List getPatchEntries() {
		return DataHandlerHelper.getWrapperList(this.getDataHandler(),
				PatchProductGroupImpl.PATCH, PatchEntryImpl.class);
	}

	public void setPatchEntries(List patchEntries) {
		DataHandlerHelper.setWrapperList(this.getDataHandler(),
				PatchProductGroupImpl.PATCH, patchEntries);
	}

}
