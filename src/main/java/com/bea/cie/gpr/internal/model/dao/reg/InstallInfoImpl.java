package com.bea.cie.gpr.internal.model.dao.reg;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.reg.InstallInfo;
import com.bea.plateng.common.util.logging.LogFactory;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Delegated model of the install-info element of a jvm in the registry.
 */

public class InstallInfoImpl extends AbstractDataHandlerWrapper implements InstallInfo {

    public InstallInfoImpl(IDataHandler wrappedObject) {
        super(wrappedObject);
    }

    /**
     * Returns jvm/install-info/install-dir attribute value
     *
     * Use setInstallDir to set the value.
     *
     * @return value of jvm/install-info/install-dir attribute
     * @see #setInstallDir
     */

    public String getInstallDir() {
        return (String) getDataHandler().getAttributeValue("install-dir");
    }

    /**
     * sets jvm/install-info/install-dir attribute value
     *
     * Use getInstallDir to get the value.
     *
     * @param dir value to be set
     * @see #getInstallDir
     */

    public void setInstallDir(String dir) {
        getDataHandler().setAttributeValue("install-dir", dir);
    }

    /**
     * Returns jvm/install-info/install-date attribute value.
     *
     * Use setInstallDate to set the value.
     *
     * @return value of jvm/install-info/install-date attribute
     * @see #setInstallDate
     */

    public Calendar getInstallDate() {
        String dateString = (String) getDataHandler().getAttributeValue("install-date");
        Date date = null;

        if (dateString != null && dateString.length() > 0) {
            // default date-time format
            try {
                DateFormat format = DateFormat.getDateTimeInstance();
                date = format.parse(dateString);
            }
            catch (ParseException pe) {
                if (dateString.length() > 11 ) {
                    // fall back to the ISO-like format, cutting off a trailing "-" suffix
                    int index = dateString.substring(11).indexOf("-");
                    if ( index > -1  ) {
                        dateString = dateString.substring(0, dateString.lastIndexOf("-"));
                    }
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    try {
                        date = format.parse(dateString);
                    }
                    catch (ParseException pe2) {
                        LogFactory.getLog(InstallInfoImpl.class).warn("Error parsing install date \"" + dateString + "\"", pe2);
                    }
                }
                else {
                    LogFactory.getLog(InstallInfoImpl.class).warn("Error parsing install date \"" + dateString +"\".", pe);
                }
            }
            if (date == null) {
                date = new Date();
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return cal;
        }
        else {
            return null;
        }
    }

    /**
     * sets jvm/install-info/install-date attribute value
     *
     * Use getInstallDate to get value.
     *
     * @param date calendar date to be set
     * @see #getInstallDate
     */

    public void setInstallDate(Calendar date) {
        DateFormat format = DateFormat.getDateTimeInstance();
        String dateString = format.format(date.getTime());
        getDataHandler().setAttributeValue("install-date", dateString);
    }

    /**
     * Returns jvm/install-info/start-menu attribute value.
     *
     * Use setStartMenu to set the value.
     *
     * @return value of jvm/install-info/start-menu attribute
     * @see #setStartMenu
     */

    public String getStartMenu() {
        return (String) getDataHandler().getAttributeValue("start-menu");
    }

    /**
     * sets jvm/install-info/start-menu attribute value
     *
     * Use getStartMenu to get value.
     *
     * @param startMenu value to be set
     * @see #getStartMenu
     */

    public void setStartMenu(String startMenu) {
        getDataHandler().setAttributeValue("start-menu", startMenu);
    }

    /**
     * Returns jvm/install-info/program-group attribute value.
     *
     * Use setProgramGroup to set the value.
     *
     * @return value of jvm/install-info/program-group attribute
     * @see #setProgramGroup
     */

    public String getProgramGroup() {
        return (String) getDataHandler().getAttributeValue("program-group");
    }

    /**
     * sets jvm/install-info/program-group attribute value
     *
     * Use getProgramGroup to get value.
     *
     * @param program value to be set
     * @see #getProgramGroup
     */

    public void setProgramGroup(String program) {
        getDataHandler().setAttributeValue("program-group", program);
    }

    /**
     * Returns jvm/install-info/previous-release attribute value.
     *
     * Use setPreviousRelease to set the value.
     *
     * @return value of jvm/install-info/previous-release attribute
     * @see #setPreviousRelease
     */

    public String getPreviousRelease() {
        return (String) getDataHandler().getAttributeValue("previous-release");
    }

    /**
     * sets jvm/install-info/previous-release attribute value
     *
     * Use getPreviousRelease to get value.
     *
     * @param previous value to be set
     * @see #getPreviousRelease
     */

    public void setPreviousRelease(String previous) {
        getDataHandler().setAttributeValue("previous-release", previous);
    }

    /**
     * Dumps model state to a string
     *
     * @return model state string
     */

    public String toString() {
        return (getDataHandler() == null ? "" : getDataHandler().toString());
    }
}
