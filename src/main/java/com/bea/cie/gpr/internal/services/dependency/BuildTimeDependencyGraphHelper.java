/*
 * Post-processes a dependency graph whose vertices carry their state as attributes: "Vertex Type",
 * "Vertex Needed", "OR Default", and the "dependency" or "req-group" objects built here. One pass
 * marks and collects vertices that are not needed. Another finds AND vertices with a single child,
 * and removeAndVertices splices listed vertices out by wiring each parent straight to each child.
 * A last traversal turns the graph below a start vertex into a nested ReqGroup. In that traversal,
 * preVisit attaches a Dependency or ReqGroup to each vertex and postVisit gathers the children's
 * objects, so every child must be pre-visited before its parent's post-visit.
 */
package com.bea.cie.gpr.internal.services.dependency;

import com.bea.cie.gpr.model.dao.gpr.Dependency;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistryFactory;
import com.bea.cie.gpr.model.dao.gpr.ReqGroup;
import com.bea.cie.gpr.services.dependency.DependencyGraphVertexKey;
import com.bea.plateng.common.comdev.Attributes;
import com.bea.plateng.common.comdev.Edge;
import com.bea.plateng.common.comdev.Graph;
import com.bea.plateng.common.comdev.PrePostVisitorAdapter;
import com.bea.plateng.common.comdev.Vertex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * BuildTimeDependencyGraphHelper class.  Helper class to provide any common functionality
 * potentially required by multiple parts of the Dependency Service.
 */
public class BuildTimeDependencyGraphHelper
{
  /**
   * Each vertex is prepended when its post-visit ends, so the returned list runs in reverse
   * post-visit order. The start vertex is never included, even when it is marked not needed.
   */
  static LinkedList findUnneededVertices(final Graph g, final Vertex start)
  {
    // This method should be called after all of the graph traversal done during the dependency
    // tree building is finished.  It is acheived using a Post Visitor traversal, and marking
    // vertices not needed based on if their children are marked not needed or not, and which type
    // of vertex they are (Conditional, AND, or regular)
    LinkedList ts = new LinkedList();
    PrePostVisitorAdapter visitor = new PrePostVisitorAdapter()
    {
      public void postVisit(Object o, Object filter)
      {
        Vertex v = (Vertex)o;
        Attributes attrs = v.getAttributes();
        // Every reachable vertex needs an Integer "Vertex Type"; a missing one fails here on
        // unboxing null.
        int vType = ((Integer)attrs.getAttribute("Vertex Type"))
                                                 .intValue();
        
        // Check the type of vertex
        
        Iterator it;
        Boolean isNeeded;
        
        // Flags are compared by identity, so only the Boolean.TRUE and Boolean.FALSE constants
        // count. A child flag that is null, or any other Boolean instance, changes nothing. A
        // vertex whose children give no match keeps whatever flag it already had.
        switch (vType)
        {
          // Example: a PLAIN or OR vertex with children flagged TRUE and FALSE becomes FALSE when
          // the second child is reached, and the loop stops there.
          case DependencyConstants.VERTEX_PLAIN: 
          case DependencyConstants.VERTEX_OR: 
            // not needed as soon as one child is not needed
            it = g.getOutgoingVertices(v);
            while (it.hasNext())
            {
              Vertex to = (Vertex)it.next();
              isNeeded = (Boolean)to.getAttributes().getAttribute("Vertex Needed");
              if (isNeeded == Boolean.FALSE)
              {
                attrs.setAttribute("Vertex Needed", Boolean.FALSE);
                break;
              }
            }
            break;
            
          // An AND vertex is set to TRUE by any needed child and is never set to FALSE here. The
          // loop has no break, so it keeps scanning after the first match, but the result is the
          // same.
          case DependencyConstants.VERTEX_AND:
            // AND vertex: needed as soon as one child is needed
            it = g.getOutgoingVertices(v);
            while (it.hasNext())
            {
              Vertex to = (Vertex)it.next();
              isNeeded = (Boolean)to.getAttributes().getAttribute("Vertex Needed");
              if (isNeeded == Boolean.TRUE)
              {
                attrs.setAttribute("Vertex Needed", Boolean.TRUE);
              }
            }

            break;
                    
          default:
            break;
        }

        // if the vertex is not needed, and its not the start vertex,
        // add it on to the list of vertices to be removed.
        if (attrs.getAttribute("Vertex Needed") == Boolean.FALSE
              && v != start)
        {
          ts.addFirst(v);
        }

      }
    };
    
    // perform the traversal
    DependencyGraphHelper.depthFirstTraversalSimple(g, visitor, start);
    return ts;
  }
  
  /**
   * Collects AND vertices with exactly one outgoing vertex, in reverse post-visit order. An AND
   * vertex with no children is not collected.
   */
  static protected List findSingleChildAnd(final DependencyGraph g, final Vertex start)
  {
    // Run through the graph, looking for AND statements that have only one child.
    LinkedList ts = new LinkedList();
    PrePostVisitorAdapter visitor = new PrePostVisitorAdapter()
    {
      public void postVisit(Object o, Object filter)
      {
        Vertex v = (Vertex)o;
        Attributes attrs = v.getAttributes();
        int vType = ((Integer)attrs.getAttribute("Vertex Type"))
                                                 .intValue();
        if (vType == DependencyConstants.VERTEX_AND)
        {
          if (g.getOutgoingVertexList(v).size() == 1)
          {
            ts.addFirst(v);
          }
        }
      }
    };

    DependencyGraphHelper.depthFirstTraversalSimple(g, visitor, start);
    return ts;
  }
  
  /**
   * Example: with edges A->X, X->B and X->C, removing X adds A->B and A->C. A vertex with no
   * incoming or no outgoing edges is simply dropped. The outgoing edges are fetched again for each
   * incoming edge because the iterator is used up after one pass.
   */
  static protected void removeAndVertices(DependencyGraph graph, List vertices)
  {
    Vertex v;
    
    // link every dependent of the vertex directly to its prerequisites, then drop the vertex
    Iterator iter = vertices.listIterator();
    while (iter.hasNext())
    {
      v = (Vertex)iter.next();
      Iterator dependentEdges = graph.getIncomingEdges(v);
      while (dependentEdges.hasNext())
      {
        Edge dependentEdge = (Edge)dependentEdges.next();
        Vertex origin = dependentEdge.getV0();
        Iterator prerequisiteEdges = graph.getOutgoingEdges(v);
        while (prerequisiteEdges.hasNext())
        {
          Edge prerequisiteEdge = (Edge)prerequisiteEdges.next();
          Vertex dest = prerequisiteEdge.getV1();
          // A new key is made for each inserted edge, so no two edges share one.
          graph.insertDirectedEdge(origin, dest, new DependencyGraphEdgeKey());
        }
      }
      graph.removeVertex(v);
    }
  }
  
  /**
   * Fills the visitor by a depth-first walk from start, then asks it for the assembled tree.
   */
  static protected ReqGroup buildReqGroup(DependencyGraph g, Vertex start)
  {
    ReqGroupBuilderVisitor visitor = new ReqGroupBuilderVisitor(g, start);
    DependencyGraphHelper.depthFirstTraversalSimple(g, visitor, start);
    return visitor.getReqGroup();
  }
  
  /**
   * Visitor that builds a ReqGroup from the graph below the start vertex.
   */
  private static class ReqGroupBuilderVisitor extends PrePostVisitorAdapter
  {
    private DependencyGraph _g;
    private Vertex _start;
    /**
     * Set during the start vertex's post-visit when start has at most one child; it tells
     * getReqGroup not to wrap the result in an extra top-level AND.
     */
    private boolean _removeFirstAnd;
    
    private ReqGroupBuilderVisitor(final DependencyGraph g, final Vertex start)
    {
      _g = g;
      _start = start;
    }
    
    /**
     * A PLAIN vertex other than start gets a Dependency copied from its key, along with the regex
     * flags for product, release and component. AND and OR vertices get a conditional ReqGroup.
     * The start vertex always gets one too, whatever its type.
     */
    public void preVisit(Object o, Object filter)
    {
      Vertex v = (Vertex)o;
      Attributes attrs = v.getAttributes();
      int vType = ((Integer)attrs.getAttribute("Vertex Type"))
                                               .intValue();

      if (vType == DependencyConstants.VERTEX_PLAIN && v != _start)
      {
        // instantiate new dependency and add it to the vertex
        Dependency dep = GlobalRegistryFactory.getFactory().getDependency();
        DependencyGraphVertexKey vKey = (DependencyGraphVertexKey)v.getKey();
        dep.setProduct(vKey.getProduct());
        dep.setRelease(vKey.getRelease());
        dep.setComponent(vKey.getComponent());
        dep.setProductRegex(DependencyHelper.isRegExp(v, DependencyConstants.VERTEX_KEY_PRODUCT));
        dep.setReleaseRegex(DependencyHelper.isRegExp(v, DependencyConstants.VERTEX_KEY_RELEASE));
        dep.setComponentRegex(DependencyHelper.isRegExp(v, DependencyConstants.VERTEX_KEY_COMPONENT));
        attrs.setAttribute("dependency", dep);
      }
      else if (vType == DependencyConstants.VERTEX_AND || v == _start)
      {
        // instantiate new req group and add it to the vertex
        ReqGroup reqGroup = GlobalRegistryFactory.getFactory().getConditional();
        attrs.setAttribute("req-group", reqGroup);
      }
      else if (vType == DependencyConstants.VERTEX_OR)
      {
        ReqGroup reqGroup = GlobalRegistryFactory.getFactory().getConditional();
        attrs.setAttribute("req-group", reqGroup);
      }
    }
    
    // marks an or's default child, whose dependency or req-group exists only once it is visited
    private void markOrDefault(Vertex v, Attributes attrs)
    {
        // "OR Default" holds one child vertex. If that vertex is not among v's outgoing vertices,
        // nothing is marked.
        Vertex defaultV = (Vertex)attrs.getAttribute("OR Default"); 
        if (defaultV == null)
        {
          return;
        }
        Iterator iter = _g.getOutgoingVertices(v);
        
        while (iter.hasNext())
        {
          Vertex child = (Vertex)iter.next();
          if (defaultV == child)
          {
            Dependency dep = (Dependency)child.getAttributes()
                                              .getAttribute("dependency"); 
            // A child holding a Dependency is marked through it; otherwise its ReqGroup is marked,
            // if it has one.
            if (dep != null)
            {
              dep.setDefault(true);
            }
            else
            {
              ReqGroup rg = (ReqGroup)child.getAttributes().getAttribute("req-group"); 
              if (rg != null)
              {
                rg.setDefault(true);
              }
                            
            }
          }
        }
    }
    
    public void postVisit(Object o, Object filter)
    {
      Vertex v = (Vertex)o;
      Attributes attrs = v.getAttributes();
      // Runs before the children are gathered, once the children's own objects exist from their
      // pre-visits.
      if (((Integer)attrs.getAttribute("Vertex Type")).intValue() == DependencyConstants.VERTEX_OR) markOrDefault(v, attrs);
      
      // A start vertex with zero or one child gets a plain ReqGroup in place of its conditional
      // one. Its child is then collected straight into that group, which getReqGroup returns as it
      // is.
      if (v == _start && _g.getOutgoingVertexList(v).size() <= 1)
      {
        _removeFirstAnd = true;
        ReqGroup top = GlobalRegistryFactory.getFactory().getReqGroup();
        attrs.setAttribute("req-group", top);
      }
      
      // A child's Dependency goes into dependencies. A child's ReqGroup goes into ands or ors,
      // according to the child's type. Other children are skipped. Each list is created when null
      // and then set back on the group.
      ReqGroup rg = (ReqGroup)attrs.getAttribute("req-group");
      if (rg != null)
      {
        Iterator iter = _g.getOutgoingVertices(v);
        while (iter.hasNext())
        {
          Vertex child = (Vertex)iter.next();
          
          Dependency dep = (Dependency)child.getAttributes()
                                            .getAttribute("dependency"); 
          if (dep != null)
          {
            List depList = rg.getDependencies();
            if (depList == null)
            {
              depList = new LinkedList();
            }
            depList.add(dep);
            rg.setDependencies(depList);
          }
          else
          {
            ReqGroup reqG = (ReqGroup)child.getAttributes()
                                             .getAttribute("req-group");
            if (reqG != null)
            {
              int vType = ((Integer)child.getAttributes()
                                         .getAttribute("Vertex Type")).intValue();
              
              if (vType == DependencyConstants.VERTEX_AND)
              {
                List andList = rg.getAnds();
                if (andList == null)
                {
                  andList = new LinkedList();
                }
                andList.add(reqG);
                rg.setAnds(andList);
              }
              else if (vType == DependencyConstants.VERTEX_OR)
              {
                List orList = rg.getOrs();
                if (orList == null)
                {
                  orList = new LinkedList();
                }
                orList.add(reqG);
                rg.setOrs(orList);
              }
            }
          }
        }
      }
    }
    
    /**
     * Example: a start vertex with children A and B yields a new top group whose ands list holds a
     * single conditional group, and that conditional group lists A's and B's dependencies.
     */
    private ReqGroup getReqGroup()
    {
      if (_removeFirstAnd)
      {
        return (ReqGroup)_start.getAttributes().getAttribute("req-group");
      }
      else
      {
        ReqGroup top = GlobalRegistryFactory.getFactory().getReqGroup();
        ReqGroup rg = (ReqGroup)_start.getAttributes().getAttribute("req-group");
        List andList = new ArrayList(1);
        andList.add(rg);
        top.setAnds(andList);
        return top;
      }
    }
  }
}
