package com.bea.cie.gpr.internal.model.dao.mdp;

import com.bea.cie.gpr.model.dao.mdp.ModulePatchList;
import com.bea.cie.gpr.model.dao.mdp.ModulePatchListHelper;
import com.bea.cie.gpr.model.dao.mdp.PatchEntry;
import com.bea.cie.gpr.model.dao.mdp.PatchModuleGroup;
import com.bea.cie.gpr.model.dao.mdp.PatchProductGroup;

import java.util.Iterator;
import java.util.List;

/**
 * A default helper class for the ModulePatchListFactory class. This helper
 * provides utility to the ModulePatchListFactory class.
 */
public class DelegateModulePatchListHelper extends ModulePatchListHelper {

	private static DelegateModulePatchListHelper helper;

	/**
	 * Return the helper instance
	 * 
	 * @return ModulePatchListHelper
	 */
	public static ModulePatchListHelper getHelper() {
		return getHelperInternal();
	}

	/**
	 * Return the helper instance
	 * 
	 * @return DelegateModulePatchListHelper
	 */
	public static DelegateModulePatchListHelper getHelperInternal() {

		if (helper == null)
			helper = new DelegateModulePatchListHelper();

		return helper;
	}

	/**
	 * Constructor
	 */
	private DelegateModulePatchListHelper() {

		super();

		return;
	}

	/**
	 * Returns the patch location for the module, product, release-and- profile,
	 * of the input passed in.
	 * <p>
	 * 
	 * @param modPatches A ModulePatchList instance.
	 * @param module Module name.
	 * @param product Product name.
	 * @param release Product release.
	 * @param profile Profile name.
	 * @return String The patch location for the module, product, release, and
	 *         profile, of the input passed in. If not found null is returned.
	 */
	public String getPatchLocation(ModulePatchList modPatches, String module,
			String product, String release, String profile) {

		// Get the module's patch group.
		PatchModuleGroup modPatchGrp = this.findPatchModuleGroup(
				modPatches.getPatchModuleGroups(), module);

		// Get the product-release patch group.
		PatchProductGroup prodPatchGrp = (modPatchGrp == null ? null
				: this.findPatchProductGroup(
						modPatchGrp.getPatchProductGroups(), product, release));

		// Get the patch entry.
		PatchEntry patchEntry = (prodPatchGrp == null ? null
				: findPatchEntry(prodPatchGrp.getPatchEntries(), profile));

		return (patchEntry == null ? null : patchEntry.getLocation());
	}

	/**
	 * Adds the patch location for the module, product, release-and- profile, of
	 * the input passed in.
	 * <p>
	 * 
	 * @param modPatches A ModulePatchList instance.
	 * @param module Module name.
	 * @param product Product name.
	 * @param release Product release.
	 * @param profile Profile name.
	 * @param patchLocation The patch location.
	 */
	public void addPatchLocation(ModulePatchList modPatches, String module,
			String product, String release, String profile, String patchLocation) {
		this.addPatchLocation(modPatches, module, product, release, profile,
				patchLocation, null);
	}

	/**
	 * Adds the patch location for the module, product, release-and- profile, of
	 * the input passed in.
	 * <p>
	 * 
	 * @param modPatches A ModulePatchList instance.
	 * @param module Module name.
	 * @param product Product name.
	 * @param release Product release.
	 * @param profile Profile name.
	 * @param patchLocation The patch location.
	 * @param cl A ClassLoader
	 */
	public void addPatchLocation(ModulePatchList modPatches, String module,
			String product, String release, String profile,
			String patchLocation, ClassLoader cl) {

		// Get the module's patch group.
		List patchModuleGroupList = modPatches.getPatchModuleGroups();
		PatchModuleGroup modPatchGrp = this.findPatchModuleGroup(
				patchModuleGroupList, module);
		if (modPatchGrp == null) {
			modPatchGrp = DelegateModulePatchListFactory.getFactoryInternal()
					.newPatchModuleGroup(cl);
			modPatchGrp.setModuleFileName(module);
			patchModuleGroupList.add(modPatchGrp);
			modPatches.setPatchModuleGroups(patchModuleGroupList);
			// Update the local values.
			modPatchGrp = this.findPatchModuleGroup(modPatches
					.getPatchModuleGroups(), module);
		}

		// Get the product-release patch group.
		List patchProductGroupList = modPatchGrp.getPatchProductGroups();
		PatchProductGroup prodPatchGrp = this.findPatchProductGroup(
				patchProductGroupList, product, release);
		if (prodPatchGrp == null) {
			prodPatchGrp = DelegateModulePatchListFactory.getFactoryInternal()
					.newPatchProductGroup(cl);
			prodPatchGrp.setProductId(product);
			prodPatchGrp.setProductRelease(release);
			patchProductGroupList.add(prodPatchGrp);
			modPatchGrp.setPatchProductGroups(patchProductGroupList);
			// Update the local values.
			prodPatchGrp = this.findPatchProductGroup(modPatchGrp
					.getPatchProductGroups(), product, release);
		}

		// Get the patch entry for the product and release.
		List patchEntryList = prodPatchGrp.getPatchEntries();
		PatchEntry patchEntry = findPatchEntry(patchEntryList, profile);
		if (patchEntry == null) {
			patchEntry = DelegateModulePatchListFactory.getFactoryInternal()
					.newPatchEntry(cl);
			patchEntry.setProfile(profile);
			patchEntryList.add(patchEntry);
			prodPatchGrp.setPatchEntries(patchEntryList);
			// Update the local values.
			patchEntry = findPatchEntry(prodPatchGrp.getPatchEntries(), profile);
		}

		// Set the patch location.
		patchEntry.setLocation(patchLocation);
	}

	/**
	 * Removes the patch location for the module, product, release-and-
	 * profile, of the input passed in.
	 * <p>
	 * 
	 * @param modPatches A ModulePatchList instance.
	 * @param module Module name.
	 * @param product Product name.
	 * @param release Product release.
	 * @param profile Profile name.
	 * @return true if a patch location was removed, false if none was found.
	 */
	public boolean removePatchLocation(ModulePatchList modPatches,
			String module, String product, String release, String profile) {

		// Get the module's patch group.
		List patchModuleGroupList = modPatches.getPatchModuleGroups();
		PatchModuleGroup modPatchGrp = this.findPatchModuleGroup(
				patchModuleGroupList, module);
		if (modPatchGrp == null)
			return false;

		// Get the product-release patch group.
		List patchProductGroupList = modPatchGrp.getPatchProductGroups();
		PatchProductGroup prodPatchGrp = this.findPatchProductGroup(
				patchProductGroupList, product, release);
		if (prodPatchGrp == null)
			return false;

		// Get the patch entry for the product and release.
		List patchEntryList = prodPatchGrp.getPatchEntries();
		PatchEntry patchEntry = findPatchEntry(patchEntryList, profile);
		if (patchEntry == null)
			return false;

		// Remove the patch location.
		patchEntryList.remove(patchEntry);

		if (patchEntryList.size() > 0)
			prodPatchGrp.setPatchEntries(patchEntryList);
		else {
			patchProductGroupList.remove(prodPatchGrp);
			if (patchProductGroupList.size() > 0)
				modPatchGrp.setPatchProductGroups(patchProductGroupList);
			else {
				patchModuleGroupList.remove(modPatchGrp);
				modPatches.setPatchModuleGroups(patchModuleGroupList);
			}
		}

		return true;
	}

	/**
	 * Find the PatchModuleGroup within in a list of PatchModuleGroups.
	 * 
	 * @param modGroups A list of PatchModuleGroup instances.
	 * @param module The target module name of interest.
	 * @return PatchModuleGroup The target PatchModuleGroup that has a
	 *         'getModuleFileName()' that matches the module param passed in. If
	 *         not found null is returned.
	 */
	private PatchModuleGroup findPatchModuleGroup(List modGroups, String module) {

		PatchModuleGroup modPatchGrp = null;

		if ((modGroups != null) && (module != null)) {

			// Find the target module.
			Iterator it = modGroups.iterator();
			while (it.hasNext()) {
				PatchModuleGroup currGroup = (PatchModuleGroup) it.next();

				if (module.equals(currGroup.getModuleFileName())) {
					modPatchGrp = currGroup;
					break;
				}
			}
		}

		return modPatchGrp;
	}

	/**
	 * Find the PatchProductGroup within in a list of PatchProductGroups.
	 * 
	 * @param prodGroups A list of PatchProductGroup instances.
	 * @param product The target product id name of interest.
	 * @param release The target product release name of interest.
	 * @return PatchProductGroup The target PatchProductGroup that has a
	 *         'getProductId()' that matches the product param passed in, and a
	 *         'getProductRelease()' that matches the release param passed in.
	 *         If not found null is returned.
	 */
	private PatchProductGroup findPatchProductGroup(List prodGroups,
			String product, String release) {

		PatchProductGroup prodPatchGrp = null;

		if ((prodGroups != null) && (product != null) && (release != null)) {

			// Find the target product patch group.
			Iterator it = prodGroups.iterator();
			while (it.hasNext()) {
				PatchProductGroup currGroup = (PatchProductGroup) it.next();

				if (product.equals(currGroup.getProductId())
						&& release.equals(currGroup.getProductRelease())) {
					prodPatchGrp = currGroup;
					break;
				}
			}
		}

		return prodPatchGrp;
	}

	/**
	 * Find the PatchEntry within in a list of PatchEntrys.
	 * 
	 * @param patchEntries A list of PatchEntry instances.
	 * @param profile the target profile of interest.
	 * @return PatchEntry The target PatchEntry that has a 'getProfile()' that
	 *         matches the profile param passed in. If not found null is
	 *         returned.
	 */
	private PatchEntry findPatchEntry(List patchEntries, String profile) {
		PatchEntry pEntry = null;

		if ((patchEntries != null) && (profile != null)) {

			Iterator it = patchEntries.iterator();
			while (it.hasNext()) {
				PatchEntry currEntry = (PatchEntry) it.next();

				if (profile.equals(currEntry.getProfile())) {
					pEntry = currEntry;
					break;
				}
			}
		}

		return pEntry;
	}
}
