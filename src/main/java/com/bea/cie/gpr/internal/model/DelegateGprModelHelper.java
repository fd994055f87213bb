/*
 * Builds and queries the product registry model: it loads the global and local registry XML from
 * the class path and merges them into a working Registry. It reports which products, components
 * and archive base names are available for a product alias, and moves product and component
 * statuses between states. It also writes feature class-path jars whose manifests list dependent
 * feature jars and module files, runs XSLT transforms, and reads and writes text files through an
 * optional XOR stream. One lazily created instance is shared through getHelper, and most methods
 * delegate to the singletons of the registry, factory and dependency helpers.
 */
package com.bea.cie.gpr.internal.model;

import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.gpr.api.Module;
import com.bea.cie.gpr.feature.ProductFeature;
import com.bea.cie.gpr.internal.model.dao.OverlayHelper;
import com.bea.cie.gpr.internal.model.dao.ftr.FeatureDefinitionExtImpl;
import com.bea.cie.gpr.internal.model.dao.gpr.DelegateGlobalRegistryFactory;
import com.bea.cie.gpr.internal.model.dao.gpr.DelegateGlobalRegistryHelper;
import com.bea.cie.gpr.internal.model.dao.gpr.GlobalComponentImpl;
import com.bea.cie.gpr.internal.model.dao.lpr.DelegateLocalRegistryFactory;
import com.bea.cie.gpr.internal.model.dao.lpr.DelegateLocalRegistryHelper;
import com.bea.cie.gpr.internal.model.dao.mft.DelegateManifestHelper;
import com.bea.cie.gpr.internal.model.dao.reg.DelegateRegistryFactory;
import com.bea.cie.gpr.internal.model.dao.reg.DelegateRegistryHelper;
import com.bea.cie.gpr.internal.model.dao.reg.StatusImpl;
import com.bea.cie.gpr.internal.services.dependency.DelegateBuildTimeDependencyService;
import com.bea.cie.gpr.internal.services.dependency.DelegateLaunchTimeDependencyService;
import com.bea.cie.gpr.model.GprModelHelper;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.ftr.FeatureDefinition;
import com.bea.cie.gpr.model.dao.gpr.GlobalComponent;
import com.bea.cie.gpr.model.dao.gpr.GlobalProduct;
import com.bea.cie.gpr.model.dao.gpr.GlobalProductAlias;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistry;
import com.bea.cie.gpr.model.dao.gpr.ProductRef;
import com.bea.cie.gpr.model.dao.gpr.ReqGroup;
import com.bea.cie.gpr.model.dao.lpr.LocalComponent;
import com.bea.cie.gpr.model.dao.lpr.LocalProduct;
import com.bea.cie.gpr.model.dao.lpr.LocalRegistry;
import com.bea.cie.gpr.model.dao.reg.Component;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.ProductAlias;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.model.dao.reg.Status;
import com.bea.cie.gpr.services.dependency.DependencyException;
import com.bea.cie.gpr.services.location.LocationService;
import com.bea.plateng.common.util.IOUtil;
import com.bea.plateng.common.util.JarHelper;
import com.bea.plateng.common.util.StringUtil;
import com.bea.plateng.common.util.io.XorInputStream;
import com.bea.plateng.common.util.io.XorOutputStream;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class DelegateGprModelHelper extends GprModelHelper {
	
	/**
	 * Subdirectory under a features directory that holds extension configuration files; the three
	 * getExtFtrConfigFileLocation variants build their paths from it.
	 */
	public static final String EXT_CONFIG_DIR = "ext-config";
	
	/**
	 * Created on the first getHelperInternal call and returned from then on; with the private
	 * constructor, that call is the only place an instance is made.
	 */
	private static DelegateGprModelHelper _helper = null;

	/**
	 * Returns the shared instance typed as the base class; callers that need the methods declared
	 * only here use getHelperInternal instead.
	 */
	public static GprModelHelper getHelper() {
		return getHelperInternal();
	}
	
	public static DelegateGprModelHelper getHelperInternal() {
		if (_helper == null) {
			_helper = new DelegateGprModelHelper();
		}
		return _helper;
	}
	
	private DelegateGprModelHelper() {}

	/**
	 * Reads the resource "gpr.xml" through this class's class loader on every call, with no
	 * caching. A missing resource and a parse failure both surface as RegistryException.
	 */
	public GlobalRegistry findGpr() throws RegistryException {
		GlobalRegistry gpr = null;
		try {
			InputStream is = DelegateGprModelHelper.class.getClassLoader().getResourceAsStream("gpr.xml");
			if (is == null) {
				throw new RegistryException("Unable to locate GlobalRegistry.");
			}
			gpr = DelegateGlobalRegistryFactory.getFactoryInternal().create(is);
		} catch (DataHandlerException e) {
			throw new RegistryException("Error creating GlobalRegistry.", e);
		}
		return gpr;
	}

	/**
	 * Same as findGpr, but for the resource "lpr.xml" and the local registry factory.
	 */
	public LocalRegistry findLpr() throws RegistryException {
		LocalRegistry lpr = null;
		try {
			InputStream is = DelegateGprModelHelper.class.getClassLoader().getResourceAsStream("lpr.xml");
			if (is == null) {
				throw new RegistryException("Unable to locate LocalRegistry.");
			}
			lpr = DelegateLocalRegistryFactory.getFactoryInternal().create(is);
		} catch (DataHandlerException e) {
			throw new RegistryException("Error creating LocalRegistry.", e);
		}
		return lpr;
	}

	public String transformFile(File xmlFile, String xsltName)
			throws RegistryException {
		return transformFile(new StreamSource(xmlFile), xsltName);
	}

	public String transformFile(InputStream is, String xsltName) throws RegistryException {
		return transformFile(new StreamSource(is), xsltName);
	}

	/**
	 * Loads the stylesheet by resource name from the class path and uses a new TransformerFactory
	 * on each call. Output is collected in memory and decoded as UTF-8, and all three checked
	 * failures are wrapped in RegistryException.
	 */
	public String transformFile(StreamSource xmlSource, String xsltName)
			throws RegistryException {
		Source xsltSource = new StreamSource(DelegateGprModelHelper.class.getClassLoader().getResourceAsStream(xsltName));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Result result = new StreamResult(baos);
		TransformerFactory transFact = TransformerFactory.newInstance();
		try {
			Transformer trans = transFact.newTransformer(xsltSource);
			trans.transform(xmlSource, result);
			return baos.toString("UTF-8");
		} catch (TransformerConfigurationException e) {
			throw new RegistryException(e);
		} catch (TransformerException e) {
			throw new RegistryException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RegistryException(e);
		}
	}
	
	/**
	 * A null or missing file yields an empty string, not an exception. When the flag is set, bytes
	 * pass through an XorInputStream with the same one-byte key that saveFileContents uses, so a
	 * file written with the flag reads back as the original text. Errors while closing are
	 * ignored.
	 */
	public String readFileContents(File file, String encoding, boolean obfuscate) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (file != null && file.exists()) {
			FileInputStream fis = null;
			InputStream is = null;
			try {
				fis = new FileInputStream(file);
				if (obfuscate) {
					is = new XorInputStream(fis, (byte) 85);
				} else {
					is = fis;
				}
				IOUtil.bufferedCopy(is, baos);
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) { }
			}
		}
		// A null or empty encoding falls back to the platform default charset, matching how
		// saveFileContents chooses its writer.
		if (encoding != null && encoding.length() >= 1) {
			return baos.toString(encoding);
		} else {
			return baos.toString();
		}
	}

	/**
	 * Writes nothing when the file or content is null. FileOutputStream truncates an existing
	 * file, so the content replaces it. The chain is BufferedWriter, then OutputStreamWriter, then
	 * the optional XorOutputStream, then the file stream.
	 */
	public void saveFileContents(File file, String content, String encoding, boolean obfuscate) throws IOException {
		if (file != null && content != null) {
			FileOutputStream fos = null;
			OutputStream outStream = null;
			OutputStreamWriter osw = null;
			BufferedWriter bw = null;
			try {
				fos = new FileOutputStream(file);
				if (obfuscate) {
					outStream = new XorOutputStream(fos, (byte) 85);
				} else {
					outStream = fos;
				}
				if (encoding != null && encoding.length() >= 1) {
					osw = new OutputStreamWriter(outStream, encoding);
				} else {
					osw = new OutputStreamWriter(outStream);
				}
				bw = new BufferedWriter(osw);
				bw.write(content);
				bw.flush();
			} finally {
				// Each layer is flushed and closed in its own try, from outermost to innermost, so
				// a failure in one layer still leaves the others a chance to close.
				if (bw != null) {
					try {
						bw.flush();
						bw.close();
					} catch (IOException e) { }
				}
				if (osw != null) {
					try {
						osw.flush();
						osw.close();
					} catch (IOException e) { }
				}
				if (outStream != null) {
					try {
						outStream.flush();
						outStream.close();
					} catch (IOException e) { }
				}
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) { }
				}
			}
		}
	}

	/**
	 * Resolves the alias in the global registry, then looks up each referenced product in the
	 * local registry. The result maps the product-map values (the global products) to their
	 * LocalProduct and keeps only locally available products. LinkedHashMap keeps the product
	 * map's iteration order.
	 */
	public Map getAvailableProductMap(GlobalRegistry gpr, LocalRegistry lpr, String aliasId, String aliasVersion) throws RegistryException {
		GlobalProductAlias alias = DelegateGlobalRegistryHelper.getHelperInternal().getProductAlias(gpr, aliasId, aliasVersion);
		if (alias == null) {
			throw new RegistryException("Unable to locate product alias in GPR for " + aliasId + " " + aliasVersion);
		}
		Map availableMap = new LinkedHashMap();
		Map productMap = DelegateGlobalRegistryHelper.getHelperInternal().getProductMap(gpr, alias);
		for (Iterator it = productMap.keySet().iterator(); it.hasNext(); ) {
			ProductRef ref = (ProductRef)it.next();
			LocalProduct lprod = DelegateLocalRegistryHelper.getHelperInternal().getProduct(lpr, ref.getProduct(), ref.getRelease());
			if (lprod.isAvailable()) {
				availableMap.put(productMap.get(ref), lprod);
			}
		}
		return availableMap;
	}

	/**
	 * The product and release arguments are used as the alias id and version. For each available
	 * product, each component that has an archive and whose local component is available
	 * contributes one archive base name.
	 */
	public List getAvailableArchiveBaseNames(GlobalRegistry gpr, LocalRegistry lpr, String product, String release) throws RegistryException {
		List archives = new ArrayList();
		Map productMap = getAvailableProductMap(gpr, lpr, product, release);
		for (Iterator it = productMap.keySet().iterator(); it.hasNext(); ) {
			GlobalProduct gprod = (GlobalProduct)it.next();
			LocalProduct lprod = (LocalProduct)productMap.get(gprod);
			List gcomps = gprod.getComponents();
			for (int x = 0; x < gcomps.size(); x++) {
				GlobalComponentImpl gcomp = (GlobalComponentImpl)gcomps.get(x);
				if (gcomp.hasArchive()) {
					LocalComponent lcomp = DelegateLocalRegistryHelper.getHelperInternal().getComponent(lprod, gcomp.getId());
					if (lcomp.isAvailable()) {
						//find symbol
						String symbol = gcomp.getSymbol();
						// A component without its own symbol uses its product's symbol. For
						// example, two archive components without symbols under one product
						// produce the same base name, so the duplicate check below keeps only one
						// entry.
						if (symbol == null || symbol.length() < 1) {
							symbol = gprod.getSymbol();
						}
						if (symbol == null || symbol.length() < 1) {
							throw new RegistryException("Unable to locate symbol. Product is required to have symbol defined.");
						}
						
						//create new archive base name
						String baseName = DelegateArchiveHelper.getHelperInternal().getArchiveBaseName(symbol, gprod.getRelease());
						
						//only add the base name if it hasn't already been added
						if (!archives.contains(baseName)) {
							archives.add(baseName);
						}
					}
				}
			}
		}
		return archives;
	}
	
	/**
	 * Works like getAvailableProductMap, but on a merged Registry, and maps each Component to its
	 * LocalComponent. For components A, B and C, where the local product has A available, B
	 * unavailable and no entry for C, the result holds A with its local entry and C with a new
	 * blank entry; B is dropped.
	 */
	public Map getAvailableComponentMap(Registry registry, LocalRegistry lpr, String aliasId, String aliasVersion) throws RegistryException {
		ProductAlias alias = DelegateRegistryHelper.getHelperInternal().getProductAlias(registry, aliasId, aliasVersion);
		if (alias == null) {
			throw new RegistryException("Unable to locate product alias in GPR for " + aliasId + " " + aliasVersion);
		}
		Map availableMap = new LinkedHashMap();
		Map productMap = DelegateRegistryHelper.getHelperInternal().getProductMap(registry, alias);
		for (Iterator it = productMap.keySet().iterator(); it.hasNext(); ) {
			ProductRef ref = (ProductRef)it.next();
			LocalProduct lprod = DelegateLocalRegistryHelper.getHelperInternal().getProduct(lpr, ref.getProduct(), ref.getRelease());
			if (lprod.isAvailable()) {
				List comps = ((Product)productMap.get(ref)).getComponents();
				List lcomps = lprod.getComponents();
				for (int x = 0; x < comps.size(); x++) {
					Component comp = (Component)comps.get(x);
					boolean found = false;
					// Linear search by id; the break stops at the first local component with a
					// matching id.
					for (int y = 0; y < lcomps.size(); y++) {
						LocalComponent lcomp = (LocalComponent)lcomps.get(y);
						if (comp.getId().equals(lcomp.getId())) {
							//found it, now add it
							found = true;
							if (lcomp.isAvailable()) {
								availableMap.put(comp, lcomp);
							}
							break;
						}
					}
					//if we didn't find the component, then create the lpr component, and add that
					if (!found) {
						// A component missing from the local registry gets a new LocalComponent
						// with only its id set, so it still counts as available here.
						LocalComponent lcomp = DelegateLocalRegistryFactory.getFactoryInternal().getLocalComponent();
						lcomp.setId(comp.getId());
						availableMap.put(comp, lcomp);
					}
				}
			}
		}
		return availableMap;
	}
	
	public LocalProduct getLocalProduct(Product product, LocalRegistry lpr) {
		return DelegateLocalRegistryHelper.getHelperInternal().getProduct(lpr, product.getId(), product.getRelease());
	}
	
	/**
	 * Acts only on a selected product, and skips unavailable components. For an install, the
	 * product takes the status once any component is selected. For an uninstall, the product
	 * changes only when no unselected available component is still installed. Example:
	 * uninstalling with X selected and Y unselected but installed marks X uninstalled and leaves
	 * the product unchanged.
	 */
	public void setStatusOfSelected(Product product, Status status) {
		if (product.isSelected()) {
			// Statuses are compared by identity here, while the other status methods use equals.
			boolean uninstall = (status == Status.uninstalled);
			boolean selected = false;
			boolean allSelected = true;
			List comps = product.getComponents();
			for (Iterator it = comps.iterator(); it.hasNext(); ) {
				Component comp = (Component)it.next();
				if (!comp.isAvailable()) {
					continue;
				} else if (comp.isSelected()) {
					comp.setStatus(status);
					selected = true;
				} else if (comp.getStatus() == Status.installed) {
					allSelected = false;
				}
			}
			if ((!uninstall && selected) || (uninstall && allSelected)) {
				//only set the product status if we matched the select/unselect logic for installing/uninstalling
				product.setStatus(status);
			}
		}
	}

	/**
	 * Moves an installed product and only its installed components to the given status; components
	 * in any other status are left alone.
	 */
	public void setStatusOfInstalled(Product product, Status status) {
		if (Status.installed.equals(product.getStatus())) {
			product.setStatus(status);
			List comps = product.getComponents();
			for (Iterator it = comps.iterator(); it.hasNext(); ) {
				Component comp = (Component)it.next();
				if (Status.installed.equals(comp.getStatus())) {
					comp.setStatus(status);
				}
			}
		}
	}

	/**
	 * Same as setStatusOfInstalled for the upgraded status, except that a null product is a no-op.
	 */
	public void setStatusOfUpgraded(Product product, Status status) {
		if (product != null && Status.upgraded.equals(product.getStatus())) {
			product.setStatus(status);
			List comps = product.getComponents();
			for (Iterator it = comps.iterator(); it.hasNext(); ) {
				Component comp = (Component)it.next();
				if (Status.upgraded.equals(comp.getStatus())) {
					comp.setStatus(status);
				}
			}
		}
	}

	/**
	 * Both the global and the local registry are read from the class path on each call.
	 */
	public Registry createPsuedoRegistry(String beaHome) throws RegistryException {
		return createPsuedoRegistry(findGpr(), findLpr(), beaHome);
	}

	public Registry createPsuedoRegistry(String beaHome, String aliasId, String aliasVersion) throws RegistryException {
		return createPsuedoRegistry(findGpr(), findLpr(), beaHome, aliasId, aliasVersion);
	}

	/**
	 * Passing no alias leaves the directory map empty, so no product is flagged as in progress.
	 */
	public Registry createPsuedoRegistry(GlobalRegistry gpr, LocalRegistry lpr, String beaHome) {
		return createPsuedoRegistry(gpr, lpr, beaHome, null, null);
	}

	/**
	 * Builds the Registry from the copy() of the global registry's data handler, sets its home,
	 * and overlays the local registry when one is given.
	 */
	public Registry createPsuedoRegistry(GlobalRegistry gpr, LocalRegistry lpr, String beaHome, String aliasId, String aliasVersion) {
		Registry registry = DelegateRegistryFactory.getFactoryInternal().getRegistry(gpr.getDataHandler().copy());
		registry.setHome(beaHome);
		if (lpr != null) {
			OverlayHelper.overlay(registry, lpr);
		}
		
		Map productDirMap = new HashMap();
		// Only when both alias id and version are given, each product of the alias gets the
		// install directory home + separator + symbol; for example "/opt/home" and "wls" give
		// "/opt/home/wls" on Unix.
		if (aliasId != null && aliasVersion != null) {
			Map prodMap = DelegateRegistryHelper.getHelperInternal().getProductMap(registry, aliasId, aliasVersion);
			for (Iterator it = prodMap.values().iterator(); it.hasNext(); ) {
				Product p = (Product)it.next();
				productDirMap.put(p, beaHome + File.separator + p.getSymbol());
			}
		}
		
		flagPsuedoProducts(productDirMap);
		return registry;
	}

	/**
	 * A null or empty map does nothing. Each available product takes its install directory from
	 * the map and the inprogress status, as does each of its available components.
	 */
	public void flagPsuedoProducts(Map productDirMap) {
		if (productDirMap != null && !productDirMap.isEmpty()) {
			for (Iterator it = productDirMap.keySet().iterator(); it.hasNext(); ) {
				Product product = (Product)it.next();
				if (product.isAvailable()) {
					product.getInstallInfo().setInstallDir((String)productDirMap.get(product));
					product.setStatus(StatusImpl.inprogress);
					List comps = product.getComponents();
					for (Iterator cit = comps.iterator(); cit.hasNext(); ) {
						Component comp = (Component)cit.next();
						if (comp.isAvailable()) {
							comp.setStatus(StatusImpl.inprogress);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Common features use the common modules location as it stands. Otherwise the product symbol
	 * is prefixed; for example symbol "wls" and property "modules" give "wls/modules".
	 */
	public String getRelativeModuleDirectory(ProductFeature feature) throws RegistryException {
		String modDestDir = null;
		if (feature.isCommon()) {
			modDestDir = LocationService.getService().getLocationProperty("COMMON_MODULES_DIR_LOCATION");
		} else {
			modDestDir = feature.getProduct().getSymbol() + "/" + LocationService.getService().getLocationProperty("PRODUCT_MODULES_DIR_LOCATION");
		}
		return modDestDir;
	}
	
	public String getRelativeFeatureDirectory(ProductFeature feature) throws RegistryException {
		String featureDestDir = null;
		if (feature.isCommon()) {
			featureDestDir = LocationService.getService().getLocationProperty("COMMON_FEATURES_DIR_LOCATION");
		} else {
			featureDestDir = feature.getProduct().getSymbol() + "/" + LocationService.getService().getLocationProperty("PRODUCT_FEATURES_DIR_LOCATION");
		}
		return featureDestDir;
	}
	
	public String getRelativeNegativeDependencyPath() {
		return LocationService.getService().getLocationProperty("INCOMPATIBILITY_CATALOG_LOCATION");
	}
	
	public String getFeatureName(ProductFeature feature) {
		return getFeatureName(feature.getId(), feature.getVersion());
	}
	
	/**
	 * Joins id and version with an underscore, so "core" and "1.0" give "core_1.0"; the XML and
	 * jar names below add their extensions to this.
	 */
	public String getFeatureName(String id, String version) {
		return id + "_" + version;
	}
	
	public String getFeatureXmlName(ProductFeature feature) {
		return getFeatureName(feature) + ".xml";
	}
	
	public String getFeatureJarName(ProductFeature feature) {
		return getFeatureName(feature) + ".jar";
	}
	
	/**
	 * Writes to the feature's own class-path jar location without checking that its modules exist.
	 */
	public void createFeatureManifestJar(ProductFeature feature) throws RegistryException, DependencyException, IOException {
		createFeatureManifestJar(feature, feature.getClassPathJarLocation());
	}
	
	public void createFeatureManifestJar(ProductFeature feature, File featureJar) throws RegistryException, DependencyException, IOException {
		createFeatureManifestJar(feature, featureJar, false);
	}
	
	/**
	 * An existing jar is deleted first, and failure to delete it raises IOException. Class-path
	 * entries follow the order of the immediate dependencies returned for the one-element feature
	 * list.
	 */
	public void createFeatureManifestJar(ProductFeature feature, File featureJar, boolean validateModulesExist) throws RegistryException, DependencyException, IOException {
		if (featureJar.exists() && !featureJar.delete()) {
			throw new IOException("Unable to delete existing feature jar:" + featureJar);
		}
		List featureList = new ArrayList();
		featureList.add(feature);
		List deps = DelegateLaunchTimeDependencyService.getServiceInternal().getImmediateFeatureDependencies(featureList);
		String classpath = "";
		for (Iterator fit = deps.iterator(); fit.hasNext(); ) {
			ProductFeature pf = (ProductFeature)fit.next();
			// Other features add their jar name only when their definition enables class-path jar
			// generation. The feature itself adds each module as "../" + file name, a path taken
			// relative to the jar's parent directory.
			if (!feature.equals(pf)) {
				if (pf.getFeatureDefinition().getGenClassPathJar()) {
					classpath = classpath + " " + getHelperInternal().getFeatureJarName(pf);
				}
			} else {
				Module[] modules = feature.getModules();
				for (int x = 0; x < modules.length; x++) {
					// Here pf equals feature. A null module location raises RegistryException, and
					// a location that does not exist raises FileNotFoundException.
					if (validateModulesExist) {
						File location = modules[x].getModuleLocation();
						if (location == null) {
							throw new RegistryException("Module location was null for " + modules[x] + " referenced by feature " + pf.getId() + "_" + pf.getVersion());
						} else if (!location.exists()) {
							throw new FileNotFoundException("Unable to locate module " + location + " referenced by feature " + pf.getId() + "_" + pf.getVersion());
						}
					}
					classpath = classpath + " ../" + modules[x].getFileName();
				}
			}
		}
		
		//create manifest
		try {
			Attributes attr = new Attributes();
			// Attributes read from the feature definition's comments are filled in first and their
			// per-section maps are returned. The fixed values put afterwards replace any
			// same-named entries from the comments.
			Map sections = DelegateManifestHelper.getHelperInternal().getManifestAttributesFromComments(feature.getFeatureDefinition().getDataHandler(), attr);
			attr.put(Attributes.Name.MANIFEST_VERSION, "1.0");
			attr.put(new Attributes.Name("Created-By"), System.getProperty("java.vm.version") + " (" + System.getProperty("java.vm.vendor") + ")");
			// The trim removes the leading space that each appended entry carries.
			attr.put(Attributes.Name.CLASS_PATH, classpath.trim());
			attr.put(new Attributes.Name("Feature-Name"), feature.getId());
			createManifestJar(featureJar, attr, sections);
		} catch (DataHandlerException e) {
			throw new RegistryException(e);
		}
	}
	
	/**
	 * Writes a jar whose manifest has only the version, creator and the given class path, with no
	 * named sections.
	 */
	public void createManifestJar(File jar, String cp) throws IOException {
		Attributes attr = new Attributes();
		attr.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		attr.put(new Attributes.Name("Created-By"), System.getProperty("java.vm.version") + " (" + System.getProperty("java.vm.vendor") + ")");
		attr.put(Attributes.Name.CLASS_PATH, cp);
		createManifestJar(jar, attr, null);
	}
	
	/**
	 * Assembles manifest text: the main section, then for each named section a blank line, a
	 * "Name:" line and its attributes. The text is parsed by java.util.jar.Manifest from UTF-8
	 * bytes, and JarHelper writes the jar, which close completes.
	 */
	public void createManifestJar(File jar, Attributes mainAttribs, Map sectionAttribs) throws IOException {
		StringBuffer manifestString = new StringBuffer();
		manifestString.append(getManifestSection(mainAttribs));
		if (sectionAttribs != null && !sectionAttribs.isEmpty()) {
			for (Iterator it = sectionAttribs.keySet().iterator(); it.hasNext(); ) {
				String name = (String)it.next();
				manifestString.append("\n").append(("Name: ")).append(name).append("\n");
				manifestString.append(getManifestSection((Attributes)sectionAttribs.get(name)));
			}
		}
		Manifest manifest = new Manifest(new ByteArrayInputStream(manifestString.toString().getBytes("UTF-8")));
		JarHelper jarHelper = new JarHelper(jar, 1, manifest);
		jarHelper.close();
	}
	
	/**
	 * Emits one "key: value" line per attribute, in the key order of the Attributes map; a null
	 * value becomes empty.
	 */
	public String getManifestSection(Attributes attr) {
		StringBuffer manifestString = new StringBuffer();
		for (Iterator it = attr.keySet().iterator(); it.hasNext(); ) {
			Object key = it.next();
			Object obj = attr.get(key);
			String value = "";
			if (obj != null) {
				value = obj.toString();
			}
			// Continuation breaks ("\n ") are removed before bare newlines so their leading space
			// goes too; for example "a.jar\n b.jar" becomes "a.jarb.jar". The value then forms one
			// logical line before wrapping.
			if (value.indexOf("\n ") != -1) {
				value = value.replaceAll("\n ", "");
			}
			if (value.indexOf("\n") != -1) {
				value = value.replaceAll("\n", "");
			}
			
			//wrap values at 70 characters per line
			manifestString.append(key).append(": ").append(StringUtil.wrapString(value, 70, " ")).append("\n");
		}
		return manifestString.toString();
	}
	
	/**
	 * Builds a registry with the alias's products flagged in progress and runs the build-time
	 * dependency check, which may throw DependencyException. It then stores each available
	 * component's computed requirement group on the matching component of the passed-in global
	 * registry, so the caller's GlobalRegistry is changed.
	 */
	public void percolateFeatureDependencies(GlobalRegistry gpr, LocalRegistry lpr, String aliasName, String aliasVersion, String homeDir) throws RegistryException, DependencyException {
		Registry registry = createPsuedoRegistry(gpr, lpr, homeDir, aliasName, aliasVersion);
        DelegateBuildTimeDependencyService.getServiceInternal().checkDependencies(registry, aliasName, aliasVersion);
        ProductAlias alias = DelegateRegistryHelper.getHelperInternal().locateProductAlias(registry, aliasName, aliasVersion);
        Map products = DelegateRegistryHelper.getHelperInternal().getProductMap(registry, alias);
        for (Iterator it = products.values().iterator(); it.hasNext(); ) {
            Product product = (Product)it.next();
            if (product.isAvailable()) {
            	GlobalProduct globalProduct = DelegateGlobalRegistryHelper.getHelperInternal().getProduct(gpr, product.getId(), product.getRelease());
            	List components = product.getComponents();
            	for (Iterator cit = components.iterator(); cit.hasNext(); ) {
            		Component comp = (Component)cit.next();
            		if (comp.isAvailable()) {
            			GlobalComponent globalComp = DelegateGlobalRegistryHelper.getHelperInternal().getComponent(globalProduct, comp.getId());
	            		ReqGroup reqgroup = DelegateBuildTimeDependencyService.getServiceInternal().getComponentDependencies(product.getId(), product.getRelease(), comp.getId());
	            		globalComp.setReqGroup(reqgroup);
            		}
            	}
            }
        }
	}
	
	/**
	 * A null location or a non-directory module is returned unchanged. For a directory module, the
	 * modules directory is the location path minus the module file name, and the loop climbs to
	 * the child of that directory.
	 */
	public File getActualModuleLocation(Module module) {
		File moduleLocation = module.getModuleLocation();
		if (moduleLocation == null || !module.isDirectory()) {
			return moduleLocation;
		} else {
			String moduleName = module.getFileName();
			String modPath = moduleLocation.getPath();
			// Example: location "/h/modules/a/b" with file name "a/b" gives "/h/modules/". File
			// drops the trailing separator, so the loop stops at "/h/modules/a", whose parent
			// matches.
			File modulesDir = new File(modPath.substring(0, modPath.length() - moduleName.length()));
			while (!moduleLocation.getParentFile().equals(modulesDir)) {
				moduleLocation = moduleLocation.getParentFile();
			}
			return moduleLocation;
		}
	}
    
    /**
     * A null config name raises RegistryException. Otherwise the result is
     * featuresDir/ext-config/name.
     */
    public File getExtFtrConfigFileLocation(ProductFeature feature, File featuresDir) throws RegistryException {
        FeatureDefinition def = feature.getFeatureDefinition();
        String configName = ((FeatureDefinitionExtImpl)def).getExtension().getConfig();
        if (configName != null) {
            return new File(featuresDir, EXT_CONFIG_DIR + "/" + configName);
        } else {
            throw new RegistryException("Feature definition missing configuration file information.");
        }
    }
    
    /**
     * Unlike the File variant, this returns null for a null or empty config name and builds the
     * path with "/" separators.
     */
    public String getExtFtrConfigFileLocation(ProductFeature feature, String featuresDir) throws RegistryException {
        FeatureDefinition def = feature.getFeatureDefinition();
        String configName = ((FeatureDefinitionExtImpl)def).getExtension().getConfig();
        if (configName != null && configName.length() > 0) {
            return featuresDir + "/" + EXT_CONFIG_DIR + "/" + configName;
        } else {
            return null;
        }
    }
    
    /**
     * Resolves the config name against the directory that contains the feature definition file. It
     * returns null when no config name is set, and raises RegistryException when the definition
     * location or its parent is unknown.
     */
    public File getRelativeExtFtrConfigFileLocation(ProductFeature feature) throws RegistryException {
        FeatureDefinition def = feature.getFeatureDefinition();
        String configName = ((FeatureDefinitionExtImpl)def).getExtension().getConfig();
        if (configName != null && configName.length() > 0) {
        	File featureDef = feature.getFeatureDefinitionLocation();
        	File featureDir = (featureDef != null ? featureDef.getParentFile() : null);
        	if (featureDir != null) {
        		return new File(featureDir, EXT_CONFIG_DIR + "/" + configName);
        	} else {
        		throw new RegistryException("Unable to determine features directory for " + feature);
        	}
        } else {
            return null;
        }
    }

}
