package com.bea.cie.gpr.internal.services.dependency;

import com.bea.cie.gpr.services.dependency.DependencyException;
import com.bea.cie.gpr.services.dependency.DependencyGraphVertexKey;
import com.bea.plateng.common.comdev.Vertex;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * For regular expressions in uninstall-time initiated dependency graphs, 
 * there is no way of adding new components easily. 
 * Here only the installed components are considered, to 
 * find if there is a component that can match the target regular expression.
 * Only the vertices each having at least one parent installed are taken into 
 * consideration.
 */
class UninstallTimeRegExpResolver extends RegExpResolver {
  
  protected UninstallTimeRegExpResolver (List regExpVertices, List targetProducts, List installedComponents) {
    _regExpVertices = regExpVertices;
    _targetProducts = targetProducts;
    _installedComponents = installedComponents;
  }

  protected Vertex findMatch (Vertex v, DependencyGraph graph) throws DependencyException {
    
    Vertex regV = v;
    DependencyGraphVertexKey key = (DependencyGraphVertexKey) regV.getKey();
    String productV = key.getProduct();
    String releaseV = key.getRelease();
    String componentV = key.getComponent();
    
    Iterator iter = _installedComponents.iterator();
    ComponentInfo matchCmpInfo = null;
    
    while (iter.hasNext()) {
      ComponentInfo cmpInfo = (ComponentInfo)iter.next();
      if (cmpInfo.matches(productV, releaseV, componentV, false, true, false)) {
        ProductRelease pr = new ProductRelease
          (cmpInfo.getProduct(), cmpInfo.getRelease());
        // we try to find a component from external products first
        if (!_targetProducts.contains(pr)) {
          matchCmpInfo = cmpInfo;
          break;
        }
        matchCmpInfo = cmpInfo;
      }
    } 
    if (matchCmpInfo != null) {
      DependencyGraphVertexKey matchKey = new DependencyGraphVertexKeyImpl
        (matchCmpInfo.getProduct(), 
         matchCmpInfo.getRelease(),
         matchCmpInfo.getComponent(), 
         "");      
      return graph.getVertex(matchKey);
    } else {
      throw new DependencyException
        ("No component satisfies regular expression condition for " + 
         productV + " " + releaseV + " " + componentV);
    }   
  }
  
  protected List filterVertices (List regExpVertices, DependencyGraph graphRev) {
    
    for (ListIterator iter = regExpVertices.listIterator(); iter.hasNext();) {
      Vertex regV = (Vertex)iter.next();
    
      // filter out the regular expressions that have no parent installed
      // That means that all of its parents are NOT installed
      
      boolean parentInstalled = false;
      Iterator iterRev = graphRev.getOutgoingVertices(regV);
      while (iterRev.hasNext()) {
        Vertex parentV = (Vertex)iterRev.next();
        DependencyGraphVertexKey key = (DependencyGraphVertexKey)parentV.getKey();
        ComponentInfo cinfo = new ComponentInfo(key.getProduct(), key.getRelease(), key.getComponent());
        if (_installedComponents.contains(cinfo)) {
          parentInstalled = true;
          break;
        }     
      }
      if (!parentInstalled) {
        iter.remove();
      }
    }
    return regExpVertices;
  }
}
