package com.bea.cie.gpr.internal.model.dao.reg;

import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.internal.model.dao.gpr.GlobalJvmImpl;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.reg.InstallInfo;
import com.bea.cie.gpr.model.dao.reg.Jvm;
import com.bea.cie.gpr.model.dao.reg.Status;

/**
 * Delegated model of a jvm element in the registry.
 */

public class JvmImpl extends GlobalJvmImpl implements Jvm {

	String INSTALLED_PLATFORM = "installed-platform";
	String INSTALLED_ARCH = "installed-arch";
	
    public JvmImpl(IDataHandler wrappedObject) {
    	super(wrappedObject);
    }

    /**
     * Returns jvm/status attribute value.
     *
     * Use setStatus to set the value.
     *
     * @return value of jvm/status attribute
     * @see #setStatus
     */

    public Status getStatus() 
	{
        String sStatus    = (String) getDataHandler().getAttributeValue("status");
        Status  status;
        if(sStatus != null && !"".equals(sStatus)) {
            status = StatusImpl.getStatus(sStatus);
        } else {	// a missing or empty status means not installed
            status = StatusImpl.notinstalled;
        }
        return status;
    }

    /**
     * sets jvm/status attribute value
     *
     * Use getStatus to get value.
     *
     * @param status value to be set
     * @see #getStatus
     */

    public void setStatus(Status status) {
        getDataHandler().setAttributeValue("status", status == null ? null : status.toString());
    }

    /**
     * Returns the platform name that this Jvm was installed on.
     *
     * Use setInstalledPlatform to set the value.
     *
     * @return value of jvm/@installed-platform attribute
     * @see #setInstalledPlatform
     */

    public String getInstalledPlatform()
	{
        return (String) getDataHandler().getAttributeValue(INSTALLED_PLATFORM);
    }
    
    /**
     * Sets the platform name that this Jvm was installed on.
     *
     * Use getInstalledPlatform to get the value.
     *
     * @param InstalledPlatform value to be set
     * @see #getInstalledPlatform
     */

    public void setInstalledPlatform(String InstalledPlatform) {
        getDataHandler().setAttributeValue(INSTALLED_PLATFORM, InstalledPlatform);
    }

	
    /**
     * Returns the installed machine architecture
     *
     * Use setInstalledArch to set the value.
     *
     * @return value of jvm/@installed-arch attribute
     * @see #setInstalledArch
     */

    public String getInstalledArch()
	{
        return (String) getDataHandler().getAttributeValue(INSTALLED_ARCH);
    }
    
    /**
     * Sets the installed machine architecture
     *
     * Use getInstalledArch to get the value.
     *
     * @param installedArch value to be set
     * @see #getInstalledArch
     */

    public void setInstalledArch(String installedArch) {
        getDataHandler().setAttributeValue(INSTALLED_ARCH, installedArch);
    }
    
    public boolean isLegacy() {
        return DataHandlerHelper.getBooleanValue(
                getDataHandler().getAttributeValue("legacy"), false);
    }

    public void setLegacy(boolean legacy) {
        getDataHandler().setAttributeValue("legacy", new Boolean(legacy));
    }

    /**
     * Returns jvm/install-info unique element, creating it when missing.
     *
     * Use setInstallInfo to set the value.
     *
     * @return value of jvm/install-info element
     * @see #setInstallInfo
     */

    public InstallInfo getInstallInfo() {
        IDataHandler[] info = getDataHandler().getComplexValue("install-info");
        if (info == null || info.length < 1 ) {
            InstallInfoImpl installInfo = (InstallInfoImpl)
                DelegateRegistryFactory.getFactoryInternal().createWrapperObject(
                        "install-info", InstallInfoImpl.class);
            this.setInstallInfo(installInfo);
            info = getDataHandler().getComplexValue("install-info");
        }

        if (info != null && info.length > 0)
            return new InstallInfoImpl(info[0]);
        else
            return null;
    }

    /**
     * sets jvm/install-info element
     *
     * Use getInstallInfo to get value.
     *
     * @param installInfo element to be set
     * @see #getInstallInfo
     */

    public void setInstallInfo(InstallInfo installInfo) {
        getDataHandler().setComplexValue("install-info", installInfo.getDataHandler());
    }

    public void overlay (Object o) throws RegistryException {
        super.overlay(o);
        if (o != null && o instanceof JvmImpl) {
            JvmImpl n = (JvmImpl) o;
            setStatus(n.getStatus());
            setLegacy(n.isLegacy());
            setInstallInfo(n.getInstallInfo());
        }
    }
}
