/*
 * Read-only view over one requirement group. Each getter builds a fresh list that wraps the
 * group's dependencies, or its nested and/or groups, in new Impl objects, so nesting is exposed
 * one level per call.
 */
package com.bea.cie.gpr.internal.registry.api;

import com.bea.cie.gpr.api.ReqGroupInfo;
import com.bea.cie.gpr.model.dao.gpr.Dependency;
import com.bea.cie.gpr.model.dao.gpr.ReqGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReqGroupInfoImpl implements ReqGroupInfo{
	
	private ReqGroup _reqGroup;

	/**
	 * Package-private, so views are created only within this package; the constructor stores the
	 * reference and does no checks.
	 */
	ReqGroupInfoImpl(ReqGroup reqGroup){
		_reqGroup=reqGroup;	
	}
	
	/* (non-Javadoc)
	 * @see com.bea.cie.gpr.api.ReqGroupInfo#getDependencies()
	 */
	public List getDependencies(){
		// A new list is built on each call, so editing it does not change the group; an empty
		// dependency list gives an empty result.
		List dependencyInfos = new java.util.ArrayList();
		List dependecies=_reqGroup.getDependencies();
		for(Iterator dit = dependecies.iterator(); dit.hasNext();){
			Dependency dependency = (Dependency) dit.next();
			dependencyInfos.add(new DependencyInfoImpl(dependency));
	}
		return dependencyInfos;
	}

	/* (non-Javadoc)
	 * @see com.bea.cie.gpr.api.ReqGroupInfo#getAnds()
	 */
	public List getAnds(){
		List reqGroupInfos = new java.util.ArrayList();
		List ands=_reqGroup.getAnds();
		// Only direct children are wrapped here; deeper levels are wrapped when getAnds or getOrs
		// is called on the returned views.
		for(Iterator dit = ands.iterator(); dit.hasNext();){
			ReqGroup reqGroup = (ReqGroup) dit.next();
			reqGroupInfos.add(new ReqGroupInfoImpl(reqGroup));
	}
		return reqGroupInfos;
	}

	/* (non-Javadoc)
	 * @see com.bea.cie.gpr.api.ReqGroupInfo#getOrs()
	 */
	public List getOrs(){
		List reqGroupInfos = new java.util.ArrayList();
		List ors=_reqGroup.getOrs();
		for(Iterator dit = ors.iterator(); dit.hasNext();){
			ReqGroup reqGroup = (ReqGroup) dit.next();
			reqGroupInfos.add(new ReqGroupInfoImpl(reqGroup));
	}
		return reqGroupInfos;
	}
	
	/* (non-Javadoc)
	 * @see com.bea.cie.gpr.api.ReqGroupInfo#isDefault()
	 */
	public boolean isDefault(){
			return _reqGroup.isDefault();
	}
	

}
