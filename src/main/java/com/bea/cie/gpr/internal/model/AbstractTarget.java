/*
 * Base for install targets: it reads and writes a target's name, version, install directory,
 * install time and Windows start menu and program group through the Installable from getTarget()
 * and its InstallInfo. The start menu and program group methods return null when not on Win32.
 * After an operation, postProcess uses the current mode to call one of the five abstract post
 * hooks that subclasses supply, then calls postPostProcess.
 */
package com.bea.cie.gpr.internal.model;

import com.bea.cie.gpr.model.Target;
import com.bea.cie.gpr.model.TargetMode;
import com.bea.cie.gpr.model.dao.reg.InstallInfo;
import com.bea.cie.gpr.model.dao.reg.Installable;
import com.bea.plateng.common.Version;
import com.bea.plateng.common.comdev.ComdevHelper;
import com.bea.plateng.common.jni.Win32Shell;

import java.io.File;
import java.util.Calendar;

public abstract class AbstractTarget implements Target {

    /**
     * Starts as query mode; it is protected so subclasses can set it, and postProcess reads it to
     * choose the hook.
     */
    protected TargetMode _mode = TargetMode.query;

    protected abstract void postInstall();

    protected abstract void postReinstall();

    protected abstract void postUpgrade();

    protected abstract void postRollback();

    protected abstract void postUninstall();

    // interface Target

    public TargetMode getMode() {
        return _mode;
    }

    public String getName() {

        Installable target = getTarget();
        // A missing target gives a null name, so toString can also return null.
        return target != null ? getTarget().getId() : null;
    }

    public Version getVersion() {

        // Unlike getName, this needs a non-null target.
        return new Version(getTarget().getVersion());
    }

    public File getProgramGroup() {

        if (ComdevHelper.cIsWin32) {
            InstallInfo installInfo = getTarget().getInstallInfo();
            String startMenu = installInfo.getStartMenu();
            String programGroup = installInfo.getProgramGroup();
            // Both parts must be non-empty; a start menu with an empty group name gives null.
            if (startMenu != null && startMenu.length() > 0
                    && programGroup != null && programGroup.length() > 0) {
                return new File(startMenu, programGroup);
            }
        }
        return null;
    }

    /**
     * Same check as above, but on a caller-supplied InstallInfo, and a null one gives null.
     */
    public File getProgramGroup(InstallInfo installInfo) {

        if (ComdevHelper.cIsWin32 && installInfo != null) {
            String startMenu = installInfo.getStartMenu();
            String programGroup = installInfo.getProgramGroup();
            if (startMenu != null && startMenu.length() > 0
                    && programGroup != null && programGroup.length() > 0) {
                return new File(startMenu, programGroup);
            }
        }
        return null;
    }

    /**
     * Returns the recorded group if both parts are set. Otherwise it builds the group under the
     * start menu from the stored group name, or, only when no name is stored, from
     * inputProgramGroup, which it then records. With neither name it returns null.
     */
    public File setProgramGroup(String inputProgramGroup) {
        if (ComdevHelper.cIsWin32 == false) {
            return null;
        }
        File programGroup = getProgramGroup();
        // This runs even when the group already exists, so it may write a default start menu into
        // InstallInfo.
        File startmenu = getStartMenu();
        if (programGroup == null) {
            InstallInfo installInfo = getTarget().getInstallInfo();
            if (installInfo.getProgramGroup() != null) {
                programGroup = new File(startmenu, installInfo.getProgramGroup());
            } else if (inputProgramGroup != null) {
                programGroup = new File(startmenu, inputProgramGroup);
                installInfo.setProgramGroup(inputProgramGroup);
            }
        }
        return programGroup;
    }

    public File getStartMenu() {
        File startmenu = null;
        if (ComdevHelper.cIsWin32) {
            InstallInfo installInfo = getTarget().getInstallInfo();
            String folder = installInfo.getStartMenu();
            if (folder != null && folder.length() > 0) {
                startmenu = new File(folder);
            } else {
                // Falls back to the shell's common programs folder and stores its absolute path,
                // so later calls read the stored value.
                startmenu = Win32Shell.getShellFolder(true, "Common Programs");
                installInfo.setStartMenu(startmenu.getAbsolutePath());
            }
        }
        return startmenu;
    }

    public void setStartMenu(File folder) {

        if (ComdevHelper.cIsWin32 && folder != null) {
            InstallInfo installInfo = getTarget().getInstallInfo();
            installInfo.setStartMenu(folder.getAbsolutePath());
        }
    }

    public void setProductInstallDir(File dir) {

        if (dir != null) {
            getTarget().getInstallInfo().setInstallDir(dir.getAbsolutePath());
        }
    }

    public File getProductInstallDir() {

        String dir = getTarget().getInstallInfo().getInstallDir();
        // Only null is treated as unset; an empty string still yields a File.
        if (dir != null) {
            return new File(dir);
        }
        return null;
    }

    public void setProductInstallTime(Calendar time) {

        getTarget().getInstallInfo().setInstallDate(time);
    }

    public Calendar getProductInstallTime() {

        return getTarget().getInstallInfo().getInstallDate();
    }

    public String toString() {

        return getName();
    }

    public void postProcess() {

        // dispatch on the mode index: install, reinstall, upgrade, rollback, uninstall
        switch (getMode().getIndex()) {
        case 0 :
            postInstall();
            break;
        case 1 :
            postReinstall();
            break;
        case 2 :
            postUpgrade();
            break;
        case 3 :
            postRollback();
            break;
        case 4 :
            postUninstall();
            break;
        // Any other index runs no mode hook, but postPostProcess below still runs.
        default:
        }
        postPostProcess();
    }

    /**
     * Empty by default; subclasses override it to act after the mode-specific hook on every
     * postProcess call.
     */
    protected void postPostProcess() {
    }
}
