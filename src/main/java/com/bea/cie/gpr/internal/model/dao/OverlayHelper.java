/*
 * Merges two kinds of data: lists of overlayable items, and local per-product and per-component
 * state into registry objects. The list merge pairs each base item with the first overlay item it
 * matches, applies that item in place and consumes it. Every overlay item left over is then
 * wrapped in a new object of the given class through that class's IDataHandler constructor. The
 * registry merge walks the local products and their components, finds the matching registry
 * entries and copies the available, typical and hidden flags onto them.
 */
package com.bea.cie.gpr.internal.model.dao;

import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.common.dao.IDataHandlerWrapper;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.lpr.LocalComponent;
import com.bea.cie.gpr.model.dao.lpr.LocalProduct;
import com.bea.cie.gpr.model.dao.lpr.LocalRegistry;
import com.bea.cie.gpr.model.dao.reg.Component;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.model.dao.reg.RegistryHelper;
import com.bea.plateng.common.util.logging.Log;
import com.bea.plateng.common.util.logging.LogFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OverlayHelper
{
    private static Log _log = LogFactory.getLog( OverlayHelper.class );

    /**
     * Returns the base items in their original order, followed by the unmatched overlay items in
     * theirs. For example, base [A, B] with overlay [B2, C], where B matches B2, yields [A, B with
     * B2 applied, new object around C]. Matched entries are removed from the caller's overlayList,
     * so that list is changed by the call and each overlay entry is applied to at most one base
     * item.
     */
    public static List overlay(List baseList, List overlayList, Class baseClass) throws RegistryException
    {
        List mergedList = new ArrayList();

        for (int x = 0; x < baseList.size(); x++)
        {
            IOverlayable baseItem = (IOverlayable) baseList.get(x);

            for (int y = 0; y < overlayList.size(); y++)
            {
                IOverlayable overlayItem = (IOverlayable) overlayList.get(y);

                if (baseItem.assignableAndEquals(overlayItem))
                {
                    baseItem.overlay(overlayItem);

                    // The loop breaks right after this, so the shifted indices are never read.
                    overlayList.remove(y);

                    break;
                }
            }

            mergedList.add(baseItem);
        }

        if (!overlayList.isEmpty())
        {
            for (int x = 0; x < overlayList.size(); x++)
            {
                // Leftover overlay items must implement IDataHandlerWrapper, because their handler
                // is what gets passed to baseClass's constructor.
                mergedList.add(createObject(baseClass, ((IDataHandlerWrapper)overlayList.get(x)).getDataHandler()));
            }
        }

        return mergedList;
    }

    /**
     * The class needs a public constructor taking one IDataHandler; on any failure the error is
     * logged and null is returned.
     */
    private static Object createObject(Class cls, IDataHandler dataHandler)
    {
        try
        {
            return cls.getConstructor(new Class[] {IDataHandler.class}).newInstance(new Object[] {dataHandler});
        }
        catch ( Exception e)
        {
            _log.error("Unable to create object.", e);
        }

        return null;
    }

    /**
     * A null argument makes this a no-op. Products are matched by id and release, and components
     * by id within their product. Local entries without a registry match are skipped, and only the
     * three flags are copied.
     */
    public static void overlay(Registry registry, LocalRegistry lpr)
    {
        if (registry == null || lpr == null)
            return;
        
        // Loop over local product list
        List lprods = lpr.getProducts();	       	 	         	         
	Iterator it = lprods.iterator();
	while (it.hasNext()) {
	    LocalProduct lprod = (LocalProduct)it.next();	
	    // Find real product for lpr product
	    Product prod = RegistryHelper.getHelper().getProduct(registry, lprod.getId(), lprod.getRelease());
	    // Merge local state
	    if (prod != null) {
	        prod.setAvailable(lprod.isAvailable());
		prod.setTypical(lprod.isTypical());
		prod.setHidden(lprod.isHidden());
                // Loop over local component list	       	 	         	         
	        Iterator cit = lprod.getComponents().iterator();
	        while (cit.hasNext()) {
	            LocalComponent lcomp = (LocalComponent)cit.next();	
		    // Find real component for lpr component
		    Component comp = RegistryHelper.getHelper().getComponent(prod, lcomp.getId());
		    // Merge local state
		    if (comp != null) {
			comp.setAvailable(lcomp.isAvailable());
			comp.setTypical(lcomp.isTypical());
			comp.setHidden(lcomp.isHidden());
		    }
		}
            }
	}
    }
}
