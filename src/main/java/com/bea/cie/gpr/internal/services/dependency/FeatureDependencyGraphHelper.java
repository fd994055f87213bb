/*
 * Marks and walks a feature dependency graph whose vertices are plain, AND or OR vertices and keep
 * all their state in attributes. markTopDown marks as resolved each non-OR vertex that the start
 * reaches without passing through an OR vertex. markCompositeVertices then settles AND and OR
 * vertices from the bottom up, and for each OR vertex it resolves it records the successors it
 * selects. getFeatureDependencies relies on those marks: it follows only the selected successors
 * of an OR vertex and throws on an unresolved one. findDefunctVertices spreads validity upward in
 * the same bottom-up way and returns the invalid vertices.
 */
package com.bea.cie.gpr.internal.services.dependency;

import com.bea.cie.gpr.feature.ProductFeature;
import com.bea.cie.gpr.model.dao.ftr.Dependency;
import com.bea.cie.gpr.services.dependency.AmbiguousFeatureDependencyException;
import com.bea.cie.gpr.services.dependency.DependencyException;
import com.bea.plateng.common.comdev.Attributes;
import com.bea.plateng.common.comdev.Graph;
import com.bea.plateng.common.comdev.PrePostVisitor;
import com.bea.plateng.common.comdev.PrePostVisitorAdapter;
import com.bea.plateng.common.comdev.Vertex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FeatureDependencyGraphHelper extends DependencyGraphHelper
{
    public static LinkedList getFeatureDependencies(Graph g, Vertex start, boolean completeChain) 
    	throws DependencyException
    {
        // Each vertex goes to the front of the list when it finishes, so the list is in reverse
        // finishing order. For an acyclic graph this puts the start first and each vertex ahead of
        // the vertices it depends on.
        final LinkedList ts = new LinkedList();

        PrePostVisitorAdapter visitor;
        visitor = new PrePostVisitorAdapter()
        {
            public void postVisit(Object o, Object filter)
            {
                ts.addFirst(o);
            }
        };

        // Throws when the walk reaches an OR vertex that is not marked resolved.
        depthFirstTraversalForDependency(g, visitor, start, completeChain);

        return ts;
    }
    
    protected static LinkedList findDefunctVertices(Graph g, Vertex start)
    {
        final LinkedList ts = new LinkedList();

        PrePostVisitorAdapter visitor;
        visitor = new PrePostVisitorAdapter()
        {
            // postVisit runs after a vertex's successors have finished, so in an acyclic graph
            // their validity is already settled when this vertex is judged.
            public void postVisit(Object o, Object filter)
            {
            	Vertex v = (Vertex) o;
            	
            	Attributes attrs = v.getAttributes();

            	// Every vertex reached must carry an Integer type, or unboxing the missing value
            	// throws NullPointerException.
            	int vType = ((Integer) attrs.getAttribute("Vertex Type")).intValue();
        		Vertex to;
        		Iterator it;
        		Boolean isValid;
            	
    			// Vertex types 2 and 0 are marked as defunct if any of their successors is defunct.
    			// Vertex type 1 is marked as valid if any of its successors is valid.
	            if (vType == DependencyConstants.VERTEX_AND || vType == DependencyConstants.VERTEX_PLAIN)
	            {
	                it = g.getOutgoingVertices(v);
	                while (it.hasNext())
	                {
	                	to = (Vertex) it.next();
	                	isValid = (Boolean) to.getAttributes().getAttribute("Vertex Validity");
	                	// Compared by reference with Boolean.FALSE, so a successor with no
	                	// validity attribute never marks this vertex invalid.
	                	if (isValid == Boolean.FALSE) {
	                    	attrs.setAttribute("Vertex Validity", Boolean.FALSE);
	                    	break;
	                	}
	                }
	            } else if (vType == DependencyConstants.VERTEX_OR) {
	            	it = g.getOutgoingVertices(v);
	            	while (it.hasNext()) {
	            		to = (Vertex) it.next();
	            		isValid = (Boolean) to.getAttributes().getAttribute("Vertex Validity");
	            		if (isValid == Boolean.TRUE) {
	            			attrs.setAttribute("Vertex Validity", Boolean.TRUE);
	            			break;
	            		}
	            	}
	            }
	            
	            // A vertex that was already FALSE before this visit is reported even if no
	            // successor caused it, and an OR vertex stays FALSE unless a successor is TRUE.
	            if (attrs.getAttribute("Vertex Validity") == Boolean.FALSE) {
	            	ts.addFirst(v);
	            }
            }
        };

        DependencyGraphHelper.depthFirstTraversalSimple(g, visitor, start);

        return ts;
    }
    
    protected static void markTopDown(DependencyGraph g, Vertex start)
    {        
		// The visitor does nothing; the traversal itself sets Resolved to TRUE on each vertex it
		// enters, except OR vertices, and it does not descend past them.
		depthFirstTraversalStopAtOR(g, new PrePostVisitorAdapter(), start);
    }
        
    protected static void markCompositeVertices(DependencyGraph g, Vertex start)
    {
    	// Final copies let the anonymous visitor below read the graph and the start vertex.
    	final DependencyGraph g0 = g;
    	final Vertex start0 = start;
    	PrePostVisitorAdapter visitor;
        visitor = new PrePostVisitorAdapter()
        {
            public void postVisit(Object o, Object filter)
            {
            	Vertex v = (Vertex) o;
            	
            	Attributes attrs = v.getAttributes();
            	
            	int vType = ((Integer) v.getAttributes().getAttribute("Vertex Type")).intValue();
            	
                // Rule 1: An And node (type 2) is resolved only if none of its successors is marked unresolved.
                // Rule 2: An Or node (type 1) is resolved through each successor that is resolved,
                //         or through its only successor if it has just one.
            	if (vType == DependencyConstants.VERTEX_OR) {
            		Iterator it = g0.getOutgoingVertices(v);
            		int degree;
            		while (it.hasNext()) {
	            		Vertex to = (Vertex) it.next();
	            		// Edges that lead back to the start vertex are ignored, so the start's own
	            		// Resolved mark never decides a composite vertex.
	            		if (start0 == to) continue;
	            		Boolean isResolved = (Boolean) to.getAttributes().getAttribute("Resolved");
	            		// The degree counts every outgoing vertex, including the start. An OR
	            		// vertex with a single successor is therefore resolved through it whatever
	            		// that successor's state. Example: with successors X (TRUE) and Y (unset),
	            		// the degree is 2, so only X is selected.
	            		degree = g0.getOutgoingVertexList(v).size();
	            		if (isResolved == Boolean.TRUE || 1 == degree) {
	            			attrs.setAttribute("Resolved", Boolean.TRUE);
	            			List toSelections = (List) attrs.getAttribute("OR Selected");
	            			if (null == toSelections) {
	            				toSelections = new LinkedList();
	            				attrs.setAttribute("OR Selected", toSelections);
	            			}
	            			// When several successors are resolved, all of them are selected, and
	            			// getFeatureDependencies follows each one.
	            			toSelections.add(to);
	            		}
            		}
            	} else if (vType == DependencyConstants.VERTEX_AND) {
            		Iterator it = g0.getOutgoingVertices(v);
            		while (it.hasNext()) {
	            		Vertex to = (Vertex) it.next();
	            		if (start0 == to) continue;
	            		Boolean isResolved = (Boolean) to.getAttributes().getAttribute("Resolved");
	            		// Only an explicit FALSE blocks the AND vertex, and a successor with no
	            		// mark leaves it TRUE. An AND vertex whose only successor is the start
	            		// keeps whatever mark it had.
	            		if (isResolved == Boolean.FALSE) {
	            			attrs.setAttribute("Resolved", Boolean.FALSE);
	            			break;
	            		} else {
	            			attrs.setAttribute("Resolved", Boolean.TRUE);
	            		}
            		}
            	}            	
            }
        };
        
        DependencyGraphHelper.depthFirstTraversalSimple(g, visitor, start);
    }    
    
    /**
     * This basically is a depth first search.
     */
    public static void depthFirstTraversalForDependency(Graph g, PrePostVisitor visitor, Vertex start, boolean completeChain) 
    	throws DependencyException
    {
        Iterator it = g.getVertices();
        while (it.hasNext())
        {
			Vertex v = (Vertex) it.next();
			// Every vertex is reset to the first color, so vertices that an earlier traversal left
			// marked can be entered again.
			v.getAttributes().setAttribute("color", VISIT_COLORS[0]);
        }
        
        depthFirstTraversalVisitForDependency(g, visitor, start, start, completeChain);
    }
    
    private static void depthFirstTraversalVisitForDependency (Graph g, PrePostVisitor visitor, 
    		Vertex origStart, Vertex start, boolean completeChain)
    	throws DependencyException
    {        
        // Once the visitor reports that it is done, no new vertex is entered, but calls already in
        // progress still finish and post-visit.
        if (visitor.isDone()) return;

        Attributes attrs = start.getAttributes();
        // The second color marks a vertex that is still on the recursion stack; the third color,
        // set at the end, marks a finished vertex.
        attrs.setAttribute("color", VISIT_COLORS[1]);
        visitor.preVisit(start, null);
                
        int vType = ((Integer) start.getAttributes().getAttribute("Vertex Type")).intValue();
        
        // Successors of type 0 vertices are only followed in complete chain mode or from the starting vertex.
        if (completeChain || vType != DependencyConstants.VERTEX_PLAIN || start == origStart) {
	        if (vType == DependencyConstants.VERTEX_OR) {
	        	Boolean isResolved = (Boolean) attrs.getAttribute("Resolved");	        	
	        	
	        	// Anything but TRUE, including no mark at all, counts as ambiguous. The exception
	        	// carries the vertex's parent feature and a list holding its one dependency.
	        	if (Boolean.TRUE != isResolved) {
		        	ProductFeature pf = (ProductFeature) attrs.getAttribute("Parent Feature");
		        	Dependency dep = (Dependency) attrs.getAttribute("dependency");
		        	List depList = new ArrayList();
		        	depList.add(dep);
					throw new AmbiguousFeatureDependencyException(
							"Prerequisite features can't be deterministically chosen for a feature.", 
							pf, depList);
	        	}
	        	
	        	// Only the successors that markCompositeVertices selected are followed; the other
	        	// successors of the OR vertex are skipped.
	        	List toList = (List) attrs.getAttribute("OR Selected");
	        	Iterator iter = toList.iterator();
	        	while (iter.hasNext()) {
	        		depthFirstTraversalVisitForDependency(g, visitor, origStart, (Vertex) iter.next(), completeChain);
	        	}
	        } else {
		        Iterator it = g.getOutgoingVertices(start);
		        while (it.hasNext())
		        {
		            Vertex to = (Vertex) it.next();
	                Object color = (to.getAttributes().getAttribute("color"));
		            // Only successors still in the first color are entered, which keeps a cycle
		            // from recursing forever.
		            if (VISIT_COLORS[0].equals(color))
		            {
		            	depthFirstTraversalVisitForDependency(g, visitor, origStart, to, completeChain);
		            }
		        }
	        }
        }

        attrs.setAttribute("color", VISIT_COLORS[2]);
        visitor.postVisit(start, null);
    }
    
    private static void depthFirstTraversalStopAtOR(Graph g, PrePostVisitor visitor, Vertex start)
    {
        Iterator it = g.getVertices();
        while (it.hasNext())
        {
			Vertex v = (Vertex) it.next();
			v.getAttributes().setAttribute("color", VISIT_COLORS[0]);
        }
        
        depthFirstTraversalVisitStopAtOR(g, visitor, start);
    }
    
    private static void depthFirstTraversalVisitStopAtOR (Graph g, PrePostVisitor visitor, Vertex start)
    {        
        if (visitor.isDone()) return;

        Attributes attrs = start.getAttributes();
        attrs.setAttribute("color", VISIT_COLORS[1]);
        visitor.preVisit(start, null);
                
        int vType = ((Integer) start.getAttributes().getAttribute("Vertex Type")).intValue();
        // An OR vertex is entered but is not resolved or post-visited, and it keeps the second
        // color. Because of that color, it is not entered again during this traversal.
        if (vType == DependencyConstants.VERTEX_OR) {
        	return;
        }
        // The vertex is marked before its successors are walked, so the marking spreads from the
        // top down.
        attrs.setAttribute("Resolved", Boolean.TRUE);
        Iterator it = g.getOutgoingVertices(start);
        while (it.hasNext())
        {
            Vertex to = (Vertex) it.next();
            Object color = (to.getAttributes().getAttribute("color"));
            if (VISIT_COLORS[0].equals(color))
            {
            	depthFirstTraversalVisitStopAtOR(g, visitor, to);
            }
        }

        attrs.setAttribute("color", VISIT_COLORS[2]);
        visitor.postVisit(start, null);
    }
}
