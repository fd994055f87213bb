package com.bea.cie.gpr.internal.model.dao.mdp;

import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.common.dao.DataHandlerSpi;
import com.bea.cie.gpr.model.dao.mdp.ModulePatchList;
import com.bea.cie.gpr.model.dao.mdp.ModulePatchListFactory;
import com.bea.cie.gpr.model.dao.mdp.PatchEntry;
import com.bea.cie.gpr.model.dao.mdp.PatchModuleGroup;
import com.bea.cie.gpr.model.dao.mdp.PatchProductGroup;
import com.bea.cie.gpr.services.delegation.DelegationService;

import java.io.File;
import java.io.InputStream;

/**
 * A factory class for delegate ModulePatchList, PatchModuleGroup,
 * PatchProductGroup, and PatchEntry objects. This Factory delegates to the
 * configured provider.
 */
public class DelegateModulePatchListFactory extends ModulePatchListFactory {

	public static final String NAMESPACE = "http://www.bea.com/ns/cie/mpatches";

	public static final String MOD_PATCHES_LIST = "module-patch-list";

	private static DelegateModulePatchListFactory factory;

	/**
	 * Return the factory instance
	 * 
	 * @return ModulePatchListFactory
	 */
	public static ModulePatchListFactory getFactory() {
		return getFactoryInternal();
	}

	/**
	 * Return the factory instance
	 * 
	 * @return DelegateModulePatchListFactory
	 */
	public static DelegateModulePatchListFactory getFactoryInternal() {

		if (factory == null)
			factory = new DelegateModulePatchListFactory();

		return factory;
	}

	/**
	 * Create a DelegateModulePatchListFactory instance.
	 * 
	 */
	private DelegateModulePatchListFactory() {

		super();

		return;
	}


	/**
	 * Answers the configured DataHandlerSpi using the GPR classpath
	 * ClassLoader.
	 */
	public DataHandlerSpi getProvider() {
		return getProvider(DelegationService.getService()
				.getGprClassLoader());
	}

	/**
	 * Create an empty ModulePatchList.
	 * <p>
	 * 
	 * @return an empty ModulePatchList
	 */
	public ModulePatchList create() {
		return new ModulePatchListImpl(getProvider().create(
				DelegateModulePatchListFactory.NAMESPACE,
				DelegateModulePatchListFactory.MOD_PATCHES_LIST,
				DelegateModulePatchListFactory.class.getClassLoader()));
	}

	/**
	 * Create an empty ModulePatchList.
	 * <p>
	 * 
	 * @param cl The ClassLoader for evaluating a file path for conversion to
	 *            URL format. Should be the same ClassLoader used to create this
	 *            class.
	 * @return an empty ModulePatchList
	 */
	public ModulePatchList create(ClassLoader cl) {

		if (cl != null)
			return new ModulePatchListImpl(getProvider(cl).create(
					DelegateModulePatchListFactory.NAMESPACE,
					DelegateModulePatchListFactory.MOD_PATCHES_LIST, cl));
		else
			return this.create();
	}

	/**
	 * Create a ModulePatchList instance from a File reference to a mpatches XML
	 * documents.
	 * 
	 * @param file a File reference to a mpatches XML document.
	 * @return a ModulePatchList instance
	 * @throws DataHandlerException
	 */
	public ModulePatchList create(File file) throws DataHandlerException {
		return new ModulePatchListImpl(getProvider().create(
				DelegateModulePatchListFactory.NAMESPACE,
				DelegateModulePatchListFactory.MOD_PATCHES_LIST, file,
				DelegateModulePatchListFactory.class.getClassLoader()));
	}

	/**
	 * Create a ModulePatchList instance from a File reference to a mpatches XML
	 * documents.
	 * 
	 * @param file a File reference to a mpatches XML document.
	 * @param cl The ClassLoader for evaluating a file path for conversion to
	 *            URL format. Should be the same ClassLoader used to create this
	 *            class.
	 * @return a ModulePatchList instance
	 * @throws DataHandlerException
	 */
	public ModulePatchList create(File file, ClassLoader cl)
			throws DataHandlerException {

		if (cl != null)
			return new ModulePatchListImpl(getProvider(cl).create(
					DelegateModulePatchListFactory.NAMESPACE,
					DelegateModulePatchListFactory.MOD_PATCHES_LIST, file, cl));
		else
			return this.create(file);
	}

	/**
	 * Create a ModulePatchList instance from an InputStream to a mpatches XML
	 * document.
	 * 
	 * @param is An InputStream to a mpatches XML document.
	 * @return a ModulePatchList instance
	 * @throws DataHandlerException
	 */
	public ModulePatchList create(InputStream is) throws DataHandlerException {
		return new ModulePatchListImpl(getProvider().create(
				DelegateModulePatchListFactory.NAMESPACE,
				DelegateModulePatchListFactory.MOD_PATCHES_LIST, is,
				DelegateModulePatchListFactory.class.getClassLoader()));
	}

	/**
	 * Create a ModulePatchList instance from an InputStream to a mpatches XML
	 * document.
	 * 
	 * @param is An InputStream to a mpatches XML document.
	 * 
	 * @param cl The ClassLoader for evaluating a file path for conversion to
	 *            URL format. Should be the same ClassLoader used to create this
	 *            class.
	 * @return a ModulePatchList instance
	 * @throws DataHandlerException
	 */
	public ModulePatchList create(InputStream is, ClassLoader cl)
			throws DataHandlerException {
		if (cl != null)
			return new ModulePatchListImpl(getProvider(cl).create(
					DelegateModulePatchListFactory.NAMESPACE,
					DelegateModulePatchListFactory.MOD_PATCHES_LIST, is, cl));
		else
			return this.create(is);
	}

	/**
	 * Create a ModulePatchList instance from a URL string which references a
	 * mpatches XML document.
	 * 
	 * @param url A URL string which references a mpatches XML document.
	 * @return a ModulePatchList instance
	 * @throws DataHandlerException
	 */
	public ModulePatchList create(String url) throws DataHandlerException {
		return new ModulePatchListImpl(getProvider().create(
				DelegateModulePatchListFactory.NAMESPACE,
				DelegateModulePatchListFactory.MOD_PATCHES_LIST, url,
				DelegateModulePatchListFactory.class.getClassLoader()));
	}

	/**
	 * Create a ModulePatchList instance from a URL string which references a
	 * mpatches XML document.
	 * 
	 * @param url A URL string which references a mpatches XML document.
	 * 
	 * @param cl The ClassLoader for evaluating a file path for conversion to
	 *            URL format. Should be the same ClassLoader used to create this
	 *            class.
	 * @return a ModulePatchList instance
	 * @throws DataHandlerException
	 */
	public ModulePatchList create(String url, ClassLoader cl)
			throws DataHandlerException {

		if (cl != null)
			return new ModulePatchListImpl(getProvider(cl).create(
					DelegateModulePatchListFactory.NAMESPACE,
					DelegateModulePatchListFactory.MOD_PATCHES_LIST, url, cl));
		else
			return this.create(url);
	}

	/**
	 * Creates an instance of the given wrapper class around a data handler for
	 * the named element of the mpatches namespace, using the GPR classpath
	 * ClassLoader.
	 * <p>
	 * 
	 * @param dataHandler_in the element name of the data handler to create.
	 * @param wrapperClass an implementation of AbstractDataHandlerWrapper to
	 *            instantiate around the data handler.
	 * @return an instance of wrapperClass that delegates its calls to the
	 *         created data handler.
	 */
	public Object createWrapperObject(String dataHandler_in, Class wrapperClass) {
		return createWrapperObject(dataHandler_in, wrapperClass,
				DelegationService.getService().getGprClassLoader());
	}

	/**
	 * Creates an instance of the given wrapper class around a data handler for
	 * the named element of the mpatches namespace.
	 * <p>
	 * 
	 * @param dataHandler_in the element name of the data handler to create.
	 * @param wrapperClass an implementation of AbstractDataHandlerWrapper to
	 *            instantiate around the data handler.
	 * @param cl The ClassLoader for evaluating a file path for conversion to
	 *            URL format. If null, the GPR classpath ClassLoader is used.
	 * @return an instance of wrapperClass that delegates its calls to the
	 *         created data handler.
	 */
	public Object createWrapperObject(String dataHandler_in,
			Class wrapperClass, ClassLoader cl) {

		if (cl != null)
			return createWrapperObject(dataHandler_in, NAMESPACE, wrapperClass,
				cl);
		else
			return this.createWrapperObject(dataHandler_in, wrapperClass);
	}

	/**
	 * Creates an empty PatchModuleGroup object.
	 * 
	 * @return An empty PatchModuleGroup object.
	 */
	public PatchModuleGroup newPatchModuleGroup() {
		return (PatchModuleGroup) createWrapperObject(
				ModulePatchListImpl.MODULE, PatchModuleGroupImpl.class);
	}

	/**
	 * Creates an empty PatchModuleGroup object.
	 * 
	 * @param cl The ClassLoader for evaluating a file path for conversion to
	 *            URL format.
	 * @return An empty PatchModuleGroup object.
	 */
	public PatchModuleGroup newPatchModuleGroup(ClassLoader cl) {
		return (PatchModuleGroup) createWrapperObject(
				ModulePatchListImpl.MODULE, PatchModuleGroupImpl.class, cl);
	}

	/**
	 * Creates an empty PatchProductGroup object.
	 * 
	 * @return An empty PatchProductGroup object.
	 */
	public PatchProductGroup newPatchProductGroup() {
		return (PatchProductGroup) createWrapperObject(
				PatchModuleGroupImpl.PRODUCT, PatchProductGroupImpl.class);
	}

	/**
	 * Creates an empty PatchProductGroup object.
	 * 
	 * @param cl The ClassLoader for evaluating a file path for conversion to
	 *            URL format.
	 * @return An empty PatchProductGroup object.
	 */
	public PatchProductGroup newPatchProductGroup(ClassLoader cl) {
		return (PatchProductGroup) createWrapperObject(
				PatchModuleGroupImpl.PRODUCT, PatchProductGroupImpl.class, cl);
	}

	/**
	 * Creates an empty PatchEntry object.
	 * 
	 * @return An empty PatchEntry object.
	 */
	public PatchEntry newPatchEntry() {
		return (PatchEntry) createWrapperObject(PatchProductGroupImpl.PATCH,
				PatchEntryImpl.class);
	}

	/**
	 * Creates an empty PatchEntry object.
	 * 
	 * @param cl The ClassLoader for evaluating a file path for conversion to
	 *            URL format.
	 * @return An empty PatchEntry object.
	 */
	public PatchEntry newPatchEntry(ClassLoader cl) {
		return (PatchEntry) createWrapperObject(PatchProductGroupImpl.PATCH,
				PatchEntryImpl.class, cl);
	}

}
