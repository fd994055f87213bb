/*
 * Appends a plain-text record of one action on a home to a log file under that home's logs
 * directory. writeLog opens the file in append mode and writes the text that getActionInfo builds.
 * That text is a one-line header from getInstallLog followed by a tree from getProductsLog. The
 * tree shows the product alias, each product target and each of that target's components, and each
 * entry ends with a bracketed status from getAction. Each status compares the current selection
 * with the matching entry in the backup registry, when one exists; exceptions are logged rather
 * than thrown.
 */
package com.bea.cie.gpr.internal.model;

import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.gpr.model.HomeTarget;
import com.bea.cie.gpr.model.ProductTarget;
import com.bea.cie.gpr.model.TargetMode;
import com.bea.cie.gpr.model.dao.reg.Component;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.ProductAlias;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.model.dao.reg.RegistryFactory;
import com.bea.cie.gpr.model.dao.reg.RegistryHelper;
import com.bea.cie.gpr.model.dao.reg.Status;
import com.bea.plateng.common.comdev.ComdevHelper;
import com.bea.plateng.common.util.ResourceBundleManager;
import com.bea.plateng.common.util.logging.Log;
import com.bea.plateng.common.util.logging.LogFactory;

import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class HomeLogWriter{

    /**
     * Shared by the static methods below to report failures that they catch.
     */
    private static Log	_log = LogFactory.getLog(HomeLogWriter.class);

    /**
     * Directory under the home and file name used for the log; both are public and non-final, so a
     * change affects every later writeLog call.
     */
    public	static	String	LOG_DIR = "logs";
    public	static	String	LOG_FILENAME = "log.txt";

    public	static	void	writeLog(HomeTarget target)	{
    	try	{
    		File	logDir = new File(target.getRegistryHandler().getHome(), LOG_DIR);
    		// Creates the directory and any missing parents; the result is not checked, so a
    		// failure shows up as an exception from the FileWriter below, which the outer handler
    		// catches.
    		logDir.mkdirs();
    		File	logFile = new File(logDir, LOG_FILENAME);
    		// The true flag appends, so each call adds a new record after the earlier ones instead
    		// of replacing the file.
    		FileWriter	fw =	new FileWriter(logFile.getAbsolutePath(), true);
    		try	{
    			fw.write(getActionInfo(target));
    			fw.flush();
    		}finally	{
    			// Closing in finally releases the file even when the write throws.
    			fw.close();
    		}
    	}catch(Exception e)	{
            _log.error("Error in writing install log", e);
    	}
    }

    public	static	String	getActionInfo(HomeTarget target)	{
	    StringBuffer	sb = new StringBuffer();
	    try	{
		    // If getProductsLog throws, the header and its line feed are already in the buffer, so
		    // the partial text is still returned after the error is logged.
		    sb.append(getInstallLog(target)).append(ComdevHelper.cLF);
		    sb.append(getProductsLog(target)).append(ComdevHelper.cLF);
	    }catch(Exception e)	{
            _log.error("Error in obtaining target info", e);
	    }

	    return sb.toString();
    }

    private	static String	getInstallLog(HomeTarget	target)	{
	    String	dir	=	target.getProductInstallDir().getAbsolutePath();
	    String	time;
	    // Uninstall is stamped with the current time; every other mode uses the install date
	    // recorded on the target's install info.
	    if(target.getMode() == TargetMode.uninstall)	{
		    time	= DateFormat.getDateTimeInstance().format(new Date());
	    } else	{
		    Date	date = target.getTarget().getInstallInfo().getInstallDate().getTime();
		    time =	DateFormat.getDateTimeInstance().format(date);
	    }
	    String	product	=	target.getName();
	    StringBuffer	sb = new StringBuffer();
	    sb.append(time).append(" -- ");
	    // The mode's display name is looked up by its index in TargetMode.NAMES.
	    sb.append(TargetMode.NAMES[target.getMode().getIndex()]);
	    sb.append(" \"").append(product).append('\"');
	    // Modes 0, 1 and 4 print only the target version. Mode 2 prints "from installed to
	    // version", and mode 3 prints them in the opposite order: with version 8.1 and installed
	    // 9.0 it prints "from 8.1 to 9.0". Any other index adds no version.
	    switch(target.getMode().getIndex())	{
	    	case 0:
	    	case 1:
	    	case 4:
	    		sb.append(' ').append(target.getVersion());
	    		break;
	    	case 2:
	    		sb.append(" ").append(ResourceBundleManager.getString(
	    		                            "comdev","common.message.text.from")).append(" ").append(target.getInstalledVersion());
	    		sb.append(" ").append(ResourceBundleManager.getString(
	    		                            "comdev","common.message.text.to")).append(" ").append(target.getVersion());
	    		break;
	    	case 3:
	    		sb.append(" ").append(ResourceBundleManager.getString(
	    		                            "comdev","common.message.text.from")).append(" ").append(target.getVersion());
	    		sb.append(" ").append(ResourceBundleManager.getString(
	    		                            "comdev","common.message.text.to")).append(" ").append(target.getInstalledVersion());
	    }
	    // Every mode ends with the localized "at" word and the product install directory.
	    sb.append(" ").append(ResourceBundleManager.getString(
	    		                            "comdev","common.message.text.at")).append(" ").append(dir);
	    return sb.toString();
    }

    private	static	String	getProductsLog(HomeTarget	homeTarget) throws DataHandlerException	{
	    Registry	existingRegistry = null;
	    String backupRegistry = homeTarget.getRegistryHandler().getBackupRegistry();
	    // Without a backup registry every lookup below stays null, so each status is computed as
	    // if nothing was installed before.
	    if (backupRegistry != null) {
		    existingRegistry = RegistryFactory	.getFactory().create(backupRegistry);
	    }
	    final	String	pad = "    ";
	    // The tree starts with a four-space pad, and every later line repeats it.
	    StringBuffer	sb = new StringBuffer(pad);
	    ProductAlias	alias = homeTarget.getProductAlias();
	    sb.append(ResourceBundleManager.getString(
	    		                            "comdev","common.message.text.release")).append(" ");
	    sb.append(" ").append(alias.getVersion());
		ProductAlias	pa = null;
		if (existingRegistry != null) {
	        // Finds the alias with the same id and version in the backup registry, which gives the
	        // previous status and version.
	        pa = RegistryHelper.getHelper().getProductAlias(existingRegistry , alias.getId(), alias.getVersion());
	    }
	    // The alias counts as selected unless the home is being uninstalled and is only partially
	    // installed.
	    boolean selected = ((homeTarget.getMode() != TargetMode.uninstall)
	    		|| !homeTarget.isPartiallyInstalled());
	    sb.append(getAction(homeTarget.getMode(), selected, pa != null ? pa.getStatus(): null, alias.getVersion(), pa != null ? pa.getVersion(): null));
	    List	targets = homeTarget.getProductTargets();
	    for (int x=0; x<targets.size(); x++) {
	    	ProductTarget target =	(ProductTarget)targets.get(x);
	        Product	product = target.getProduct();
	        Product p = null;
	        sb.append("\n").append(pad).append("|_____");
	        sb.append(product.getId()).append(" ").append(product.getRelease());
	        if (existingRegistry != null) {
	    	    p = RegistryHelper.getHelper().getProduct(existingRegistry, product.getId(), product.getRelease());
	    	}
	        // For an uninstall the product counts as selected only when its target is not
	        // partially installed; in other modes its own selection flag is used. The status line
	        // below still uses the home target's mode.
	        selected = ((target.getMode() != TargetMode.uninstall) ?
                     product.isSelected() : !target.isPartiallyInstalled());
	    	sb.append(getAction(homeTarget.getMode(), selected, p != null ? p.getStatus(): null,	product.getRelease(), p != null ? p.getRelease(): null));
	        List	comps = target.getComponents();
	        Iterator	cit = comps.iterator();
	        while(cit.hasNext())	{
	        	Component	comp = (Component)cit.next();
	        	sb.append("\n").append(pad);
            // Components of a product that is not the last keep a vertical bar for the sibling
            // products below it. With two products, components of the first get "|    |_____" and
            // those of the second get "     |_____".
            if (x < targets.size()-1) {
	        	    sb.append("|    |_____");
            } else {
	        	    sb.append("     |_____");
            }
		    sb.append(comp.getId());
		    Component   c = null;
		    if (p != null) {
			    // Components are looked up only inside the backup product, so when that product is
			    // missing, every component's status is null.
			    c = RegistryHelper.getHelper().getComponent(p, comp.getId());
		    }
		    // Components have no version of their own here, so the product's current and previous
		    // releases stand in for the version comparison.
		    sb.append(getAction(homeTarget.getMode(), comp.isSelected(), c != null?c.getStatus():null, product.getRelease(), p != null ? p.getRelease(): null));
	        }
	    }

	    return sb.toString();
    }

    /**
     * Maps the mode index, the selection, the backup entry's status and the two versions to one
     * localized label wrapped as " [label]".
     */
    private	static	String	getAction(TargetMode mode, boolean selected, Status existingStatus, String currentVersion,
    		String	prevVersion)	{
	    switch(mode.getIndex())	{
	        // Mode 0: a selected entry that is already installed shows installed, any other
	        // selected entry shows added, and an unselected entry shows notInstalled.
	        case 0:
		    if(selected)	{
		        if (existingStatus != null && existingStatus.isInstalled()) {
	    	        return new StringBuffer().append(" [").append(ResourceBundleManager.getString(
	    		                            "comdev","common.message.text.installed")).append("]").toString();
	    			}
	    			return new StringBuffer().append(" [").append(ResourceBundleManager.getString(
	    		                            "comdev","common.message.text.added")).append("]").toString();
			    }

	    	    return new StringBuffer().append(" [").append(ResourceBundleManager.getString(
	    		                            "comdev","common.message.text.notInstalled")).append("]").toString();

	        case	1:
		        if(selected)	{
		            // Mode 1: a selected entry that is already installed shows reinstalled, any
		            // other selected entry shows added, and an unselected entry shows
		            // notInstalled.
		            if (existingStatus != null && existingStatus.isInstalled()) {
		    		    if (existingStatus.isInstalled()) {
	    	                return new StringBuffer().append(" [").append(ResourceBundleManager.getString(
	    		                            "comdev","common.message.text.reinstalled")).append("]").toString();
		    			}
	    	            return new StringBuffer().append(" [").append(ResourceBundleManager.getString(
	    		                            "comdev","common.message.text.installed")).append("]").toString();
		    	    }
	    	        return new StringBuffer().append(" [").append(ResourceBundleManager.getString(
	    		                            "comdev","common.message.text.added")).append("]").toString();
		        }
	    	    return new StringBuffer().append(" [").append(ResourceBundleManager.getString(
	    		                            "comdev","common.message.text.notInstalled")).append("]").toString();
	        case	2:
		    if(selected)	{
		        // Mode 2 needs a prior install with a known version: a different version, such as
		        // 10.3 against 10.0, shows upgraded, and an equal version shows installed. A
		        // selected entry without that prior install shows added.
		        if (existingStatus != null && existingStatus.isInstalled()
			&& prevVersion != null) {
			    if(!currentVersion.equals(prevVersion))    {
	    	        return new StringBuffer().append(" [").append(ResourceBundleManager.getString(
	    		                            "comdev","common.message.text.upgraded")).append("]").toString();
			    }	else	{
	    	        return new StringBuffer().append(" [").append(ResourceBundleManager.getString(
	    		                            "comdev","common.message.text.installed")).append("]").toString();
			    }
		    }
	    	return new StringBuffer().append(" [").append(ResourceBundleManager.getString(
	    		                "comdev","common.message.text.added")).append("]").toString();
		    }
	    	return new StringBuffer().append(" [").append(ResourceBundleManager.getString(
	    		                            "comdev","common.message.text.notInstalled")).append("]").toString();
	        case	3:
		    if(selected)	{
		        // Mode 3 makes the same test: a different version shows downgraded and an equal
		        // one shows installed. A selected entry without a prior install or version shows
		        // removed, and an unselected entry shows notInstalled.
		        if (existingStatus != null && existingStatus.isInstalled()
			&& prevVersion != null) {
			    if(!currentVersion.equals(prevVersion)) {
	    	        return new StringBuffer().append(" [").append(ResourceBundleManager.getString(
	    		                            "comdev","common.message.text.downgraded")).append("]").toString();
			    }	else	{
	    	        return new StringBuffer().append(" [").append(ResourceBundleManager.getString(
	    		                            "comdev","common.message.text.installed")).append("]").toString();
			    }
		    }
	    	return new StringBuffer().append(" [").append(ResourceBundleManager.getString(
	    		                            "comdev","common.message.text.removed")).append("]").toString();
		    }
	    	return new StringBuffer().append(" [").append(ResourceBundleManager.getString(
	    		                            "comdev","common.message.text.notInstalled")).append("]").toString();
	        case	4:
		    // Mode 4: an installed entry shows removed when it is selected and installed when it
		    // is not; an entry that is not installed shows notInstalled whether or not it is
		    // selected.
		    if(selected	&& existingStatus != null && existingStatus.isInstalled())    {
	    	     return new StringBuffer().append(" [").append(ResourceBundleManager.getString(
	    		                            "comdev","common.message.text.removed")).append("]").toString();
		    }	else if (existingStatus != null && existingStatus.isInstalled())   {
	    	     return new StringBuffer().append(" [").append(ResourceBundleManager.getString(
	    		                            "comdev","common.message.text.installed")).append("]").toString();
	    	} else	{
		        return new StringBuffer().append(" [").append(ResourceBundleManager.getString(
	    		                            "comdev","common.message.text.notInstalled")).append("]").toString();
		    }
	    }
	    // Any other mode index gets no status text.
	    return "";
    }
}
