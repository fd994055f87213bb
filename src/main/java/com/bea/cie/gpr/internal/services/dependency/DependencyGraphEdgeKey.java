package com.bea.cie.gpr.internal.services.dependency;

/**
 * A class to use as the edge "value" of jung graphs with heterogeneous edges.
 */
public class DependencyGraphEdgeKey {

    private int _type = DependencyConstants.EDGE_UNDEFINED;
    
    protected DependencyGraphEdgeKey(){}
    
    protected DependencyGraphEdgeKey(int type){
            this._type= type;
    }
    
    protected void setType(int type){
            this._type = type;
    }

    protected int getType(){
            return _type;
    }

}
