/*
 * Indexes dependency graph vertex keys by product and release, then by component name, so vertices
 * can be found from product coordinates. put appends to the inner lists, creating them on first
 * use, and the two getVertexKeyList overloads read back either one component's keys or every key
 * for a release.
 */
package com.bea.cie.gpr.internal.services.dependency;

import com.bea.cie.gpr.services.dependency.DependencyGraphVertexKey;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DependencyProductMap
{
    /**
     * Maps a DependencyProductMapKey to an inner HashMap from component name to a LinkedList of
     * vertex keys.
     */
    Map _productMap;

    public DependencyProductMap()
    {
        _productMap = new HashMap();
    }

    //
    // for efficiency we just store a reference to the vertex key
    //
    protected void put(String product, String release, String component, DependencyGraphVertexKey vertexKey)
    {
        // The same vertex key put twice is stored twice, because nothing checks the list before
        // adding.
        DependencyProductMapKey prodKey = new DependencyProductMapKey(product, release);

        Map compMap = (Map) _productMap.get(prodKey);

        if (compMap != null)
        {
            List featureList = null;

            featureList = (List)compMap.get(component);

            if (featureList == null)
            {
                featureList = new LinkedList();
                compMap.put(component, featureList);
            }
            featureList.add(vertexKey);
        }
        else
        {
            compMap = new HashMap();

            List featureList = new LinkedList();

            featureList.add(vertexKey);
            compMap.put(component, featureList);
            _productMap.put(prodKey, compMap);
        }
    }

    /**
     * Returns the stored list itself, so changes by the caller alter the index; an unknown release
     * or component gets a fresh empty list that is not stored.
     */
    protected List getVertexKeyList(String product, String release, String component)
    {
        DependencyProductMapKey prodKey = new DependencyProductMapKey(product, release);

        Map compMap = null;

        compMap = (Map) _productMap.get(prodKey);

        if (compMap == null)
        {
            return new LinkedList();
        }

        List vertexList = (List) compMap.get(component);

        if (vertexList == null)
            return new LinkedList();

        return vertexList;
    }
    
    /**
     * Copies every component's keys into one new list, whose order follows HashMap iteration and
     * so is not fixed.
     */
    protected List getVertexKeyList(String product, String release)
    {
        DependencyProductMapKey prodKey = new DependencyProductMapKey(product, release);

        Map compMap = null;

        compMap = (Map) _productMap.get(prodKey);

        if (compMap == null)
        {
            return new LinkedList();
        }

        Iterator iter = compMap.keySet().iterator();

        List vertexList = new LinkedList();

        while (iter.hasNext())
        {
            List list = (List) compMap.get(iter.next());
            if (list != null && !list.isEmpty())
            	vertexList.addAll(list);
        }

        return vertexList;
    }
}
