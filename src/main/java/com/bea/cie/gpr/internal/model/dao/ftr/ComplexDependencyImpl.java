/*
 * Represents a dependency node whose type code 102 means and and 101 means or. Its child
 * dependencies are kept in the data handler under the and, or and feature keys. getChildren
 * rebuilds child wrappers from those keys, and setChildren sorts given dependencies back into them
 * by type code.
 */
package com.bea.cie.gpr.internal.model.dao.ftr;

import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.ftr.ComplexDependency;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ComplexDependencyImpl extends DependencyImpl implements ComplexDependency
{
    private int _type;

    public ComplexDependencyImpl(int type, IDataHandler dataHandler)
    {
        super(dataHandler);

        // 102 = and, 101 = or
        assert(type == 102 || type == 101);

        _type = type;
    }

    public int getType()
    {
        return _type;
    }

    public String getName()
    {
        // Any code other than 102 is reported as or.
        return _type == 102 ? "and" : "or";
    }

    /**
     * Children come back grouped by kind: and entries first, then or, then feature, so a mixed
     * order given to setChildren is not kept. Each call creates new wrapper objects around the
     * stored handlers.
     */
    public List getChildren()
    {
        List depList = new ArrayList();

        IDataHandler[] deps = getDataHandler().getComplexValue("and");

        if (deps != null)
        {
            for (int i=0; i < deps.length; i++)
            {
                depList.add(new ComplexDependencyImpl(102, deps[i]));
            }
        }

        deps = getDataHandler().getComplexValue("or");

        if (deps != null)
        {
            for (int i=0; i < deps.length; i++)
            {
                depList.add(new ComplexDependencyImpl(101, deps[i]));
            }
        }

        deps = getDataHandler().getComplexValue("feature");

        if (deps != null)
        {
            for (int i=0; i < deps.length; i++)
            {
                depList.add(new FeatureDependencyImpl(deps[i]));
            }
        }

        return depList;
    }

    /**
     * All three keys are rewritten on every call, so a null or empty list clears every child. An
     * entry whose type is not 101, 102 or 10 is dropped.
     */
    public void setChildren(List deps)
    {
        List orList = new ArrayList();
        List andList = new ArrayList();
        List ftrList = new ArrayList();

        if (deps != null)
        {
            for (Iterator i = deps.iterator(); i.hasNext(); )
            {
                // Each element must be a DependencyImpl, or the cast fails.
                DependencyImpl d = (DependencyImpl)i.next();

                switch (d.getType())
                {
                    case 101 : // or
                    {
                        orList.add(d.getDataHandler());
                        break;
                    }
                    case 102 : // and
                    {
                        andList.add(d.getDataHandler());
                        break;
                    }
                    case 10 : // feature
                    {
                        ftrList.add(d.getDataHandler());
                        break;
                    }
                }
            }
        }

        getDataHandler().setComplexValue("and", (IDataHandler[])andList.toArray(new IDataHandler[andList.size()]));
        getDataHandler().setComplexValue("or", (IDataHandler[])orList.toArray(new IDataHandler[orList.size()]));
        getDataHandler().setComplexValue("feature", (IDataHandler[])ftrList.toArray(new IDataHandler[ftrList.size()]));
    }
}
