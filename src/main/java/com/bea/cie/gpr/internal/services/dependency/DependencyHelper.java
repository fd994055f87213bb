/*
 * Static helpers for the dependency services: finding a product by id and release, recording and
 * testing which key fields of a graph vertex are regular expressions, fetching or inserting graph
 * vertices, turning a feature dependency's version bounds into a FeatureVersion, and listing
 * product/release pairs. The class holds no state of its own. The flag string written by
 * setVertexRegExpAttributes under the "RegExp Type" vertex attribute is the one that isRegExp and
 * hasRegExp read back.
 */
package com.bea.cie.gpr.internal.services.dependency;

import com.bea.cie.gpr.feature.ProductFeature;
import com.bea.cie.gpr.model.dao.ftr.FeatureDependency;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistry;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.services.dependency.DependencyGraphVertexKey;
import com.bea.plateng.common.comdev.Graph;
import com.bea.plateng.common.comdev.Vertex;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DependencyHelper
{
    /**
     * Scans the list in order and returns the first product whose id and release both match, or
     * null if none does; productID and release are the receivers of equals, so neither may be
     * null.
     */
    protected static Product getProduct(GlobalRegistry reg, String productID, String release)
    {
        List productList = reg.getProducts();
        for (int i = 0; i < productList.size(); i++)
        {
            Product product;
            product = (Product) productList.get(i);
            if (productID.equals(product.getId()) && release.equals(product.getRelease()))
                return product;
        }
        return null;
    }

    /**
     * Encodes the flags as three '0'/'1' characters in product, release, component order, e.g.
     * (true, false, true) stores "101"; any earlier value is overwritten.
     */
    protected static void setVertexRegExpAttributes(Vertex v, boolean isProdReg, boolean isReleaseReg, boolean isComponentReg)
    {
        String prodStr = isProdReg ? "1" : "0";
        String releaseStr = isReleaseReg ? "1" : "0";
        String componentStr = isComponentReg ? "1" : "0";

        String total = prodStr + releaseStr + componentStr;

        v.getAttributes().setAttribute("RegExp Type", total);
    }

    /**
     * keyField indexes the flag string: 0 product, 1 release, 2 component, so with "101" a
     * keyField of 1 gives false; a vertex never flagged gives false, and an index past 2 on a
     * flagged vertex throws StringIndexOutOfBoundsException.
     */
    protected static boolean isRegExp(Vertex v, int keyField)
    {
        String regExpVal = (String)v.getAttributes().getAttribute("RegExp Type");

        if (regExpVal == null)
            return false;

        return (regExpVal.charAt(keyField) == '1');
    }

    /**
     * True when any of the three flags is set, e.g. "010" gives true and "000" gives false.
     */
    protected static boolean hasRegExp(Vertex v)
    {
        String regExpVal = (String)v.getAttributes().getAttribute("RegExp Type");

        if (regExpVal == null)
            return false;

        return (regExpVal.indexOf('1') > -1);
    }

    /**
     * May return null: a missing vertex is inserted only when create is true.
     */
    protected static Vertex getVertex(Graph g, Object key, boolean create)
    {
           Vertex v = g.getVertex(key);
           if (v == null && create)
               v = g.insertVertex(key);
           return v;
    }

    /**
     * Each bound and its inclusive flag are copied only when the bound is non-null, so an
     * open-ended dependency leaves that side of the FeatureVersion unset.
     */
    protected static FeatureVersion buildFeatureVersion(FeatureDependency fdep)
    {
        String minVer = fdep.getMinVersion();
        String maxVer = fdep.getMaxVersion();

        FeatureVersion fv;
        fv = new FeatureVersion();

        if (null != minVer)
        {
            fv.setMin(minVer);
            fv.setIsMinIncl(fdep.isMinIncluded());
        }

        if (null != maxVer)
        {
            fv.setMax(maxVer);
            fv.setIsMaxIncl(fdep.isMaxIncluded());
        }

        return fv;
    }

    /**
     * compDepList is a list of lists of vertex keys; each component yields a key with an empty
     * fourth field, and the first sub-list holding an equal key returns true, while a feature with
     * no components returns false.
     */
    protected static boolean isInCompDepList(ProductFeature pf, List compDepList)
    {
        String prodID = pf.getProductId();
        String release = pf.getProductRelease();

        List compNames = Arrays.asList(pf.getComponents());

        DependencyGraphVertexKey vKey;

       Iterator iter = compNames.listIterator();
        while (iter.hasNext())
        {
            String compID = (String) iter.next();
            vKey = new DependencyGraphVertexKeyImpl(prodID, release, compID, "");

            for (Iterator listIter = compDepList.iterator(); listIter.hasNext();)
            {
                List subList = (List) listIter.next();
                if (subList.contains(vKey))
                    return true;
            }
        }

        return false;
    }

    /**
     * Builds a new list of ProductRelease in registry order; with availableOnly false every
     * product is included.
     */
    protected static List getProductReleaseList(Registry reg, boolean availableOnly)
    {
        List prodRelList = new LinkedList();

        List productList = reg.getProducts();

        for (int i = 0; i < productList.size(); i++)
        {
            Product product;
            product = (Product) productList.get(i);
            if (!availableOnly || product.isAvailable())
            {
                String productID = product.getId();
                String release = product.getRelease();
                ProductRelease prodRel = new ProductRelease(productID, release);
                prodRelList.add(prodRel);
            }
        }

        return prodRelList;
    }
}
