package com.bea.cie.gpr.model.dao.reg;

import com.bea.cie.common.dao.IDataHandlerWrapper;

import java.util.Calendar;

/**
 * Where and when an entry of a home's registry was installed.
 */
public interface InstallInfo extends IDataHandlerWrapper {

    String getInstallDir();
    void setInstallDir(String dir);
    Calendar getInstallDate();
    void setInstallDate(Calendar date);
    String getStartMenu();
    void setStartMenu(String startMenu);
    String getProgramGroup();
    void setProgramGroup(String program);
    String getPreviousRelease();
    void setPreviousRelease(String previous);
}
