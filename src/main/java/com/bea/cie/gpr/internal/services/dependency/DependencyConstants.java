package com.bea.cie.gpr.internal.services.dependency;

/**
 * Constants for dependency services.
 */
class DependencyConstants {

    /**
     * An attribute associated with a node giving the install status of a component.
     */
    protected static final String COMPONENT_INSTALL_STATUS = "Component Install Status";
    
    /**
     * An attribute associated with a node indicating whether a component
     * is actually installed in the user's home.
     */    
    protected static final String COMPONENT_AVAILABLE = "Component Available";
    
    /**
     * An attribute that describes a vertex' type.  The value for this
     * attribute legal uses VERTEX_PLAIN, VERTEX_OR and VERTEX_AND.
     */
    protected static final String VERTEX_TYPE = "Vertex Type";
    
    protected static final int VERTEX_PLAIN = 0;
    
    /**
     * Indicates that this vertex represents an OR req-group.
     */
    protected static final int VERTEX_OR = 1;
    
    /**
     * Indicates that this vertex represents an AND req-group.
     */
    protected static final int VERTEX_AND = 2;
   

    protected static final String VERTEX_SELECTION = "Vertex Selection"; //for UI
    
    protected static final String VERTEX_DISABLED = "Vertex Disabled"; //for UI

    protected static final int EDGE_UNDEFINED = 0;
    
    /**
     * An attribute attached to the vertex of an OR req-group indicating
     * the MOST LIKELY member of the group that is the candidate solution. 
     * The name of attrib is "OR Default"
     */
     protected static final String OR_DEFAULT = "OR Default";

    /**
     * An attribute attached on the target of an edge from the vertex of a req-group
     * and to the vertex of an exact dependency.
     */
    protected static final String OR_SELECTED = "OR Selected";

    protected static final String REGEXP_TYPE = "RegExp Type";

    protected static final int VERTEX_KEY_PRODUCT = 0;
    
    protected static final int VERTEX_KEY_RELEASE = 1;
    
    protected static final int VERTEX_KEY_COMPONENT = 2;

    /**
     * This is a dependency vertex attributed restricted to feature dependent graphs.
     */
    protected static final int VERTEX_KEY_FEATURE = 3;

    protected static final String VERTEX_VALIDITY = "Vertex Validity";

    protected static final String REQ_GROUP="req-group";

    protected static final String DEPENDENCY = "dependency";

    //Used by the feature dependency graph -- to mark -AND group nodes
    //that have been added/removed by a component/component selection.
    protected static final String RESOLVED="Resolved";

    //Used by the feature dependency graph.
    protected static final String WEIGHT = "Weight";

    //Used by the feature dependency graph.
    protected static final String PARENT_FEATURE = "Parent Feature";

    //Used by the component dependency graph to mark AND/OR vertices whose parents
    //have been added/removed by a component/component operation.  By definition
    //AND dependents will always need an AND prerequisite but an AND prerequisite
    //may depend on other -AND vertices.  The user is presented with the option
    //of selecting/unselecting these subgraphs.
    protected static final String VERTEX_NEEDED = "Vertex Needed";
    

}
