package com.bea.cie.gpr.internal.model;

import com.bea.cie.gpr.internal.model.dao.reg.DelegateRegistryHelper;
import com.bea.cie.gpr.model.HomeTarget;
import com.bea.cie.gpr.model.JvmTargetManager;
import com.bea.cie.gpr.model.ProductTarget;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.RegistryHandler;
import com.bea.cie.gpr.model.TargetMode;
import com.bea.cie.gpr.model.ValidateError;
import com.bea.cie.gpr.model.dao.reg.Installable;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.ProductAlias;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.model.dao.reg.Status;
import com.bea.plateng.common.Version;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The install session of one product alias of a home: one product target
 * per product of the alias, in product-ref order, and the JVM targets of
 * those products. Post-processing updates the alias, its products, their
 * selected components and JVMs in the home registry, and writes the
 * session to the home's install log.
 */
public class HomeTargetImpl extends AbstractTarget implements HomeTarget {

    private RegistryHandler _registryHandler;
    private ProductAlias _productAlias;
    private List _productTargets;
    private JvmTargetManagerImpl _jvmTargetManager;

    // the alias version that an upgrade replaced, null until postUpgrade
    private Version _upgradedVersion;

    /**
     * Creates the target of the alias with the given id and version.
     *
     * @param mode what the session does
     * @param registryHandler the home's registry
     * @param aliasId id of the product alias
     * @param aliasVersion version of the product alias
     * @param platform platform of the JVM targets, null for this machine's
     * @param arch architecture of the JVM targets, null for this machine's
     * @throws RegistryException if the alias is not in the registry
     */
    HomeTargetImpl(TargetMode mode, RegistryHandler registryHandler,
                   String aliasId, String aliasVersion,
                   String platform, String arch)
        throws RegistryException {

        this(mode, registryHandler,
             DelegateRegistryHelper.getHelperInternal().locateProductAlias
                 (registryHandler.getRegistry(), aliasId, aliasVersion),
             platform, arch);
    }

    /**
     * Creates the target of the given alias, as found in the home's registry.
     *
     * @param mode what the session does
     * @param registryHandler the home's registry
     * @param productAlias the product alias
     * @param platform platform of the JVM targets, null for this machine's
     * @param arch architecture of the JVM targets, null for this machine's
     * @throws RegistryException if the alias is not in the registry or one
     *         of its product-refs names no product of the registry
     */
    HomeTargetImpl(TargetMode mode, RegistryHandler registryHandler,
                   ProductAlias productAlias,
                   String platform, String arch)
        throws RegistryException {

        if (productAlias == null) {
            throw new RegistryException("No product alias given");
        }
        _mode = mode;
        _registryHandler = registryHandler;

        Registry registry = registryHandler.getRegistry();
        DelegateRegistryHelper helper = DelegateRegistryHelper.getHelperInternal();
        _productAlias = helper.locateProductAlias
            (registry, productAlias.getId(), productAlias.getVersion());

        Map products;
        try {
            products = helper.getProductMap(registry, _productAlias);
        } catch (IllegalArgumentException e) {
            throw new RegistryException(e.getMessage(), e);
        }
        _productTargets = new ArrayList();
        for (Iterator it = products.values().iterator(); it.hasNext();) {
            ProductTargetImpl target =
                new ProductTargetImpl(mode, registry, (Product)it.next());
            target.resetSelections();
            _productTargets.add(target);
        }

        _jvmTargetManager = new JvmTargetManagerImpl
            (registryHandler, _productTargets, platform, arch);
    }

    // interface HomeTarget, Target

    public Installable getTarget() {
        return _productAlias;
    }

    public RegistryHandler getRegistryHandler() {
        return _registryHandler;
    }

    public ProductAlias getProductAlias() {
        return _productAlias;
    }

    /**
     * @return the ProductTargetImpl of each product of the alias, in
     *         product-ref order
     */
    public List getProductTargets() {
        return _productTargets;
    }

    /**
     * @return the JVM targets of the product targets, for the platform and
     *         architecture the target was made with
     */
    public JvmTargetManager getJvmTargetManager() {
        return _jvmTargetManager;
    }

    /**
     * Validates the product targets in order, up to the first one in error
     * (the error constants are shared, so a later one would overwrite its
     * message arguments).
     *
     * @return the first product target's error that is not
     *         ValidateError.correct, or ValidateError.correct
     */
    public ValidateError validate() {

        for (Iterator it = _productTargets.iterator(); it.hasNext();) {
            ValidateError error = ((ProductTarget)it.next()).validate();
            if (!ValidateError.correct.equals(error)) {
                return error;
            }
        }
        return ValidateError.correct;
    }

    /**
     * @return true if one of the product targets is partially installed
     */
    public boolean isPartiallyInstalled() {

        for (Iterator it = _productTargets.iterator(); it.hasNext();) {
            if (((ProductTarget)it.next()).isPartiallyInstalled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * After an upgrade, the version of the alias it replaced; otherwise the
     * version of the installed alias with this alias's id and major and
     * minor version (after a rollback: the alias rolled back to).
     *
     * @return the version, or null if there is none
     */
    public Version getInstalledVersion() {

        if (_upgradedVersion != null) {
            return _upgradedVersion;
        }
        ProductAlias installed = DelegateRegistryHelper.getHelperInternal()
            .getInstalledProductAliasWithSameVersion
                (_registryHandler.getRegistry(), _productAlias.getId(), getVersion());
        return installed != null ? new Version(installed.getVersion()) : null;
    }

    // AbstractTarget

    protected void postInstall() {

        postProcessProductTargets();
        _jvmTargetManager.postInstall();
        if (!_productAlias.getStatus().isInstalled()) {
            _productAlias.getInstallInfo().setInstallDate(Calendar.getInstance());
            if (isPartiallyInstalled()) {
                _productAlias.setStatus(Status.installed);
            }
        }
    }

    protected void postReinstall() {

        postProcessProductTargets();
        _jvmTargetManager.postReinstall();
        _productAlias.getInstallInfo().setInstallDate(Calendar.getInstance());
    }

    protected void postUpgrade() {

        Registry registry = _registryHandler.getRegistry();
        ProductAlias prevAlias = DelegateRegistryHelper.getHelperInternal()
            .getInstalledProductAliasWithSameVersion(registry, _productAlias.getId(), getVersion());

        postProcessProductTargets();
        _jvmTargetManager.postUpgrade();

        if (prevAlias != null && !getVersion().isSame(new Version(prevAlias.getVersion()))) {
            prevAlias.setStatus(Status.upgraded);
            _productAlias.getInstallInfo().setPreviousRelease(prevAlias.getVersion());
            _upgradedVersion = new Version(prevAlias.getVersion());
        }
        _productAlias.getInstallInfo().setInstallDate(Calendar.getInstance());
        if (isPartiallyInstalled()) {
            _productAlias.setStatus(Status.installed);
        }
    }

    protected void postRollback() {

        ProductAlias downgraded = DelegateRegistryHelper.getHelperInternal()
            .getLastProductAliasDowngrade(_productAlias, _registryHandler.getRegistry());

        postProcessProductTargets();
        _jvmTargetManager.postRollback();

        if (downgraded != null && Status.upgraded.equals(downgraded.getStatus())) {
            downgraded.setStatus(Status.installed);
        }
        if (Status.installed.equals(_productAlias.getStatus())) {
            _productAlias.setStatus(Status.notinstalled);
        }
        _productAlias.getInstallInfo().setInstallDate(Calendar.getInstance());
    }

    protected void postUninstall() {

        postProcessProductTargets();
        _jvmTargetManager.postUninstall();
        if (Status.installed.equals(_productAlias.getStatus()) && !isPartiallyInstalled()) {
            _productAlias.setStatus(Status.uninstalled);
        }
    }

    /**
     * Writes the session to the home's install log, except for a query.
     */
    protected void postPostProcess() {

        if (getMode().getIndex() < TargetMode.query.getIndex()) {
            HomeLogWriter.writeLog(this);
        }
    }

    /**
     * Post-processes each product target in the mode of this target.
     */
    private void postProcessProductTargets() {

        for (Iterator it = _productTargets.iterator(); it.hasNext();) {
            ((ProductTargetImpl)it.next()).postProcess();
        }
    }
}
