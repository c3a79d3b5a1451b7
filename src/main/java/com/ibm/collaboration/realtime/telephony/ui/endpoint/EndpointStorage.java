package com.ibm.collaboration.realtime.telephony.ui.endpoint;

import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.core.strings.LogMessages;
import com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.ui.WorkbenchAdapter;
import com.ibm.collaboration.realtime.util.EncoderDecoder;
import com.ibm.collaboration.realtime.util.PlatformUtil;
import com.ibm.collaboration.realtime.util.XmlAttribs;
import com.ibm.collaboration.realtime.util.XmlGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Provides support for storing various endpoint-related information to disk.
 * <p> 
 * <b>Note:</b>
 * <p> 
 * Although this class is public, only the Sametime telephony UI should interact with instances
 * of this class. All methods should be considered private, package-level access.
 * 
 */
public class EndpointStorage
{
    /** Prefix of preferences file (endpoints_XXX.xml) */
    private static final String FILE_PREFIX = "endpoints_";
    
    /** Extension for preferences file */
    private static final String FILE_EXT = ".xml";
    
    /** Number of spaces to indent when generating XML */
    private static final int INDENTATION = 3;
    
    /** Attribute for generated XML */
    private static final String ATTRIB_ALTERNATE_KEY = "alternateKey";

    /** Attribute for generated XML */
    private static final String ATTRIB_KEY = "key";

    /** Element for generates XML */
    static final String ELEMENT_CONDITION = "callRoutingCondition";

    /** Element for generates XML */
    private static final String ELEMENT_CONDITIONS = "callRoutingConditions";

    /** Element for generates XML */
    private static final String ELEMENT_ENDPOINT = "endpoint";

    /** Element for generates XML */
    private static final String ELEMENT_ENDPOINTS = "endpoints";

    /** Element for generates XML */
    private static final String ELEMENT_PREFERRED_ENDPOINT = "preferredEndpoint";

    /** Element for generates XML */
    private static final String ELEMENT_ROOT = "endpointPreferences";

    /** Logger for this package */
    private static final Logger _logger = Logger.getLogger(EndpointStorage.class.getPackage().getName()); //$NON-NLS-1$

    /** Older preferences file that was loaded and is deleted after the next save */
    private static File _fileToDelete = null;
    
    /** Stored filename for output file */
	private static String _lastFilenameLoaded = null;
	
	/** ID of SUT plug-in */
	private static final String SUT_BUNDLE_ID = "com.ibm.collaboration.realtime.telephony.sti";
	
	/** Preference tag in SUT plug-in for host name of SUT server */
	private static final String SUT_HOST = "sutHost"; //$NON-NLS-1$

	/** Preference tag in SUT plug-in for Sametime community ID */
	private static final String LAST_SUT_COMMUNITY_ID = "lastSutCommunityId"; //$NON-NLS-1$

    /**
     * Load the person settings from the disk.
     * <p>
     * <b>Note:</b>
     * <br>
     * This method is intended to be called through a method that is called
     * after successfully logging into the Sametime server.
     * 
     * @return Whether settings were loaded
     */
    static boolean loadSettings()
    {
        // _lastFilenameLoaded is cleared first so a failed or empty load does not leave a previous
        // user's file as the save target.
        boolean result = false;
        File file = null;
        String filename = null;
        _lastFilenameLoaded = null;
        String[] filenames = getInputFilenames();
        if (filenames == null)
        {
        	if (_logger.isLoggable(Level.FINE))
        		_logger.fine("loadSettings: Not loading settings because input filename cannot be determined, probably not logged in");
        	// Returns true although nothing was loaded, so callers treat "not logged in" as no
        	// error.
        	return true;
        }
        try
        {
            // Filenames are tried in order; the first existing one wins, so a current-name file
            // always takes precedence over older names.
            for (int ix = 0; ix < filenames.length; ix++)
            {
	            filename = filenames[ix];
	            file = new File(filename);
	            if (file.exists())
	            {
	            	result = true;
	                _lastFilenameLoaded = filename;
	            	if (_logger.isLoggable(Level.FINE))
		            	_logger.fine(new StringBuilder("loadSettings: Loading settings from file ").append(filename).toString());
	            	// A file found under an older name is deleted only after the next save has
	            	// written the current name, so data is never lost between the two.
	            	if (ix > 0)
	            	{
	            		// Loaded from an older filename; remove it after the next save
	            		EndpointStorage._fileToDelete = file;
	            	}
	                break;
	            }
            }
			// Parsing happens after the loop, so a parse error is logged below with the filename
			// that was found.
			if (result)
				EndpointStorage.parse(file);
			else if (_logger.isLoggable(Level.FINE))
				_logger.fine("loadSettings: Endpoints file does not exist, nothing to load");
        }
        catch (Throwable exception)
        {
        	if (_logger.isLoggable(Level.WARNING))
        		_logger.log(Level.WARNING, NLS.bind(LogMessages.cannot_load_endpoints, filename), exception);
        }
        return result;
    }
  
    /** 
     * Save the person settings to the disk.
     * <br><br>
     * This method is intended to be called through a method that is called
     * after successfully logging into the Sametime server.
     */
    static void saveSettings()
    {
        String filename = getOutputFilename();
        if (filename == null)
        {
        	if (_logger.isLoggable(Level.FINE))
        		_logger.fine("saveSettings: Not saving settings because output filename cannot be determined, probably not logged in");
        	return;
        }
        
        if (_logger.isLoggable(Level.FINE))
        	_logger.fine(new StringBuilder("saveSettings: Saving settings to file ").append(filename).toString());
        // createFile() deletes any existing file first, so a failure during writing can leave a
        // partial or empty file.
        FileOutputStream out = createFile(filename);
        if (out == null)
        {
        	// Cannot save
        	return;
        }
        try
        {
            XmlGenerator xmlGenerator = new XmlGenerator(out, INDENTATION);
            xmlGenerator.addElement(ELEMENT_ROOT, false);
            saveEndpoints(xmlGenerator);
            saveConditions(xmlGenerator);
            // The root element is closed only after endpoints and conditions are written; a throw
            // in between is logged and the file is left incomplete.
            xmlGenerator.endElement(ELEMENT_ROOT);
            xmlGenerator.close();
        }
        catch (Throwable exception)
        {
        	if (_logger.isLoggable(Level.WARNING))
        		_logger.log(Level.WARNING, NLS.bind(LogMessages.cannot_save_endpoints, filename), exception);
        	return;
        }
        // The old file is removed only if writing succeeded above.
        if (_fileToDelete != null)
        {
        	// Remove the older preferences file
        	try
        	{
        		File file = _fileToDelete;
	        	// Cleared before deleting so deletion is attempted only once, even if it throws.
	        	_fileToDelete = null;
				if (! file.delete() && _logger.isLoggable(Level.FINE))
					_logger.fine(new StringBuilder("saveSettings: Could not delete old endpoints file ").append(file.getPath()).toString());
        	}
        	catch (Throwable exception)
        	{
        		// Ignored; this is lowest priority
        	}
        }
    }
    
    /**
     * Reset the name of the last loaded file in response to a RESET_USER
     * message. When a new user logs in, we cannot use this again (it may be from a different user),
     * so it must be reset.
     */
    static void handleResetUser()
    {
    	// Without this, getOutputFilename() could fall back to the previous user's file when no
    	// person ID is available.
    	_lastFilenameLoaded = null;
    	_fileToDelete = null;
    }
    
    /**
     * Creates the file where preferences settings will be written. 
     * 
     * @param filename	The name of the output file
     * @return FileOutputStream
     */
    private static FileOutputStream createFile(String filename)
    {
    	FileOutputStream result = null;
        try
        {
            File file = new File(filename);
            if (file.exists())
            {
                // Failures to delete or create are only logged; the FileOutputStream below then
                // truncates or creates the file, and throws if it cannot.
                if (! file.delete())
                	if (_logger.isLoggable(Level.FINE))
		                _logger.fine("createFile: Could not delete existing file");
            }
            if (! file.createNewFile())
            	if (_logger.isLoggable(Level.FINE))
            		_logger.fine("createFile: Could not create new file");
            result = new FileOutputStream(file);
        }
        catch (IOException exception)
        {
        	if (_logger.isLoggable(Level.WARNING))
        		_logger.log(Level.WARNING, NLS.bind(LogMessages.cannot_save_endpoints, filename), exception);
        }
        return result;
    }

    /**
     * Gets the string value of the XML attribute.
     * 
     * @param node		The XML node
     * @param attributeName	The name of the attribute
     * @return String	The string value
     */
    private static String getAttributeValue(Node node, String attributeName)
    {
        String value = null;
        NamedNodeMap namedNodeMap = node.getAttributes();
        if (namedNodeMap != null)
        {
	        Node attribute = namedNodeMap.getNamedItem(attributeName);
	        if (attribute != null)
	        {
	            value = attribute.getNodeValue();
	            // An empty attribute is treated the same as a missing one.
	            if (value != null && value.length() == 0)
	            	value = null;
	        }
        }
        return value;
    }
    
    /**
     * Gets the community ID for loading and saving endpoint information.
     * <br><br>
     * This method returns the CommunityAdapter ID if one is set.
     * Otherwise, this call returns the default community ID from the CommunityUtil class
     * unless the SUT preferences plugin is active and specifies a community ID.
     * 
     * @return		community ID
     */
	private static String getCommunityId()
	{
		String result = null;
		// The telephony service community takes precedence; the SUT preference is checked only
		// when none is set.
		if (CommunityAdapter.getTelephonyServiceCommunityId() != null)
			result = CommunityAdapter.getTelephonyServiceCommunityId();
		else
		{
			result = getSutCommunityId();
 			if (result == null)
 				result = CommunityUtil.getDefaultCommunityId();
		}
		return result;
	}

    /** 
     * Gets the full local filename of the preferences XML file.
     * 
     * @param personName	The ID of the person logged in
     * @return String	The output filename
     */
    private static String getFilename(String personName)
    {
		IPath statePath = Platform.getStateLocation(TelephonyUIPlugin.getDefault().getBundle());
        // The person name is encoded before being used in a filename because contact IDs can
        // contain path separators such as "/".
        return statePath.toFile() + File.separator + 
        		FILE_PREFIX + EncoderDecoder.encodeUnd(personName) + FILE_EXT;
    }
    
    /** 
     * Gets the possible filenames from which the data could be loaded.
     * <p>
     * The first name is the one typically used, the others are older names
     * kept for backwards compatibility.
     * 
     * @return String[]
     */
    public static String[] getInputFilenames()
    {
    	// Index 0 is the current name; indexes 1 and 2 are older forms based on the person's ID
    	// and contact ID.
    	String[] result = new String[3];
    	String communityId = getCommunityId();
    	String madeupName = getPersonId(communityId);
    	// No local person means no login, and the null tells loadSettings() to skip loading.
    	if (madeupName == null)
    		return null;
		result[0] = getFilename(madeupName);
    	result[1] = getFilename(PeopleUtil.getLocalPerson(communityId).getId());
    	result[2] = getFilename(PeopleUtil.getLocalPerson(communityId).getContactId());
		return result;
    }

    /** 
     * Gets the full local filename of the preferences XML file.
     * 
     * @return String	The output filename
     */
    private static String getOutputFilename()
    {
    	String communityId = getCommunityId();
    	String madeupName = getPersonId(communityId);
    	if (madeupName == null)
    	{
    		if (_logger.isLoggable(Level.FINE))
    			_logger.fine("getOutputFilename: Cannot determine filename, using name of last loaded file (if any)");
    		// Falls back to the last loaded file so settings can still be saved when the person
    		// cannot be resolved; may be null.
    		return _lastFilenameLoaded;
    	}
    	return getFilename(madeupName);
    }
    
	/** 
	 * Return the user id string or null if not logged in. 
	 * <p>
	 * The id is built from the local person's contact ID (its "uid=" or "cn="
	 * part, or else its first part) followed by "_" and the community ID.
	 *
	 * @param communityId	The community ID
	 * @return String	The string representation of the given Person's ID
	 */
	private static String getPersonId(String communityId)
	{
        Person localPerson = PeopleUtil.getLocalPerson(communityId);
        if (localPerson == null)
        {
        	return null;
        }
        // Lowercased before searching so "UID=" and "CN=" also match; the result is therefore
        // lowercase too.
        String s = localPerson.getContactId().toLowerCase();
        String[] sa = s.split("[,/]");
        String match = null;
    	 // "uid=" is preferred over "cn=" when both are present.
    	 if (s.contains("uid="))
    	 {
    		 match = "uid=";
    	 }
    	 else if (s.contains("cn="))
    	 {
    		 match = "cn=";
    	 }
    	 else
    	 {
    		 s = sa[0];
    	 }
    	 if (match != null)
    	 {
		 	 for (String tmp: sa)
			 {
			     if (tmp.contains(match))
			     {
			        // Example: contact ID "CN=Jo Smith/O=Org" gives "jo smith", so the ID becomes
			        // "jo smith_" followed by the community ID.
			        s = tmp.substring(tmp.indexOf("=")+1).trim();
				    break;
			     }
			 }
		 }
    	 return s + "_" + communityId;
	}
	
	/**
	 * Gets the community ID specified in the SUT plug-in preferences.
	 * @return		the community ID, or null if SUT is disabled or no community ID is found
	 */
	private static String getSutCommunityId()
	{
		if (!PlatformUtil.isSutEnabled())
			return null;
		String communityId = null;
		IEclipsePreferences prefs = WorkbenchAdapter.getInstance().getEclipsePreferences(SUT_BUNDLE_ID);
		if (prefs != null)
		{
			// A stored community ID takes precedence; the SUT host is resolved only when it is
			// missing.
			communityId = prefs.get(LAST_SUT_COMMUNITY_ID, null);
			if (communityId == null)
			{
				String sutHost = prefs.get(SUT_HOST, null);
			    if (sutHost != null)
			    {
					if (_logger.isLoggable(Level.FINE))
						_logger.fine(new StringBuilder("getSutCommunityId: Found SUT_HOST preference in SUT plug-in: ").append(sutHost).toString());
		   			String[] communityIds = CommunityUtil.getCommunityIdsByHost(sutHost);
	
		   			if(communityIds != null && communityIds.length > 0)
		   			{
		   				// Only the first community registered for the host is used.
		   				communityId = communityIds[0];
		   			}
		   			else if (_logger.isLoggable(Level.FINE))
		   				_logger.fine("getSutCommunityId: Unable to get community ID for SUT host");
				}
			}
			else if (_logger.isLoggable(Level.FINE))
				_logger.fine(new StringBuilder("getSutCommunityId: Using LAST_SUT_COMMUNITY_ID preference in SUT plug-in: ").append(communityId).toString());
		}
		return communityId;
	}
	
	/**
	 * Parse the preferences to extract the saved stuff.
	 * 
	 * @param file	The XML file containing the preferences
	 * @throws Exception
	 */
    private static void parse(File file) throws Exception
    {
    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    	// The preferences file needs no DTD; refuse one so no external entities are resolved
    	try
    	{
    		// The feature name is specific to the Xerces parser; other parsers reject it and fall
    		// back below.
    		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    	}
    	catch (ParserConfigurationException exception)
    	{
    		factory.setExpandEntityReferences(false);
    	}
    	DocumentBuilder documentBuilder = factory.newDocumentBuilder();
		Document document = documentBuilder.parse(file);
		Element element = document.getDocumentElement();
		// A file with any other root element is silently ignored.
		if (!ELEMENT_ROOT.equals(element.getTagName()))
			return;
		NodeList children = element.getChildNodes();
		for (int ix = 0; ix < children.getLength(); ix++)
		{
			Node child = children.item(ix);
			if (Node.ELEMENT_NODE != child.getNodeType())
				continue;
			
			if (ELEMENT_ENDPOINTS.equals(child.getNodeName()))
				parseEndpoints(child);
			else if (ELEMENT_PREFERRED_ENDPOINT.equals(child.getNodeName()))
				parsePreferredEndpoint(child);
			else if (ELEMENT_CONDITIONS.equals(child.getNodeName()))
				parseConditions(child);
		}
    }
  
    /**
     * Extracts information about the conditions from the XML file.
     * 
     * @param conditionsNodes	The node to extract
     */
    private static void parseConditions(Node conditionsNodes)
    {
        NodeList children = conditionsNodes.getChildNodes();
        for (int ix = 0; ix < children.getLength(); ix++)
        {
            Node child = children.item(ix);
            if (Node.ELEMENT_NODE != child.getNodeType() ||
                !ELEMENT_CONDITION.equals(child.getNodeName()))
                continue;
            // Each condition is built through EndpointManager; an invalid condition throws, which
            // aborts parsing of the rest of the file.
            EndpointManager.addCondition(EndpointManager.createCondtionFromXml(child));
        }
    }
    
    /**
     * Extracts information about the endpoints from the XML file.
     * 
     * @param endpointsNode	The node to extract
     */
    private static void parseEndpoints(Node endpointsNode)
    {
        NodeList children = endpointsNode.getChildNodes();
        for (int ix = 0; ix < children.getLength(); ix++)
        {
            Node child = children.item(ix);
            if (Node.ELEMENT_NODE != child.getNodeType() ||
                !ELEMENT_ENDPOINT.equals(child.getNodeName()))
                continue;
            String key = getAttributeValue(child, ATTRIB_KEY);
            if (key != null)
            {
                EndpointDescriptorInternal endpoint = (EndpointDescriptorInternal)CallFactory.getInstance().createEndpointDescriptor(key);
                endpoint.updateFromXml(child);
                
                // Add to list only if it is not a voicemail device and is not already defined
                if (!endpoint.isVoicemailDevice() && !EndpointManager.isEndpointDefined(endpoint))
                {
                    EndpointManager.addEndpoint(endpoint);
                }
            }
        }
    }
    
    /**
     * Extracts information about the preferred endpoints (and alternate) from the XML file.
     * 
     * @param preferredEndpointNode	The node to extract
     */
    private static void parsePreferredEndpoint(Node preferredEndpointNode)
    {
        String key = getAttributeValue(preferredEndpointNode, ATTRIB_KEY);
        if (key != null)
        {
        	EndpointManager.setSavedPreferredEndpoint(key, getAttributeValue(preferredEndpointNode, ATTRIB_ALTERNATE_KEY));
        }
    }
        
    /**
     * Writes conditions data to the XML file.
     * 
     * @param xmlGenerator 	The object used to generate the XML
     */
    private static void saveConditions(XmlGenerator xmlGenerator)
    {
        xmlGenerator.addElement(ELEMENT_CONDITIONS, false);
        List<EndpointCondition> conditions = EndpointManager.getConditions();
        for (EndpointCondition condition : conditions)
        {
            condition.toXml(xmlGenerator);
        }
        xmlGenerator.endElement(ELEMENT_CONDITIONS);
    }
        
    /**
     * Writes endpoints to the XML file.
     * 
     * @param xmlGenerator The object used to generate the XML
     */
    @SuppressWarnings("unchecked")
    private static void saveEndpoints(XmlGenerator xmlGenerator)
    {
        xmlGenerator.addElement(ELEMENT_ENDPOINTS, false);
        List<EndpointDescriptorInternal> endpoints = (List<EndpointDescriptorInternal>) EndpointManager.getEndpoints();
        for (EndpointDescriptorInternal endpoint : endpoints)
        {
        	if (endpoint.isVoicemailDevice())
        		continue;
            endpoint.toXml(xmlGenerator);
        }
        xmlGenerator.endElement(ELEMENT_ENDPOINTS);
        // The preferred endpoint element is written after the endpoints list, as a sibling under
        // the root.
        savePreferredEndpoint(xmlGenerator);
    }
        
    /**
     * Writes preferred endpoint (and alternate) data to the XML file.
     * 
     * @param xmlGenerator 	The object used to generate the XML
     */
    private static void savePreferredEndpoint(XmlGenerator xmlGenerator)
    {
        String key = EndpointManager.getPreferredEndpointKey();
        // No element is written when there is no preferred endpoint, and the alternate is written
        // only alongside a preferred key.
        if (key != null)
        {
            XmlAttribs xmlAttribs = new XmlAttribs();
            xmlAttribs.put(ATTRIB_KEY, key);
            
            String alternateKey = EndpointManager.getAlternateEndpointKey();
            if (alternateKey != null)
            	xmlAttribs.put(ATTRIB_ALTERNATE_KEY, alternateKey);
            
            xmlGenerator.addElement(ELEMENT_PREFERRED_ENDPOINT, xmlAttribs, true);
        }
    }
}
