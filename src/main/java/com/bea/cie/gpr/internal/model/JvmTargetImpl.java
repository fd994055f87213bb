/*
 * Models one JVM as an installable target for a given platform and architecture, wrapping a
 * registry Jvm record and tracking selection, size and Java home. The constructor fixes a default
 * home, a directory named by the JVM id under the install home, and parses the JVM version into a
 * JdkVersion once. After install or upgrade, the post hooks mark the record installed, stamp date,
 * platform and arch, and fall back to the default home when no product install dir is set.
 * Selection, deselection and size all follow the record's installed status, which is read afresh
 * on each call.
 */
package com.bea.cie.gpr.internal.model;

import com.bea.cie.gpr.internal.model.dao.reg.JvmImpl;
import com.bea.cie.gpr.model.JvmTarget;
import com.bea.cie.gpr.model.ValidateError;
import com.bea.cie.gpr.model.dao.reg.Installable;
import com.bea.cie.gpr.model.dao.reg.Jvm;
import com.bea.cie.gpr.model.dao.reg.RegistryHelper;
import com.bea.cie.gpr.model.dao.reg.Status;
import com.bea.plateng.common.Version;
import com.bea.plateng.common.util.JdkVersion;
import com.bea.plateng.common.util.logging.Log;
import com.bea.plateng.common.util.logging.LogFactory;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class JvmTargetImpl extends AbstractTarget implements JvmTarget {

	public	JvmTargetImpl(Jvm jvm, String platform, String arch, File installHome, boolean defaultJvm)	{
		this(jvm, platform, arch, installHome, defaultJvm, false);
	}

	public	JvmTargetImpl(Jvm jvm, String platform, String arch, File installHome, boolean defaultJvm, boolean isSelected)	{
		// The cast requires the given Jvm to be a JvmImpl; any other implementation throws
		// ClassCastException, as in setJvm.
		_jvm = (JvmImpl)jvm;
		_platform	=	platform;
		_arch	=	arch;
		_defaultJvm	= defaultJvm;
		// Default home and JDK version are derived here, once, from the constructor's jvm.
		_defaultHome = new File(installHome, _jvm.getId());
		_isSelected = isSelected;
		_jdkVersion = new JdkVersion(jvm.getVersion());
	}

	public	String	getPlatform()	{
		return _platform;
	}

	public void setJvm(Jvm jvm) {
		_jvm = (JvmImpl)jvm;
	}

	public	String	getArch()	{
		return _arch;
	}

	public	Installable	getTarget() {
		return _jvm;
	}

	public	Jvm	getJvm()	{
		return _jvm;
	}

	public	boolean	isDefault()	{
		return _defaultJvm;
	}

	public	Version	getInstalledVersion()	{
		return	null;
	}

	public	ValidateError	validate()	{
		return	null;
	}

	protected	void	postInstall()	{
		// The guard keeps the first install date, platform and arch when the record already
		// reports installed.
		if(!_jvm.getStatus().isInstalled())	{
			_jvm.setStatus(Status.installed);
			_jvm.getInstallInfo().setInstallDate(Calendar.getInstance());
			_jvm.setInstalledPlatform(_platform);
			_jvm.setInstalledArch(_arch);
		}
		// Only fills the install dir when none is set, so a dir chosen earlier is kept.
		if(getProductInstallDir()	== null)	{
			setProductInstallDir(_defaultHome);
		}
	}

	protected	void	postReinstall()	{

	}


	protected	void	postUpgrade()	{
		if(!_jvm.getStatus().isInstalled())	{
			_jvm.setStatus(Status.installed);
			_jvm.getInstallInfo().setInstallDate(Calendar.getInstance());
			_jvm.setInstalledPlatform(_platform);
			_jvm.setInstalledArch(_arch);
		}
		if(getProductInstallDir()	== null)	{
			setProductInstallDir(_defaultHome);
		}
	}

	protected	void	postRollback()	{

	}

	protected	void	postUninstall()	{

	}

	public	boolean	equals(Object o)	{
		if (this == o) return true;
		if ((o == null) || (getClass()	!=	o.getClass())) return false;
		JvmTargetImpl jvmTarget = (JvmTargetImpl)o;
		// Equality and hashCode depend only on the wrapped record, so targets for different
		// platforms over equal records are equal.
		if (_jvm != null ? !_jvm.equals(jvmTarget._jvm) : jvmTarget._jvm != null) return false;
		return	true;
	}

	public	int	hashCode()	{
		return (_jvm != null ? _jvm.hashCode() : 0);
	}

	public String toString() {
	    String	desc = _jvm.getDescription();

	    // A null or empty description falls back to company, id and version joined by single
	    // spaces.
	    if (desc == null || desc.length() < 1)	{
		    return new StringBuffer().append(_jvm.getCompany()).append(" ").append(_jvm.getId()).append(" ").append(_jvm.getVersion()).toString();
	    }
	    return	desc;
    }

	public	boolean	hasArchives()	{
		// Each call asks the registry helper for the archives again through getArchives.
		return (!getArchives().isEmpty());
	}

	public	List	getArchives()	{
		return RegistryHelper.getHelper().getJvmArchives(_jvm, _platform, _arch);
	}

	public	boolean	isInstalled()	{
		return _jvm.getStatus().isInstalled();
	}

	/**
	 * Get default java home directory name if java is not installed
	 *
	 * @return	home	default java home directory
	 */
	public File getDefaultJavaHome() {
		return	_defaultHome;
	}

	/**
	 * get installed java home
	 * if	jvm	has	been installed,	return	targetPath,	otherwise	return
	 * default	java	home
	 *
	 * @return	String	java	home
	 */
	public String getJavaHome() {
		File	dir	=	null;
		// The product install dir is used only for an installed JVM; if not installed or unset,
		// the default home is returned, always as an absolute path.
		if (_jvm.getStatus().isInstalled()) {
			dir	=	getProductInstallDir();
		}
		if (dir	==	null) {
			dir	=	getDefaultJavaHome();
		}

		return	dir.getAbsolutePath();
	}

    /**
     * Is the JVM selected for installation
     *
     * @return	boolean	isSelected
     */
	public boolean isSelected() {
	    // An installed JVM always reports selected, and the flag is latched to true, overriding an
	    // earlier setSelected(false).
	    if (_jvm.getStatus().isInstalled() && !_isSelected) {
		    _isSelected = true;
	    }
	    return _isSelected;
	}

	/**
	 * Set select/unselect
	 *
	 * @param selected select or not select
	 */
 	public void	setSelected(boolean	selected)   {
    	 _isSelected = selected;
    }



	/**
	 * Get the JDK version
	 *
	 * @return	JdkVersion
	 */
	public JdkVersion getJavaVersion() {
	   return _jdkVersion;
	}

	/**
	 * get the JVM vendor
	 *
	 * @return	vendor
	 */
	public String	getVendor()	{
	    return	getJvm().getCompany();
	}

	/**
	 * get the JVM ID
	 */
	public String	getId() {
	    return	getJvm().getId();
	}

	   /**
	 * get the JVM description
	 */
	public	String	getDesc()	{
		return	getJvm().getDescription();
	}

	/**
	 * Is the JDK comparable to jdkV
	 *
	 * @return	boolean	if	jdkVersion	equals	to	the	input	one
	 */
	public	boolean	isComparableJdkVersion(JdkVersion jdkV)	{
	    // Relies on JdkVersion.equals, so only an equal version matches.
	    return	getJavaVersion().equals(jdkV);
	}

    public	boolean	canDeselect()	{
	    // Mirrors isSelected: installed JVMs stay selected and cannot be deselected.
	    return	!_jvm.getStatus().isInstalled();
	}

	public	void	setSize(long	size)	{
		// Once installed, size is frozen and later calls are ignored.
		if(!_jvm.getStatus().isInstalled())	{
			_log.debug("Setting size: "+size);
	    	_size = size;
		}
	}

	public	long	getSize()	{
		return _size;
	}

	private	JvmImpl	_jvm = null;
	private	String	_platform;
	private	String	_arch;
	private	boolean	_defaultJvm;
	private	boolean	_isSelected;
	private	File	_defaultHome;
	/**
	 * Stays zero unless setSize runs while the JVM is not installed.
	 */
	private	long	_size	=	0;
	private	JdkVersion	_jdkVersion;

	private Log	_log	=	LogFactory.getLog(JvmTargetImpl.class);
}
