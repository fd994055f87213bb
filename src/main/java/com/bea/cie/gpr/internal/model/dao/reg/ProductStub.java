package com.bea.cie.gpr.internal.model.dao.reg;

import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.Status;

import java.util.ArrayList;
import java.util.List;

public class ProductStub implements Product {
	private String _id;
	/**
	 * Starts as an empty list. getComponents hands out this same list, so a caller who adds to it
	 * changes what later calls see.
	 */
	private List _compList = new ArrayList();
	
	public ProductStub(String productId) {
		_id = productId;
	}
	
	public IDataHandler getDataHandler() {
		return null;
	}
	
	public void setStatus(Status status) {
	}
	
	public Status getStatus() {
		return StatusImpl.installed;
	}
	
	public boolean isTypical() {
		return true;
	}
	
	public void setTypical(boolean typical) {
	}
	
	public boolean isHidden() {
		return false;
	}
	
	public void setHidden(boolean hidden) {
	}	
	
	public boolean isAvailable() {
	    return true;
	}
	
	public void setAvailable(boolean available) {
	}	

	public void resetSelected(boolean silent) {
	}	
	
	public String getId() {
		return _id;
	}
	
	/**
	 * Ignores its argument, so the id given to the constructor is kept.
	 */
	public void setId(String id) {
	}
	
	public String getSymbol() { 
	   return "devProd";
	}
	
	public void setSymbol(String symbol) {
	}
	
	public String getRelease() { 
		return "1.0.0.0";
	}
	
	public void setRelease(String release) {
	}
	
	public com.bea.cie.gpr.model.dao.gpr.DirectoryType getDirectoryType() {
		return null;
	}
	
	public void setDirectoryType(com.bea.cie.gpr.model.dao.gpr.DirectoryType directoryType) {
	}
	
	/**
	 * Each call builds a new empty list, so anything a caller adds is not kept.
	 */
	public java.util.List getUpgrades() {
		return new java.util.ArrayList();
	}
	
	public void setUpgrades(java.util.List upgrades) {
	}
	
	public java.util.List getJvmRefs() {
		return new java.util.ArrayList();
	}
	
	public void setJvmRefs(java.util.List jvmrefs) {
	}
	
	public List getComponents() {
		return _compList;
	}
		
	/**
	 * Replaces the list reference itself; passing null makes getComponents return null.
	 */
	public void setComponents(List components) {
		_compList = components;
	}	
	
	public void setLegacy(boolean isLegacy) {
	}
	public boolean isLegacy() {
	   return false;
	}
	
	public com.bea.cie.gpr.model.dao.reg.InstallInfo getInstallInfo() {
	   return null;
	}
	public void setInstallInfo(com.bea.cie.gpr.model.dao.reg.InstallInfo installInfo) {
	}
	
	/**
	 * Delegates to getRelease, so the version always reads 1.0.0.0.
	 */
	public String getVersion() {
		return getRelease();
	}

	public void setSelected(boolean selected) {
	}
	
	public boolean isSelected() {
		return true;
	}	

	public void setSelectable(boolean selectable) {
	}
	
	public boolean isSelectable() {
		return true;
	}	
 
	public void setDisabled(boolean disabled) {
	}
	
	public boolean isDisabled() {
		return true;
	}
	
	/**
	 * Reports no dependency for any product passed in, including null.
	 */
	public boolean dependsOn(Product p) {
		return false;
	}
}
