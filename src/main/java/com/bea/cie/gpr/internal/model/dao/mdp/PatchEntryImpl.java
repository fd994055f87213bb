package com.bea.cie.gpr.internal.model.dao.mdp;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.mdp.PatchEntry;

/**
 * A DataHandler wrapper used to get and manipulate the PatchEntry instance
 * data.
 */
public class PatchEntryImpl extends AbstractDataHandlerWrapper implements PatchEntry {

	public static final String PROFILE  = "profile";
	public static final String LOCATION = "location";

	/**
	 * Creates an implementation of PatchEntry using a IDataHandler.
	 * <p>
	 * 
	 * @param dataHandler The IDataHandler used as a delegate for this
	 * impl. the handler is created by the ModulePatchListFactory.
	 */
	public PatchEntryImpl(IDataHandler dataHandler) {
		super (dataHandler);
	}
	
	public String getProfile() {
		return (String) this.getDataHandler().getAttributeValue(PatchEntryImpl.PROFILE);
	}
	
	public void setProfile(String prof) {
		this.getDataHandler().setAttributeValue(PatchEntryImpl.PROFILE, prof);
	}
	
	public String getLocation() {
		return (String) this.getDataHandler().getAttributeValue(PatchEntryImpl.LOCATION);
	}
	
	public void setLocation(String patchLoc) {
		this.getDataHandler().setAttributeValue(PatchEntryImpl.LOCATION, patchLoc);
	}
}
