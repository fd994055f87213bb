/*
 * Wraps one module entry of a feature's module list, mapping the file name, the directory,
 * launchable and fragment flags, the start level and the start level label onto handler
 * attributes. Getters accept a value stored either as its own type or as a string, while setters
 * store strings or null, so a value written here and read back goes through the string path.
 */
package com.bea.cie.gpr.internal.model.dao.ftr;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.ftr.ModuleRef;

public class ModuleRefImpl extends AbstractDataHandlerWrapper implements ModuleRef {

    public ModuleRefImpl(IDataHandler dataHandler) {
        super(dataHandler);
    }

    public String getFileName() {
        return (String)getDataHandler().getAttributeValue("file-name"); //$NON-NLS-1$
    }
    public void setFileName(String fileName) {
        getDataHandler().setAttributeValue("file-name", fileName); //$NON-NLS-1$
    }

    /**
     * Defaults differ per flag: an absent isDirectory or fragment reads as false, and an absent
     * isLaunchable reads as true. Values that are not Boolean are parsed from String.valueOf, so
     * only "true" in any letter case yields true.
     */
    public boolean isDirectory() {
        Object o = getDataHandler().getAttributeValue("isDirectory"); //$NON-NLS-1$
        if (o == null) {
            return false;
        } else {
            return Boolean.class.isAssignableFrom(o.getClass()) ?
                    ((Boolean)o).booleanValue() : Boolean.valueOf(String.valueOf(o)).booleanValue();
        }
    }
    /**
     * A null argument is passed on rather than dereferenced; otherwise TRUE is stored as "true".
     */
    public void setIsDirectory(Boolean isDir) {
        getDataHandler().setAttributeValue("isDirectory", isDir == null ? null : isDir.toString()); //$NON-NLS-1$
    }

    public boolean isLaunchable() {
        Object o = getDataHandler().getAttributeValue("isLaunchable"); //$NON-NLS-1$
        if (o == null) {
            return true;
        } else {
            return Boolean.class.isAssignableFrom(o.getClass()) ?
                    ((Boolean)o).booleanValue() : Boolean.valueOf(String.valueOf(o)).booleanValue();
        }
    }
    public void setIsLaunchable(Boolean val) {
        getDataHandler().setAttributeValue("isLaunchable", val == null ? null : val //$NON-NLS-1$
                .toString());
    }

    /**
     * Returns an Integer that is stored directly, or parses the string form, so "3" gives 3. An
     * absent attribute, or text that does not parse such as "low", gives null rather than
     * throwing.
     */
    public Integer getStartLevel() {
        Object o = getDataHandler().getAttributeValue("start-level"); //$NON-NLS-1$
        if (o == null) {
            return null;
        } else {
            try {
                return Integer.class.isAssignableFrom(o.getClass()) ?
                        (Integer)o : new Integer(String.valueOf(o));
            } catch (NumberFormatException nfe) {
                return null;
            }
        }
    }
    /**
     * Stores the decimal string, so 4 becomes "4", which getStartLevel parses back.
     */
    public void setStartLevel(Integer startLevel) {
        getDataHandler().setAttributeValue("start-level", startLevel == null ? null  //$NON-NLS-1$
                : startLevel.toString());
    }
    
    public boolean isFragment() {
        Object o = getDataHandler().getAttributeValue("fragment"); //$NON-NLS-1$
        if (o == null) {
            return false;
        } else {
            return Boolean.class.isAssignableFrom(o.getClass()) ?
                    ((Boolean)o).booleanValue() : Boolean.valueOf(String.valueOf(o)).booleanValue();
        }
    }
    public void setIsFragment(Boolean isFrag) {
        getDataHandler().setAttributeValue("fragment", isFrag == null ? null : isFrag.toString()); //$NON-NLS-1$
    }
    
    /**
     * Read with a plain String cast, unlike getStartLevel, so the stored value is expected to be a
     * String.
     */
    public String getStartLevelLabel() {
        return (String)getDataHandler().getAttributeValue("start-level-label"); //$NON-NLS-1$
    }
    public void setStartLevelLabel(String startLevelLabel) {
        getDataHandler().setAttributeValue("start-level-label", startLevelLabel); //$NON-NLS-1$
    }
}
