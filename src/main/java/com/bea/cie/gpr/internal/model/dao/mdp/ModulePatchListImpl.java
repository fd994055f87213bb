package com.bea.cie.gpr.internal.model.dao.mdp;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.mdp.ModulePatchList;

import java.util.List;

/**
 * A DataHandler wrapper used to get and manipulate the ModulePatchList
 * instance data.
 */
public class ModulePatchListImpl extends AbstractDataHandlerWrapper implements
		ModulePatchList {

	public static final String MODULE = "module";

	/**
	 * Creates an implementation of ModulePatchList using a IDataHandler.
	 * <p>
	 * 
	 * @param dataHandler The IDataHandler used as a delegate for this impl. the
	 *            handler is created by the ModulePatchListFactory.
	 */
	public ModulePatchListImpl(IDataHandler dataHandler) {
		super(dataHandler);
	}

	/**
	 * @return a list of PatchModuleGroup contained in this ModulePatchList.
	 */
	public List getPatchModuleGroups() {
		return DataHandlerHelper.getWrapperList(this.getDataHandler(),
				MODULE, PatchModuleGroupImpl.class);
	}

	/**
	 * @param modGroups Set the list of PatchModuleGroup(s) contained in this
	 *            ModulePatchList.
	 */
	public void setPatchModuleGroups(List modGroups) {
		DataHandlerHelper.setWrapperList(this.getDataHandler(),
				MODULE, modGroups);
	}

}
