package com.bea.cie.gpr.internal.model.dao.mdp;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.mdp.PatchModuleGroup;

import java.util.List;

/**
 * A DataHandler wrapper used to get and manipulate the PatchModuleGroup
 * instance data.
 */
public class PatchModuleGroupImpl extends AbstractDataHandlerWrapper implements
		PatchModuleGroup {

	public static final String PRODUCT	= "product";
	public static final String FILE_NAME = "file-name";

	/**
	 * Creates an implementation of PatchModuleGroup using a IDataHandler.
	 * <p>
	 * 
	 * @param dataHandler The IDataHandler used as a delegate for this impl. the
	 *            handler is created by the ModulePatchListFactory.
	 */
	public PatchModuleGroupImpl(IDataHandler dataHandler) {
		super(dataHandler);
	}

	public String getModuleFileName() {
		return (String) this.getDataHandler().getAttributeValue(
				PatchModuleGroupImpl.FILE_NAME);
	}

	public void setModuleFileName(String modFileName) {
		this.getDataHandler().setAttributeValue(PatchModuleGroupImpl.FILE_NAME,
				modFileName);
	}

	public List getPatchProductGroups() {
		return DataHandlerHelper.getWrapperList(this.getDataHandler(),
				PatchModuleGroupImpl.PRODUCT, PatchProductGroupImpl.class);
	}

	public void setPatchProductGroups(List prodGroups) {
		DataHandlerHelper.setWrapperList(this.getDataHandler(),
				PatchModuleGroupImpl.PRODUCT, prodGroups);
	}

}
