/*
 * Runs depth-first traversals over a dependency graph whose vertices carry attributes: a visit
 * colour, a "Vertex Type" that tells OR vertices from plain ones, a "Vertex Selection" flag and,
 * on OR vertices, an "OR Selected" list of picked children and an optional "OR Default". Each
 * traversal entry point first resets every vertex colour and then recurses, calling the visitor's
 * preVisit on entry and postVisit on exit. The variants differ in which outgoing vertices they
 * follow and in how they rewrite the selection and OR attributes. Those attributes persist on the
 * graph between calls, so earlier calls change the results of later ones. The public helpers wrap
 * the traversals with visitors that collect postVisit results into lists or sets.
 */
package com.bea.cie.gpr.internal.services.dependency;

import com.bea.cie.gpr.services.dependency.DependencyGraphVertexKey;
import com.bea.plateng.common.comdev.Attributes;
import com.bea.plateng.common.comdev.Graph;
import com.bea.plateng.common.comdev.LoopFinder;
import com.bea.plateng.common.comdev.PrePostVisitor;
import com.bea.plateng.common.comdev.PrePostVisitorAdapter;
import com.bea.plateng.common.comdev.Vertex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Holds no instance state; all working state lives in the vertex attributes, so two traversals on
 * the same graph at once would overwrite each other's colours.
 */
public class DependencyGraphHelper 
{

	/**
	 * Attribute key under which each traversal stores a vertex's visit state.
	 */
	protected static final String COLOR_ATTR    = "color";
	/**
	 * Index 0 marks a vertex not yet reached, index 1 one entered whose children are still being
	 * walked, and index 2 a finished one; only index-0 vertices are recursed into, which stops
	 * revisits and keeps cycles from recursing forever.
	 */
	protected static final String[] VISIT_COLORS = {"W", 
												  "G", 
												  "B"};
	
    /**
     * Selection-aware traversal: forward marks vertices selected on the way out, while reverse
     * clears selections and consumes OR picks.
     */
    public static void depthFirstTraversal( Graph g, 
    										PrePostVisitor visitor,  
											Vertex start,
											boolean reverse)
    {
        // Colours must be reset before any visit, since leftover index-2 colours from an earlier
        // traversal would make vertices look already visited.
        Iterator it = g.getVertices();
        while( it.hasNext() )
        {
            Vertex v    = (Vertex)it.next();
            Attributes attrs = v.getAttributes();
            attrs.setAttribute( COLOR_ATTR, VISIT_COLORS[0] );
        }
        int time = 0;
        
        // visit all unvisited vertices unless a start vertex is given
        if (start == null) {
		        // With no start vertex, every vertex still unreached after the previous roots
		        // becomes a new root, so the whole graph is covered as a forest.
		        it = g.getVertices();
		        while( it.hasNext() )
		        {
		            Vertex v    = (Vertex)it.next();
		            Attributes attrs = v.getAttributes();
		            Object color = attrs.getAttribute(COLOR_ATTR);
		            if( VISIT_COLORS[0].equals( color ) )
		            {
		                if(reverse) 
		                	depthFirstTraversalVisit4Rev( g, visitor, v, time );
		                else
		                	depthFirstTraversalVisit( g, visitor, v, time );
		            }
		        }        	
        } else {
            if(reverse) 
            	depthFirstTraversalVisit4Rev( g, visitor, start, time );
            else
            	depthFirstTraversalVisit( g, visitor, start, time );        	
        }
        
    }
 
    public static void depthFirstTraversalSimple( Graph g, 
    										PrePostVisitor visitor,  
											Vertex start)
    {
        Iterator it = g.getVertices();
        while( it.hasNext() )
        {
            Vertex v    = (Vertex)it.next();
            Attributes attrs = v.getAttributes();
            attrs.setAttribute( COLOR_ATTR, VISIT_COLORS[0] );
        }
        depthFirstTraversalSimpleVisit( g, visitor, start );
    }

    private static void depthFirstTraversalSimpleVisit( Graph g, 
													PrePostVisitor visitor, 
													Vertex start )
    {
        if( visitor.isDone() ) return;
            
        Attributes attrs = start.getAttributes();
        attrs.setAttribute( COLOR_ATTR, VISIT_COLORS[1] );
        visitor.preVisit( start, null  );
        
        Iterator it    = g.getOutgoingVertices( start );
        while( it.hasNext() )
        {
            Vertex to = (Vertex)it.next();
            Object color = to.getAttributes().getAttribute( COLOR_ATTR );
            if( VISIT_COLORS[0].equals( color ) )
            {
                depthFirstTraversalSimpleVisit( g, visitor, to );
            }
        }
        attrs.setAttribute( COLOR_ATTR, VISIT_COLORS[2] );
        visitor.postVisit( start, null );
    }
    
    /**
     * Forward step: resolves OR picks and marks vertices selected in post-order, so a vertex is
     * flagged only after everything it leads to has been handled. Each vertex reached must carry
     * an Integer "Vertex Type", or the cast and unboxing fail.
     */
    private static void depthFirstTraversalVisit( Graph g, 
													PrePostVisitor visitor, 
													Vertex v,
													int time )
    {
        if( visitor.isDone() ) return;
            
        Attributes attrs = v.getAttributes();
        attrs.setAttribute( COLOR_ATTR, VISIT_COLORS[1] );
        visitor.preVisit( v, null  );
        
        time++;
        
		int vType = ((Integer) v.getAttributes().getAttribute("Vertex Type")).intValue();
		// An OR vertex descends into a single child, its pick, and does so only when no pick
		// exists yet; an OR that already has picks is finished without descending.
		if (vType == DependencyConstants.VERTEX_OR) {
			// handle OR vertex
			
			List orSelectedList = (List) attrs.getAttribute("OR Selected");
			if(orSelectedList==null || orSelectedList.isEmpty()) {
		        // no pick made yet - resolve now
				Vertex theOne = (Vertex) v.getAttributes().getAttribute("OR Default");			
				// With no default set, the first outgoing vertex is taken, so an OR vertex needs a
				// default or at least one outgoing vertex here.
				if(theOne==null) {
					Iterator it    = g.getOutgoingVertices( v );
					theOne = (Vertex)it.next();
				}
				if(orSelectedList==null) {
					orSelectedList = new LinkedList();
					attrs.setAttribute( "OR Selected", orSelectedList );
				}
				
		        orSelectedList.add(theOne);
		        Object color = theOne.getAttributes().getAttribute( COLOR_ATTR );
	            if( VISIT_COLORS[0].equals( color ) )
	            {
	            	depthFirstTraversalVisit( g, visitor, theOne, time );
	            }
			}
				
		} else {
			// handle AND vertex or other vertices

	        Iterator it    = g.getOutgoingVertices( v );
	        while( it.hasNext() )
	        {
	            Vertex to = (Vertex)it.next();
	            
	            // first check to see if we should traverse
	    		Boolean isSelected =  (Boolean) to.getAttributes().getAttribute("Vertex Selection");
	    		int toType = ((Integer) to.getAttributes().getAttribute("Vertex Type")).intValue();
				// Plain children already selected are skipped; a missing selection (null) does not
				// count as selected, so such children are still traversed.
				if(toType==DependencyConstants.VERTEX_PLAIN && Boolean.TRUE==isSelected) {
					// already selected AND vertices are not traversed again
					continue;
				} 
				
	            Object color = to.getAttributes().getAttribute( COLOR_ATTR );
	            if( VISIT_COLORS[0].equals( color ) )
	            {
	                depthFirstTraversalVisit( g, visitor, to, time );
	            }

	        }			
		}
        attrs.setAttribute( COLOR_ATTR, VISIT_COLORS[2] );
        // The availability flag defaults to TRUE when absent, so only vertices explicitly holding
        // a value other than Boolean.TRUE stay unselected.
        Boolean isAvailable =  (Boolean) attrs.getAttribute("Component Available", 
				Boolean.TRUE);
        if( Boolean.TRUE==isAvailable ) {
        	attrs.setAttribute( "Vertex Selection", Boolean.TRUE);        	
        }

        visitor.postVisit( v, null );
    }

    /**
     * Reverse step: walks outward, clears the selection of every vertex it enters and removes the
     * current vertex from the picks of the OR vertices it reaches.
     */
    private static void depthFirstTraversalVisit4Rev( Graph g, 
													PrePostVisitor visitor, 
													Vertex v,
													int time )
    {
        if( visitor.isDone() ) return;
            
        Attributes attrs = v.getAttributes();
        attrs.setAttribute( COLOR_ATTR, VISIT_COLORS[1] );
        visitor.preVisit( v, null  );
        
        time++;
        Iterator it    = g.getOutgoingVertices( v );
        while( it.hasNext() )
        {
            Vertex to = (Vertex)it.next();
            
            // first check to see if we should traverse
    		Boolean isSelected =  (Boolean) to.getAttributes().getAttribute("Vertex Selection");
    		int toType = ((Integer) to.getAttributes().getAttribute("Vertex Type")).intValue();
			// Only plain children explicitly marked FALSE are skipped; null-selection children are
			// still walked.
			if(toType==DependencyConstants.VERTEX_PLAIN && Boolean.FALSE==isSelected) {
				// unselected AND vertices are not traversed
				continue;
			} 
			
			// An OR child is entered only through a vertex it picked, and only once its last pick
			// is removed. Example: picks [A, B]; arriving from A leaves [B] and skips; arriving
			// later from B leaves [] and the OR is walked.
			if (toType == DependencyConstants.VERTEX_OR) {
				List orSelectedList = (List) to.getAttributes().getAttribute("OR Selected");
				if(orSelectedList==null || !orSelectedList.contains(v)) {
					// skip if OR is not picked
					continue;
				}
				// drop this vertex from the OR's picks
				orSelectedList.remove(v);
				// The pick is removed before this check, so the OR's list is changed even when the
				// walk does not continue into it.
				if(orSelectedList.size()!=0) {
					// not done yet
					continue;
				}
			}

            Object color = to.getAttributes().getAttribute( COLOR_ATTR );
            if( VISIT_COLORS[0].equals( color ) )
            {
                depthFirstTraversalVisit4Rev( g, visitor, to, time );
            }

        }			

        attrs.setAttribute( COLOR_ATTR, VISIT_COLORS[2] );
    	// The selection is cleared unconditionally, unlike the forward step, which checks
    	// availability.
    	attrs.setAttribute( "Vertex Selection", Boolean.FALSE);        	

        visitor.postVisit( v, null );
    }


     /**
      * Collects vertices in reverse post-order, which lists each vertex before the vertices
      * reachable from it; because it runs the selection-aware traversal, it also rewrites
      * selections and OR picks.
      */
     public static LinkedList<Object> getTopologicalSort( Graph g, Vertex start , boolean reverse)
    {
        final LinkedList<Object> ts = new LinkedList<Object>();
        PrePostVisitorAdapter visitor = new PrePostVisitorAdapter() 
        {
            public void postVisit( Object o, Object filter )
            {
                // Prepending at post-visit reverses the finish order. Example: edges A→B→C finish
                // C, B, A, and the list becomes [A, B, C].
                ts.addFirst( o );
            }
        };
        
        depthFirstTraversal( g, visitor, start , reverse);
        return ts; 
    }

     
 public static LinkedList<Vertex>  getCyclicVertices( Graph g, String startID )
 {
     Vertex start = g.getVertex(startID);
     if(start==null) {
    	 // nothing to do
    	 return new LinkedList<Vertex>();
     }
     return getCyclicVertices( g, start);
 }
     
/**
 * Returns whatever the LoopFinder visitor places in the list during one plain traversal from
 * start; selections and OR picks are left untouched.
 */
public static LinkedList<Vertex>  getCyclicVertices( Graph g, Vertex start )
{
    // initialize the vertex colors
    Iterator it = g.getVertices();
    while( it.hasNext() )
    {
        Vertex v   	 = (Vertex)it.next();
        Attributes attrs = v.getAttributes();
        attrs.setAttribute( COLOR_ATTR, VISIT_COLORS[0] );
    }
    
    final LinkedList<Vertex> ts     = new LinkedList<Vertex>();
   
    // The visitor gets the list itself and fills it directly; the traversal only drives it.
    LoopFinder visitor = new LoopFinder(g, start, ts);
    
    depthFirstTraversalVisit( g, visitor, start);

    return ts;
}

/**
 * Tries each vertex as a root in turn and returns the first non-empty result, or an empty list if
 * no root yields any entries.
 */
public static LinkedList<Vertex>  getCyclicVertices( Graph g )
{
	LinkedList<Vertex> cyclicVertices = new LinkedList<Vertex>();

    // start with each vertex, if cyclic break and return
    Iterator it = g.getVertices();
    while( it.hasNext() )
    {
    	// first initialize colors
    	Iterator iter = g.getVertices();
    	// Colours are reset for every root because the previous attempt left its reached vertices
    	// finished, which would hide them from this one.
    	while( iter.hasNext() )
    	{
        	Vertex v   	 = (Vertex)iter.next();
        	Attributes attrs = v.getAttributes();
        	attrs.setAttribute( COLOR_ATTR, VISIT_COLORS[0] );
    	}

    	
    	Vertex start     = (Vertex)it.next();
    	
	    LoopFinder visitor = new LoopFinder(g, start, cyclicVertices);
	    
	    depthFirstTraversalVisit( g, visitor, start);
	    // Results accumulate in one shared list, so the loop stops at the first root that adds
	    // anything.
	    if(cyclicVertices.size()>0) break;
	   	
    } 

    return cyclicVertices;
}

/**
 * Returns one dependency list per pass: each pass takes the next untried child of the OR vertices
 * it enters, and passes repeat while the visitor reports more OR children.
 */
public static List<List<Vertex>>  getComponentDependencies( DependencyGraph compG, String prodID, String release, String component )
{
	List<List<Vertex>> depList = new LinkedList<List<Vertex>>();
    // The fourth key part is empty, so the lookup targets the component-level vertex for this
    // product, release and component.
    DependencyGraphVertexKey vKey = 
    	new DependencyGraphVertexKeyImpl(prodID,
										 release,
										 component,
										 ""); 
    Vertex start = compG.getVertex(vKey);
    ComponentGraphORVisitor visitor = new ComponentGraphORVisitor();
    // The "OR Selected" lists are not cleared between passes, only the colours, which is how each
    // pass moves on to a different OR child.
    do {
	     depthFirstTraversal4CompGraph( compG, visitor, start);
	     // The visitor's list is copied before clearList, so each stored pass keeps its own
	     // entries.
	     List<Vertex> sub = new LinkedList();
	     sub.addAll(visitor.getList());
	     depList.add(sub);
	     visitor.clearList();
    } while(visitor.HasMoreOrChildren());
    
    return depList;

}


/**
 * Reports the plain vertices reached from start in the given graph, directly or through picked OR
 * vertices, with start itself first when it is plain, since its post-visit comes last and is
 * prepended.
 */
public static List getImmediateDependents( Graph gRev, Vertex start )
	{
	    final LinkedList ts = new LinkedList();
	    PrePostVisitorAdapter visitor = new PrePostVisitorAdapter() 
	    {
	        public void postVisit( Object o, Object filter )
	        {
	            ts.addFirst( o );
	        }
	    };
	    
	    getImmediateDependentsTraversal( gRev, visitor, start);
	
	    return ts; 
	}
 
	/** Given a start vertex, fixes the selection of AND vertices and returns the changed ones.
		On install the dependents are traversed and selected AND vertices get deselected;
		otherwise the prerequisites are traversed and unselected AND vertices get selected.
	 */
	public static Set fixInitialComponentSelections( Graph g, Vertex start , boolean isInstall)
	{
	    // A set, so a vertex changed on both paths to it is recorded once.
	    final Set ts = new HashSet();
	    PrePostVisitorAdapter visitor;       
	    if(isInstall) {
	    	visitor = new PrePostVisitorAdapter() 
		    {
		        public void postVisit( Object o, Object filter )
		         {
		        	Vertex v = (Vertex) o;
		    		Attributes attrs =  v.getAttributes();

		        	int vType = ((Integer) attrs.getAttribute("Vertex Type")).intValue();
		        	if(DependencyConstants.VERTEX_PLAIN == vType) {
		        		// Identity comparison with Boolean.TRUE: only vertices holding that exact
		        		// object are changed, and each change is recorded in the returned set.
		        		if(Boolean.TRUE == attrs.getAttribute("Vertex Selection")) {
		        			// AND is automatically deselected
		        			attrs.setAttribute( "Vertex Selection", Boolean.FALSE);        	
		                    ts.add( v );		        			
		        		}
		        	}
		        }
		    };
		    // Also runs post-visit on start, so the start vertex itself can be deselected and
		    // returned.
		    fixDependentsTraversal( g, visitor, start);
	    } else {
	    	visitor = new PrePostVisitorAdapter() 
		    {
		        public void postVisit( Object o, Object filter )
		         {
		        	Vertex v = (Vertex) o;
		    		Attributes attrs =  v.getAttributes();

		        	int vType = ((Integer) attrs.getAttribute("Vertex Type")).intValue();
		        	if(DependencyConstants.VERTEX_PLAIN == vType) {
		        		if(Boolean.FALSE == attrs.getAttribute("Vertex Selection")) {
		        			// AND is automatically selected
		        			attrs.setAttribute( "Vertex Selection", Boolean.TRUE);        	
		                    ts.add( v );		        			
		        		}
		        	}
		        }
		    };
		    // Walks prerequisites, skipping any child already selected, so branches that are
		    // already selected are not re-entered.
		    fixPrerequisitesTraversal( g, visitor, start);
	    }
		
		return ts;
	}

	
	/**
	 * Plain traversal with no OR or selection handling; used only by the loop searches.
	 */
	private static void depthFirstTraversalVisit( Graph g, 
			PrePostVisitor visitor, 
			Vertex v )
	{
		if( visitor.isDone() ) return;
		
		Attributes attrs = v.getAttributes();
		attrs.setAttribute( COLOR_ATTR, VISIT_COLORS[1] );
		visitor.preVisit( v, null  );
		
		Iterator it    = g.getOutgoingVertices( v );
		while( it.hasNext() )
		{
			Vertex to = (Vertex)it.next();
			
			Object color = to.getAttributes().getAttribute( COLOR_ATTR );
			if( VISIT_COLORS[0].equals( color ) )
			{
				depthFirstTraversalVisit( g, visitor, to );
			}
		}			
		attrs.setAttribute( COLOR_ATTR, VISIT_COLORS[2] );
		visitor.postVisit( v, null );
	}

	/**
	 * Resets colours but keeps each OR's visited-children list, so repeated calls go through the
	 * OR alternatives one pass at a time.
	 */
	public static void depthFirstTraversal4CompGraph( DependencyGraph g, 
									ComponentGraphORVisitor visitor,  
									Vertex start)
	{
		Iterator it = g.getVertices();
		while( it.hasNext() )
		{
			Vertex v    = (Vertex)it.next();
			Attributes attrs = v.getAttributes();
			attrs.setAttribute( COLOR_ATTR, VISIT_COLORS[0] );
		}
		depthFirstTraversalVisit4CompGraph( g, visitor, start );
	}

	/**
	 * Unlike the selection traversals, an OR here takes its next untried child each pass instead
	 * of a fixed default.
	 */
	private static void depthFirstTraversalVisit4CompGraph( DependencyGraph g, 
			ComponentGraphORVisitor visitor, 
			Vertex v )
	{
		if( visitor.isDone() ) return;
		
		Attributes attrs = v.getAttributes();
		attrs.setAttribute( COLOR_ATTR, VISIT_COLORS[1] );
		visitor.preVisit( v, null  );
		
		int vType = ((Integer) v.getAttributes().getAttribute("Vertex Type")).intValue();
		if (vType == DependencyConstants.VERTEX_OR) {
			// handle OR vertex
			List orVisitedList = (List) attrs.getAttribute("OR Selected");
			if(orVisitedList==null) {
				orVisitedList = new LinkedList();
				attrs.setAttribute( "OR Selected", orVisitedList );
			}			
			// The flag is cleared on entering each OR and set again only if this OR still has
			// children left after this pass.
			visitor.setHasMoreOrChildren(false);
			List children = g.getOutgoingVertexList(v);
			Iterator it    = children.iterator();
			while( it.hasNext() )
			{
				Vertex child = (Vertex)it.next();
				// Children tried in earlier passes are skipped, which is what moves each pass to a
				// new alternative.
				if(orVisitedList.contains(child)) {
					continue;
				}
				Object color = child.getAttributes().getAttribute( COLOR_ATTR );
				if( VISIT_COLORS[0].equals( color ) )
				{
					depthFirstTraversalVisit4CompGraph( g, visitor, child);
					orVisitedList.add(child);
					// Example: children [A, B, C]; pass one visits A, the list becomes [A] and 1 <
					// 3 sets the flag; the pass that visits C makes 3 < 3 false and leaves it
					// cleared.
					if(orVisitedList.size()<children.size()) {
						// still more to visit
						visitor.setHasMoreOrChildren(true);
					}
					// Only one child is taken per pass; children already coloured by this pass are
					// passed over without being recorded.
					break;
				}
			}
				
		} else {
			// handle AND vertex or other vertices

			List children = g.getOutgoingVertexList(v);
			Iterator it    = children.iterator();
			while( it.hasNext() )
			{
				Vertex child = (Vertex)it.next();
				
				Object color = child.getAttributes().getAttribute( COLOR_ATTR );
				if( VISIT_COLORS[0].equals( color ) )
				{
					depthFirstTraversalVisit4CompGraph( g, visitor, child);
				}
			}			
		}
		attrs.setAttribute( COLOR_ATTR, VISIT_COLORS[2] );
		visitor.postVisit( v, null );
	}

	
	private static void getImmediateDependentsTraversal( Graph gRev, 
    		PrePostVisitor visitor, 
			Vertex start)
    {
        Iterator it = gRev.getVertices();
        while( it.hasNext() )
        {
            Vertex v    = (Vertex)it.next();
            Attributes attrs = v.getAttributes();
            attrs.setAttribute( COLOR_ATTR, VISIT_COLORS[0] );
        }
        getImmediateDependentsTraversalVisit( gRev, visitor, start, start );
    }
    
    /**
     * Only the original start and non-plain vertices are expanded, so the walk stops at the first
     * plain vertex on each path and never goes past an immediate dependent.
     */
    private static void getImmediateDependentsTraversalVisit( Graph gRev, 
    													PrePostVisitor visitor,
														Vertex origStart,
														Vertex v )
    {
        if( visitor.isDone() ) return;

        Attributes attrs = v.getAttributes();
        attrs.setAttribute( COLOR_ATTR, VISIT_COLORS[1] );
        visitor.preVisit( v, null  );
        int vType = ((Integer) v.getAttributes().getAttribute("Vertex Type")).intValue();
        // The start is expanded even when plain; without this exception a plain start would report
        // only itself.
        if(vType!=DependencyConstants.VERTEX_PLAIN || v==origStart){
	        Iterator it    = gRev.getOutgoingVertices( v );
	        while( it.hasNext() )
	        {
	            Vertex to = (Vertex)it.next();
				int toType = ((Integer) to.getAttributes().getAttribute("Vertex Type")).intValue();
				if(toType==DependencyConstants.VERTEX_OR) {
					List orSelectedList = (List) to.getAttributes().getAttribute("OR Selected");
					if(orSelectedList==null || !orSelectedList.contains(v)) {
						// skip if OR is not picked
						continue;
					}
				}
	            Object color = to.getAttributes().getAttribute( COLOR_ATTR );
	            if( VISIT_COLORS[0].equals( color ) )
	            {
	                getImmediateDependentsTraversalVisit( gRev, visitor, origStart, to );
	            }
	    
	        }
        }

        attrs.setAttribute( COLOR_ATTR, VISIT_COLORS[2] );
       	if(vType==DependencyConstants.VERTEX_PLAIN) {
       		// don't report ORs
            visitor.postVisit( v, null );
       	}

    }

    /**
     * Resets colours, then resolves OR picks and walks unselected prerequisites from start.
     */
    private static void fixPrerequisitesTraversal( Graph g, 
    		PrePostVisitor visitor, 
			Vertex start)
    {
        Iterator it = g.getVertices();
        while( it.hasNext() )
        {
            Vertex v    = (Vertex)it.next();
            Attributes attrs = v.getAttributes();
            attrs.setAttribute( COLOR_ATTR, VISIT_COLORS[0] );
        }
        fixPrerequisitesTraversalVisit( g, visitor, start );
    }
    
    private static void fixPrerequisitesTraversalVisit( Graph g, 
    													PrePostVisitor visitor, 
														Vertex v )
    {
        if( visitor.isDone() ) return;
            
        Attributes attrs = v.getAttributes();
        attrs.setAttribute( COLOR_ATTR, VISIT_COLORS[1] );
        visitor.preVisit( v, null  );
        
		int vType = ((Integer) v.getAttributes().getAttribute("Vertex Type")).intValue();
		if (vType == DependencyConstants.VERTEX_OR) {
			// fix OR vertex
			
			List orSelectedList = (List) attrs.getAttribute("OR Selected");
			// Same resolution as the forward step: an existing pick stops the descent, otherwise
			// the default or first outgoing vertex becomes the pick.
			if(orSelectedList==null || orSelectedList.isEmpty()) {
		        // no pick made yet - resolve now
				Vertex theOne = (Vertex) attrs.getAttribute("OR Default");			
				if(theOne==null) {
					Iterator it    = g.getOutgoingVertices( v );
					theOne = (Vertex)it.next();
				}
				if(orSelectedList==null) {
					orSelectedList = new LinkedList();
					attrs.setAttribute( "OR Selected", orSelectedList );
				}
		        orSelectedList.add(theOne);

		        Object color = theOne.getAttributes().getAttribute( COLOR_ATTR );
	            if( VISIT_COLORS[0].equals( color ) )
	            {
	            	fixPrerequisitesTraversalVisit( g, visitor, theOne );
	            }

			}
				
		} else {
			// handle AND vertex or other vertices

	        Iterator it    = g.getOutgoingVertices( v );
	        while( it.hasNext() )
	        {
	            Vertex to = (Vertex)it.next();
	            
	            // first check to see if we should traverse
	    		Boolean isSelected =  (Boolean) to.getAttributes().getAttribute("Vertex Selection");
				// Any child already selected is skipped, whatever its type, unlike the forward
				// step, which skips only plain ones.
				if(Boolean.TRUE==isSelected) {
					// already selected
					continue;
				} 
				
	            Object color = to.getAttributes().getAttribute( COLOR_ATTR );
	            if( VISIT_COLORS[0].equals( color ) )
	            {
	            	fixPrerequisitesTraversalVisit( g, visitor, to );
	            }

	        }			
		}
        attrs.setAttribute( COLOR_ATTR, VISIT_COLORS[2] );
        visitor.postVisit( v, null );
    }

    private static void fixDependentsTraversal( Graph g, 
    		PrePostVisitor visitor, 
			Vertex start)
    {
        Iterator it = g.getVertices();
        while( it.hasNext() )
        {
            Vertex v    = (Vertex)it.next();
            Attributes attrs = v.getAttributes();
            attrs.setAttribute( COLOR_ATTR, VISIT_COLORS[0] );
        }
        fixDependentsTraversalVisit( g, visitor, start );
    }
    
    /**
     * Follows dependents that are not explicitly deselected; null selection still counts as
     * traversable.
     */
    private static void fixDependentsTraversalVisit( Graph g, 
    													PrePostVisitor visitor, 
														Vertex v )
    {
        if( visitor.isDone() ) return;
            
        Attributes attrs = v.getAttributes();
        attrs.setAttribute( COLOR_ATTR, VISIT_COLORS[1] );
        visitor.preVisit( v, null  );
        
        Iterator it    = g.getOutgoingVertices( v );
        while( it.hasNext() )
        {
            Vertex to = (Vertex)it.next();
            
            // first check to see if we should traverse
    		Boolean isSelected =  (Boolean) to.getAttributes().getAttribute("Vertex Selection");
			if(Boolean.FALSE==isSelected) {
				// already deselected
				continue;
			} 
			
            Object color = to.getAttributes().getAttribute( COLOR_ATTR );
            if( VISIT_COLORS[0].equals( color ) )
            {
        		int toType = ((Integer) to.getAttributes().getAttribute("Vertex Type")).intValue();
				// An OR dependent is entered only when its default is the current vertex, compared
				// by reference; an OR without a default is never entered here.
				if(toType==DependencyConstants.VERTEX_OR) {
					Vertex theOne = (Vertex) to.getAttributes().getAttribute("OR Default");			
					// follow an OR only through its default
					if(theOne==v) {
						fixDependentsTraversalVisit( g, visitor, to );
					}
				} else {
					fixDependentsTraversalVisit( g, visitor, to );
				}
            }

        }			
        // Post-visit runs after all followed dependents are finished, so the visitor changes the
        // deepest dependents first.
        attrs.setAttribute( COLOR_ATTR, VISIT_COLORS[2] );
        visitor.postVisit( v, null );
    }

	       
}
