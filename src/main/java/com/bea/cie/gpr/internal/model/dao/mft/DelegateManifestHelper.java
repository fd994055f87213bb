/*
 * Reads manifest entries embedded as XML in data handler comments and turns them into
 * java.util.jar Attributes. Each comment is scanned for annotation elements, and each annotation
 * for manifest elements. Each manifest is parsed by the delegate factory and validated. Its
 * top-level attributes are then merged into the caller's main section, and its named sections are
 * merged into a returned map keyed by section name. The helper is one lazily created shared
 * instance.
 */
package com.bea.cie.gpr.internal.model.dao.mft;

import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.mft.Attribute;
import com.bea.cie.gpr.model.dao.mft.Manifest;
import com.bea.cie.gpr.model.dao.mft.ManifestHelper;
import com.bea.cie.gpr.model.dao.mft.Section;
import com.bea.plateng.common.util.SubStringIterator;
import com.bea.plateng.common.util.logging.Log;
import com.bea.plateng.common.util.logging.LogFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;

public class DelegateManifestHelper
    extends ManifestHelper
{
    /**
     * Obtain the instance of the ManifestHelper for delegate provider plug-in.
     * @return the instance of the ManifestHelper for delegate
     * provider plug-in.
     */
    public static ManifestHelper getHelper()    
    {
        return getHelperInternal();
    }

    /**
     * Creates the instance on the first call and reuses it afterwards.
     */
    public static DelegateManifestHelper getHelperInternal()
    {
        if (_helper == null)
            _helper = new DelegateManifestHelper();
        return _helper;
    }

	private DelegateManifestHelper()
	{
	}
    
	// PUBLIC methods ------------------------------------------------------
	
    public Map getManifestAttributesFromComments(IDataHandler dataHandler,
    	Attributes mainSection)
        throws DataHandlerException
    {
    	String[] comments = null;
        // A handler built against an IDataHandler that lacks getComments raises NoSuchMethodError
        // at run time. Catching it leaves comments null, so the result is an empty map and
        // mainSection is left unchanged.
        try
        {
        	comments = dataHandler.getComments();
        }
        catch (NoSuchMethodError nsme)
        {
            // IDataHandler does not have comment support, log a message.
            _logger.debug("IDataHandler did not support comment retrieval, " +
            	"manifest attributes will not be loaded.");
        }
		return getManifestAttributesFromComments(comments, mainSection);
	}
	
	public Map getManifestAttributesFromComments(String[] comments,
		Attributes mainSection)
        throws DataHandlerException
    {
    	// Maps each section name to its Attributes; a null section name becomes a null key, which
    	// HashMap allows.
    	Map sectionEntries = new HashMap();
        if (comments != null)
        {
            // Comments can look like the following in the jar file:
            //   <annotation>
            //     <manifest>
            //       <section>
            //         <attribute name="Implementation-Title" value="spring-core"/>
            //         <attribute name="Implementation-Version" value="1.2.1"/>
            //       </section>
            //     </manifest>
            //     <xmlbean jar="xmlbeans-1.1-RC3.jar"/>
            //   </annotation>
            for (int x = 0; x < comments.length; x++)
            {
				// Null and empty comments are skipped without being scanned.
				if (comments[x] == null || comments[x].length() < 1)
					continue;

				// Pick out the annotation elements from the comments.
                SubStringIterator ssitA =
                    new SubStringIterator(comments[x],
                    	ANNOTATION_START_ELEMENT, ANNOTATION_END_ELEMENT);
                // The start markers leave out the closing '>', so a start tag that carries
                // attributes, such as <manifest xmlns=...>, still begins with the marker.
                while (ssitA.hasNext())
                {
		            // Pick out the manifest elements from the annotation element.
                    String annotation = (String)ssitA.next();
                    SubStringIterator ssitM =
                        new SubStringIterator(annotation,
                        	MANIFEST_START_ELEMENT, MANIFEST_END_ELEMENT);

	                while (ssitM.hasNext())
	                {
	                	String manifestXml = (String)ssitM.next();
	                	Manifest manifest =
	                		DelegateManifestFactory.getFactoryInternal().
	                		create(manifestXml);
	                	// A manifest that fails validation ends the whole call with
	                	// DataHandlerException, but attributes already put into mainSection from
	                	// earlier manifests stay there. A valid manifest's own top-level
	                	// attributes, read through the methods it inherits from SectionImpl, go
	                	// into mainSection next, and a later manifest replaces entries with the
	                	// same name.
	                	if (!manifest.getDataHandler().validate())
	                		throw new DataHandlerException(
	                			"Embedded manifest xml failed validation:" +
	                			manifestXml);
	                	
	                	// Add all of the attributes at the manifest level to
	                	// the global scope.
                    	mainSection.putAll(
                    		getManifestAttributesFromSection(manifest));
	                	
	                	// Collect all the attributes by section.  Append
	                	// the attribute values if the attributes are for
	                	// the same section.
	                	List sections = manifest.getSections();
	                	if (sections != null && sections.size() > 0)
	                	{
							Iterator it = sections.iterator();
							while (it.hasNext())
							{
								Section section = (Section)it.next();
	                    		String name = section.getName();
	                    		Attributes attribs =
	                    			(Attributes)sectionEntries.get(name);
	                    		Attributes newAttribs =
	                    			getManifestAttributesFromSection(section);
	                    		// When the section name was seen before, putAll merges into the
	                    		// stored Attributes, so a repeated attribute takes the later
	                    		// value. For example, section a with X=1 in one comment and X=2 in
	                    		// the next ends as X=2.
	                    		if (attribs == null)
	                        		sectionEntries.put(name, newAttribs);
	                    		else 
	                        		attribs.putAll(newAttribs);
							}						
	                	}
	                }
                }
            }
        }
        return sectionEntries;
    }
    
    /**
     * Copies the attributes of a section or manifest into a new Attributes in list order, and a
     * repeated name keeps its last value. Attributes.Name throws IllegalArgumentException for a
     * name that is not a valid manifest header name.
     */
    public Attributes getManifestAttributesFromSection(Section section)
    {
        Attributes attrs = new Attributes();

		List attribs = section.getAttributes();
		Iterator it = attribs.iterator();
		while (it.hasNext())
		{
			Attribute attr = (Attribute)it.next();
			attrs.put(new Attributes.Name(attr.getName()),
				attr.getValue());
		}		
		
        return attrs;
    }

    // fields --------------------------------------------------------------

	private static DelegateManifestHelper _helper;

    private static Log _logger =
    	LogFactory.getLog(DelegateManifestHelper.class);

	/**
	 * Start and end markers passed to SubStringIterator to pick annotation and manifest elements
	 * out of comment text.
	 */
	public static final String ANNOTATION_START_ELEMENT = "<annotation";
	public static final String ANNOTATION_END_ELEMENT = "</annotation>";
    public static final String MANIFEST_START_ELEMENT = "<manifest";
    public static final String MANIFEST_END_ELEMENT = "</manifest>";
}
