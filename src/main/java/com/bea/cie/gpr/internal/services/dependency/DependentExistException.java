/*
 * Dependency exception that can carry two product/release/component triples, a target and an
 * external dependent, and prints both in toString. The one- and two-argument constructors leave
 * all six fields null.
 */
package com.bea.cie.gpr.internal.services.dependency;

import com.bea.cie.gpr.services.dependency.DependencyException;

public class DependentExistException extends DependencyException {

	/**
	 * Suffix 0 is the target and suffix 1 the external dependent, as toString labels them.
	 */
	private String _product0, _release0, _component0, _product1, _release1, _component1;
	public DependentExistException(String msg)
    {
    	super(msg);
    }
    
    public DependentExistException(String msg, Exception e)
    {
        super(msg, e);
    }
    
    public  DependentExistException(String msg, String prod0, String rel0, String comp0, String prod1, String rel1, String comp1){
		super (msg);
		_product0 = prod0;
		_release0 = rel0;
		_component0 = comp0;
		
		_product1 = prod1;
		_release1 = rel1;
		_component1 = comp1;
	}
	
	public String getProduct0(){
		return _product0;
	}
	
	public String getRelease0(){
		return _release0;
	}
	
	public String getComponent0(){
		return _component0;
	}
	
	public String getProduct1(){
		return _product1;
	}
	
	public String getRelease1(){
		return _release1;
	}
	
	public String getComponent1(){
		return _component1;
	}
	
	/**
	 * Appends both triples after the message; fields that were never set print as "null".
	 */
	public String toString(){
		return getMessage() + " Target: " + _product0 + " " + _release0 + " " + _component0 + " External dependent: " + _product1 + " " + _release1 + " " + _component1;
	}
}
