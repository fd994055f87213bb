/*
 * Models one product as an install target by wrapping a registry Product and a component list that
 * is fixed at construction according to the mode. Status queries read the product and those
 * components. validate() checks the mode-specific preconditions against any installed release
 * found in the registry. The post* methods record status, install-date and previous-release
 * changes, and resetSelections prepares the initial choices. Registry lookups and status updates
 * go through the DelegateRegistryHelper and DelegateGprModelHelper internal helpers.
 */
package com.bea.cie.gpr.internal.model;

import com.bea.cie.gpr.internal.model.dao.gpr.DirectoryTypeImpl;
import com.bea.cie.gpr.internal.model.dao.reg.DelegateRegistryHelper;
import com.bea.cie.gpr.model.ProductTarget;
import com.bea.cie.gpr.model.TargetMode;
import com.bea.cie.gpr.model.ValidateError;
import com.bea.cie.gpr.model.dao.reg.Component;
import com.bea.cie.gpr.model.dao.reg.Installable;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.model.dao.reg.Status;
import com.bea.plateng.common.Version;
import com.bea.plateng.common.util.logging.Log;
import com.bea.plateng.common.util.logging.LogFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ProductTargetImpl
  extends AbstractTarget
  implements ProductTarget
{
  private static Log _logger = LogFactory.getLog(ProductTargetImpl.class);
  private Registry _registry;
  private Product _product;
  /**
   * Every status and selection method below iterates this list, so it is never refreshed after
   * construction.
   */
  private List _components;
  
  ProductTargetImpl(TargetMode mode, Registry registry, String productId, String productRelease)
  {
    // Resolves the Product from the registry by id and release, then builds the target from it.
    this(mode, registry, DelegateRegistryHelper.getHelperInternal().getProduct(registry, productId, productRelease));
  }
  
  ProductTargetImpl(TargetMode mode, Registry registry, Product product)
  {
    this._mode = mode;
    this._registry = registry;
    this._product = product;
    // These modes act on what is already installed, so only installed components are listed; every
    // other mode lists the components that can be installed.
    if ((this._mode == TargetMode.uninstall) || (this._mode == TargetMode.rollback) || (this._mode == TargetMode.query)) {
      this._components = DelegateRegistryHelper.getHelperInternal().getInstalledComponents(product);
    } else {
      this._components = DelegateRegistryHelper.getHelperInternal().getAvailableComponents(product);
    }
  }
  
  public Installable getTarget()
  {
    return this._product;
  }
  
  public Product getProduct()
  {
    return this._product;
  }
  
  public List getComponents()
  {
    return this._components;
  }
  
  /**
   * True only for an installed product that has an installation directory containing
   * uninstall/sp_<symbol>_backup.jar; a symbol "xyz" gives uninstall/sp_xyz_backup.jar.
   */
  public boolean hasRollback()
  {
    if (!this._product.getStatus().isInstalled()) {
      return false;
    }
    File dir = DelegateRegistryHelper.getHelperInternal().getProductInstallationDir(this._product);
    if (dir == null) {
      return false;
    }
    String backupFileName = "sp_" + getProduct().getSymbol() + "_backup.jar";
    File backupFile = new File(dir, "uninstall" + File.separator + backupFileName);
    return backupFile.exists();
  }
  
  /**
   * An installed product with an empty component list counts as fully installed.
   */
  public boolean isFullyInstalled()
  {
    if (!this._product.getStatus().isInstalled()) {
      return false;
    }
    for (Iterator it = this._components.iterator(); it.hasNext();)
    {
      Component comp = (Component)it.next();
      if (!comp.getStatus().isInstalled()) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Needs the product installed and at least one installed component, so a fully installed product
   * also counts; an empty component list gives false.
   */
  public boolean isPartiallyInstalled()
  {
    if (!this._product.getStatus().isInstalled()) {
      return false;
    }
    for (Iterator it = this._components.iterator(); it.hasNext();)
    {
      Component comp = (Component)it.next();
      if (comp.getStatus().isInstalled()) {
        return true;
      }
    }
    return false;
  }
  
  public boolean hasCrossProductDependency()
  {
    return false;
  }
  
  /**
   * Only visible, selected components count. With ignoreInstalled, components whose status is
   * exactly Status.installed are skipped, and an empty list gives true.
   */
  public boolean isSelectionEmpty(boolean ignoreInstalled)
  {
    for (Iterator it = this._components.iterator(); it.hasNext();)
    {
      Component c = (Component)it.next();
      if ((!ignoreInstalled) || (c.getStatus() != Status.installed)) {
        if ((!c.isHidden()) && (c.isSelected())) {
          return false;
        }
      }
    }
    return true;
  }
  
  /**
   * Hidden components are included here, unlike in isSelectionEmpty.
   */
  public Collection getSelectedComponents()
  {
    Collection selected = new ArrayList();
    for (Iterator it = this._components.iterator(); it.hasNext();)
    {
      Component comp = (Component)it.next();
      if (comp.isSelected()) {
        selected.add(comp);
      }
    }
    return selected;
  }
  
  public ValidateError validate()
  {
    Version installedVer = getInstalledVersion();
    ValidateError validateError = ValidateError.correct;
    // Modes are matched by index; indices 1, 4 and 5 pass unchecked, and an unknown index yields
    // invalid_mode.
    switch (getMode().getIndex())
    {
    case 0: 
      // A different installed release is an error unless the product id equals the literal shown.
      if ((installedVer != null) && (!getVersion().isSame(installedVer)) && (!"Common Infrastructure Engineering".equals(this._product.getId())))
      {
        validateError = ValidateError.install_ver_diff;
        // validateError refers to a shared constant, so its arguments are cleared before the two
        // "(id:version)" strings are added.
        validateError.resetMessageArguments();
        String arg1 = getProduct().getId() + ":" + getProduct().getVersion();
        validateError.addMessageArgument("(" + arg1 + ")");
        String arg2 = getProduct().getId() + ":" + installedVer;
        validateError.addMessageArgument("(" + arg2 + ")");
      }
      else if (hasCrossProductDependency())
      {
        validateError = ValidateError.required_product_not_installed;
      }
      break;
    case 2: 
      // With no installed release, an error arises only if an earlier version exists and the
      // product is enabled and selected; if no earlier version exists, the product is treated as
      // new and passes.
      if (installedVer == null)
      {
        boolean earlierProduct = DelegateRegistryHelper.getHelperInternal().getPreviousVersionOfProductExists(this._registry, this._product);
        if ((earlierProduct) && (!getProduct().isDisabled()) && (getProduct().isSelected()))
        {
          validateError = ValidateError.not_installed;
        }
        else if (!earlierProduct)
        {
          _logger.debug("Unable to locate previously existing product " + this._product + " for upgrade, assuming this is a new product in the upgrade installer...");
        }
      }
      else if (getVersion().isSame(installedVer))
      {
        // The same release is already installed, so the product is locked and passes.
        getProduct().setDisabled(true);
        validateError = ValidateError.correct;
      }
      else if (!getVersion().isLater(installedVer))
      {
        validateError = ValidateError.upgrade_not_later;
      }
      else if (!DelegateRegistryHelper.getHelperInternal().canUpgradeInstalledProduct(this._registry, this._product))
      {
        validateError = ValidateError.upgrade_unrollable;
      }
      break;
    case 3: 
      if (!isPartiallyInstalled())
      {
        validateError = ValidateError.not_installed;
      }
      else if ((!this._product.getDirectoryType().isNone()) && (DelegateRegistryHelper.getHelperInternal().getDowngradableProduct(this._registry, this._product) != null) && (!hasRollback()))
      {
        validateError = ValidateError.rollback_no_backup;
      }
      break;
    case 1: 
    case 4: 
    case 5: 
      break;
    default: 
      validateError = ValidateError.invalid_mode;
    }
    if (validateError == ValidateError.correct)
    {
      // A passing result still fails when an installed release has no install directory, except at
      // index 2 or for products without a directory type.
      if ((installedVer != null) && (getProductInstallDir() == null) && (getMode().getIndex() != 2) && (!this._product.getDirectoryType().isNone())) {
        validateError = ValidateError.dir_not_found;
      }
    }
    return validateError;
  }
  
  public Version getInstalledVersion()
  {
    // The installed release string of the matching registry product becomes the Version; null
    // means nothing matching is installed.
    Product prevProduct = DelegateRegistryHelper.getHelperInternal().getInstalledProductWithSameVersion(this._registry, getTarget().getId(), getVersion());
    if (prevProduct != null) {
      return new Version(prevProduct.getRelease());
    }
    return null;
  }
  
  protected void postInstall()
  {
    // The install date is set only on the first install, so installing over an installed product
    // keeps its date.
    if (!this._product.getStatus().isInstalled()) {
      this._product.getInstallInfo().setInstallDate(Calendar.getInstance());
    }
    DelegateGprModelHelper.getHelperInternal().setStatusOfSelected(this._product, Status.installed);
  }
  
  protected void postReinstall()
  {
    this._product.getInstallInfo().setInstallDate(Calendar.getInstance());
  }
  
  protected void postUninstall()
  {
    DelegateGprModelHelper.getHelperInternal().setStatusOfSelected(this._product, Status.uninstalled);
  }
  
  protected void postUpgrade()
  {
    // The old product is marked upgraded and its release saved before postInstall marks the
    // selected items installed.
    Product prevProduct = DelegateRegistryHelper.getHelperInternal().getInstalledProductWithSameVersion(this._registry, this._product.getId(), getVersion());
    if (prevProduct != null)
    {
      DelegateGprModelHelper.getHelperInternal().setStatusOfInstalled(prevProduct, Status.upgraded);
      this._product.getInstallInfo().setPreviousRelease(prevProduct.getRelease());
    }
    this._product.getInstallInfo().setInstallDate(Calendar.getInstance());
    postInstall();
  }
  
  protected void postRollback()
  {
    // The product this one replaced is restored to installed, then this product is marked not
    // installed.
    Product downgraded = DelegateRegistryHelper.getHelperInternal().getDowngradableProduct(this._registry, this._product);
    if (downgraded != null) {
      DelegateGprModelHelper.getHelperInternal().setStatusOfUpgraded(downgraded, Status.installed);
    }
    DelegateGprModelHelper.getHelperInternal().setStatusOfInstalled(this._product, Status.notinstalled);
    this._product.getInstallInfo().setInstallDate(Calendar.getInstance());
  }
  
  public boolean isSelected()
  {
    return this._product.isSelected();
  }
  
  public void resetSelections()
  {
    if (getMode() == TargetMode.upgrade)
    {
      // When upgrading over an earlier version, the product is forced on and locked. Every
      // component is locked too, and a component is preselected only if the installed product has
      // an installed component with the same id.
      if (DelegateRegistryHelper.getHelperInternal().getPreviousVersionOfProductExists(this._registry, this._product))
      {
        this._product.setSelected(true);
        this._product.setDisabled(true);
        
        Product installedProduct = DelegateRegistryHelper.getHelperInternal().getUpgradableInstalledProduct(this._registry, this._product);
        for (Iterator it = getComponents().iterator(); it.hasNext();)
        {
          Component component = (Component)it.next();
          component.setDisabled(true);
          if (installedProduct != null)
          {
            Component oldComp = DelegateRegistryHelper.getHelperInternal().getComponent(installedProduct, component
              .getId());
            if ((oldComp != null) && (oldComp.getStatus() == Status.installed)) {
              component.setSelected(true);
            }
          }
        }
      }
      else
      {
        this._product.resetSelected(false);
      }
    }
    else {
      // Outside upgrade, everything is preselected for uninstall and cleared for all other modes.
      this._product.resetSelected(getMode() == TargetMode.uninstall);
    }
  }
  
  public void setProductInstallDir(File dir)
  {
    // Null directories and products of directory type NONE leave the recorded directory unchanged;
    // otherwise the absolute path is stored.
    if ((dir != null) && (this._product.getDirectoryType() != DirectoryTypeImpl.NONE)) {
      getTarget().getInstallInfo().setInstallDir(dir.getAbsolutePath());
    }
  }
}
