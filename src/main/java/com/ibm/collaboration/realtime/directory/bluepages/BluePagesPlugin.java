/*
 * Acts as the plug-in activator and holds the shared state of a directory search UI: the singleton
 * instance, status images, preference flags, column and detail-pane metadata, the search history,
 * and a back/forward history of viewed records. start reads preferences at once, then a background
 * system job builds the column name maps and width tables and reads XML files in the plug-in state
 * location into plug-in properties. stop writes filters, searches and column widths back to those
 * files. The files are written by hand with attribute values escaped, and read with a DOM parser
 * that is asked to refuse document type declarations. Record navigation keeps a list of UIDs, a
 * current index into it and a UID-to-record table, and enables the detail pane's back, next and
 * assistant buttons to match.
 */
package com.ibm.collaboration.realtime.directory.bluepages;

import com.ibm.collaboration.realtime.directory.bluepages.actions.OnlineSearchAction;
import com.ibm.collaboration.realtime.directory.bluepages.lookup.BluePagesRecord;
import com.ibm.collaboration.realtime.ui.RtcUIPlugin;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.text.Collator;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *
 * The activator class controls the plug-in life cycle
 */
public class BluePagesPlugin extends RtcUIPlugin
{
	// The shared instance
	private static BluePagesPlugin plugin;
    
    /**
     * Recording the instance here lets getDefault return it, which start, loadPrefs, the startup
     * job and the static getBundleEntry all depend on.
     */
    public BluePagesPlugin()
	{
        plugin = this;
    }
    
    /**
     * Status images created in start from files in the bundle's images folder; they stay null
     * until start has run.
     */
    public Image ACTIVE_IMAGE;
    public Image AWAY_IMAGE;
    public Image DND_IMAGE;
    public Image MEETING_IMAGE;
    public Image OFFLINE_IMAGE;

    
    /**
     * Name of the state-location file that keeps the last known width per column, read by
     * loadColumnSize and written by saveColumnSize.
     */
    public String COLUMN_SIZE_FILE_NAME = "column_size.xml";

	/**
	 * Order matters: the super call comes first so preferences and the state location are usable,
	 * and the history property and collections are set up before the startup job is scheduled,
	 * because loadSearches adds into previousSearches and overwrites that property.
	 */
	public void start(BundleContext context) throws Exception 
	{
		super.start(context);

		// Starts the history property empty; loadSearches replaces it when search.xml exists, and
		// saveSearch appends to it afterwards.
		BluePagesPlugin.getDefault().setProperty("previousSearches", "");
		
        ACTIVE_IMAGE = BluePagesPlugin.getDefault().getImageDescriptor("images/ST_Awns_Active.png").createImage();
        AWAY_IMAGE = BluePagesPlugin.getDefault().getImageDescriptor("images/ST_Awns_Away.png").createImage();
        DND_IMAGE = BluePagesPlugin.getDefault().getImageDescriptor("images/ST_Awns_DND.png").createImage();
        MEETING_IMAGE = BluePagesPlugin.getDefault().getImageDescriptor("images/ST_Awns_InAMtng.png").createImage();
        OFFLINE_IMAGE = BluePagesPlugin.getDefault().getImageDescriptor("images/ST_Awns_Offline.png").createImage();
        
        // Sorted with a US-locale collator, so getPreviousSearches returns entries in collated
        // order and texts the collator rates equal are kept once; the synchronized wrapper
        // serialises access between the startup job and UI callers.
        previousSearches = (Set)Collections.synchronizedSortedSet(new TreeSet(Collator.getInstance(Locale.US)));
		// detailList holds the UIDs of viewed records in visit order; savedRecords maps each UID
		// to its record.
		detailList = new Vector();
		savedRecords = new Hashtable();
		
		// load prefs:
		loadPrefs();

		// populate the 'Results' table page and the 'Saved Filters' list in the background:
		Job bluepagesStartupJob = new Job("BluePagesStartupJob"){

			// Runs off the UI thread. createColumnNamesToDisplay and setColumnHashtable come
			// before loadColumnSize because it may fall back to DEFAULT_COLUMN_WIDTH_HASH. The
			// file loaders swallow their own parse errors, so one bad file leaves only its own
			// data unset.
			protected IStatus run(IProgressMonitor monitor) 
			{
				createColumnNamesToDisplay();
				setColumnHashtable();
				loadColumnSize();
		        loadColumnList();
				loadFilters();
				loadSearches();
				loadDetailList();
				
				return Status.OK_STATUS;
			}
			
		};

		// A system job does not appear in the user's progress views.
		bluepagesStartupJob.setSystem(true);
		bluepagesStartupJob.schedule();

		// Looks up another bundle by symbolic name, compared ignoring case, and keeps the id of
		// the last match; -1 means none was found and nothing is started.
		Bundle bdls[] = context.getBundles();
		long bundleId = -1L;
		
		for(int i = 0; i < bdls.length ; i++){
		
			if (bdls[i].getSymbolicName().equalsIgnoreCase("com.ibm.offline.bluepages.record")){
				bundleId = bdls[i].getBundleId();
			}	

		}
		
		// A failure to start that bundle is only logged at FINE and does not stop this plug-in
		// from starting.
		try {
			if(-1L != bundleId)
				context.getBundle(bundleId).start();
		}
		catch(Exception e){
			if(logger.isLoggable(Level.FINE)){
				logger.log(Level.FINE, "Exception getting bundle [" + bundleId + "]", e);
			}
		}
		

	}
	
	/**
	 * Preference keys read by loadPrefs; each matching field below keeps its default unless the
	 * key is present in the plug-in preferences.
	 */
	private static final String PROP_BLUEPAGE_USE_LDAP_FOR_USERS = "useldapforusers";
	private static final String PROP_BLUEPAGE_USE_LDAP_FOR_GROUPS = "useldapforgroups";
	private static final String PROP_BLUEPAGE_USE_LDAP_FOR_INFO = "useldapfordirinfo";
	private static final String PROP_BLUEPAGE_GROUP_SIZE_LIMITATION = "groupsizelimitation";
	private static final String PROP_BLUEPAGE_GROUP_QUERY_RETRIES = "groupqueryretries";	
	private static final String PROP_BLUEPAGE_BASE_PHOTO_URL = "basephotourl";
	private String basePhotoUrl = null;
	private static final String PROP_USE_NEW_BLUEPAGE_URL = "usenewbluepageurl";
	private boolean useNewBluepageUrl = true;

	
	/**
	 * Defaults used when no preference is stored: LDAP on for users, groups and info, a group size
	 * limit of 120 and 20 group query retries; the new URL flag above defaults to true and the
	 * base photo URL to null.
	 */
	private boolean useLDAPForUsers = true;
	private boolean useLDAPForGroup = true;
	private boolean useLDAPForInfo = true;		
	private int groupSizeLimitation = 120;
	private int groupQueryRetries = 20;
	
	/**
	 * Reads a key only when contains reports it, so an absent key keeps the field default instead
	 * of the store's own type default (false, 0 or empty string).
	 */
	private void loadPrefs(){
		if(BluePagesPlugin.getDefault().getPluginPreferences().contains(PROP_BLUEPAGE_USE_LDAP_FOR_USERS)){
			useLDAPForUsers = BluePagesPlugin.getDefault().getPluginPreferences().getBoolean(PROP_BLUEPAGE_USE_LDAP_FOR_USERS);
		}

		if(BluePagesPlugin.getDefault().getPluginPreferences().contains(PROP_BLUEPAGE_USE_LDAP_FOR_GROUPS)){
			useLDAPForGroup = BluePagesPlugin.getDefault().getPluginPreferences().getBoolean(PROP_BLUEPAGE_USE_LDAP_FOR_GROUPS);
		}

		if(BluePagesPlugin.getDefault().getPluginPreferences().contains(PROP_BLUEPAGE_USE_LDAP_FOR_INFO)){
			useLDAPForInfo = BluePagesPlugin.getDefault().getPluginPreferences().getBoolean(PROP_BLUEPAGE_USE_LDAP_FOR_INFO);
		}

		if(BluePagesPlugin.getDefault().getPluginPreferences().contains(PROP_BLUEPAGE_GROUP_SIZE_LIMITATION)){
			groupSizeLimitation = BluePagesPlugin.getDefault().getPluginPreferences().getInt(PROP_BLUEPAGE_GROUP_SIZE_LIMITATION);
		}
				
		if(BluePagesPlugin.getDefault().getPluginPreferences().contains(PROP_BLUEPAGE_GROUP_QUERY_RETRIES)){
			groupQueryRetries = BluePagesPlugin.getDefault().getPluginPreferences().getInt(PROP_BLUEPAGE_GROUP_QUERY_RETRIES);
		}
			
		if(BluePagesPlugin.getDefault().getPluginPreferences().contains(PROP_BLUEPAGE_BASE_PHOTO_URL)){
			basePhotoUrl = BluePagesPlugin.getDefault().getPluginPreferences().getString(PROP_BLUEPAGE_BASE_PHOTO_URL);
		}
		
		if(BluePagesPlugin.getDefault().getPluginPreferences().contains(PROP_USE_NEW_BLUEPAGE_URL)){
			useNewBluepageUrl = BluePagesPlugin.getDefault().getPluginPreferences().getBoolean(PROP_USE_NEW_BLUEPAGE_URL);
		}
		
	}	
	
	/**
	 * Reports the useldapforusers preference, true unless stored otherwise.
	 */
	public boolean useLDAPforNames(){
		return useLDAPForUsers;
	}
	
	public boolean useLDAPForGroups(){
		return useLDAPForGroup;
	}
	
	public boolean useLDAPForInfo(){
		return useLDAPForInfo;
	}
	
	public int getGroupSizeLimitation(){
		return groupSizeLimitation;
	}
	
	public int getGroupQueryRetries(){
		return groupQueryRetries;
	}

	/**
	 * Calls super.stop first, then writes filters, searches and column widths; plugin is cleared
	 * only after the save methods, since they reach properties through getDefault. saveColumnSize
	 * relies on the startup job having set LAST_KNOWN_COLUMN_WIDTH_HASH.
	 */
	public void stop(BundleContext context) throws Exception 
	{
		super.stop(context);
		
		saveFilters();
		saveSearches();	

		saveColumnSize();
		
		plugin = null;
	}

	public static BluePagesPlugin getDefault(){
		return plugin;
	}
	
	/**
	 * Resolves a path relative to the bundle root; FileLocator.find returns null when no entry
	 * matches. Needs start to have set plugin.
	 */
	static URL getBundleEntry(String s) {
		Path path = new Path(s);
		URL u = FileLocator.find(plugin.getBundle(), path, null);
		return u;
	}

	private static final String XML_FILE_NAME = "columns.xml";
	/**
	 * Display labels of the columns shown by default, paired by index with DEFAULT_COLUMN_WIDTH.
	 */
	public final String DEFAULT_COLUMNS[] = new String[]{
		    	"Status",	    	
		    	"Callup Name", 
		    	"Tieline", 
		    	"Job Responsibility", 
	};
	
	/**
	 * Attribute names of the selectable result columns. createColumnNamesToDisplay pairs this
	 * array with COLUMN_DISPLAY_NAMES by index, so both must keep the same order; for example
	 * index 6 maps tieline to Tieline.
	 */
	public String AVAILABLE_COLUMNS[] = new String[]{
				"awareness",
		    	"callupname", 
		    	"cn",
		    	"mail",
		    	"notesemail",
		    	"jobresponsibilities", 
		    	"tieline", 		    	
		    	"telephonenumber", 
		    	"mobile",
		    	"co",
				"ismanager",
				"alternatetelephonenumber",
	};
	
	/**
	 * Labels for AVAILABLE_COLUMNS in the same order; they are also the keys of
	 * DEFAULT_COLUMN_WIDTH_HASH.
	 */
	public String COLUMN_DISPLAY_NAMES[] = new String[]{
		"Status",
		"Callup Name",
		"Name",
		"Internet Address",
		"Notes ID",
		"Job Responsibility",
		"Tieline",
		"External Phone",
		"Mobile Phone",
		"Country",
		"Is Manager",
		"Alternate Phone"
	};


	public final int DEFAULT_COLUMN_WIDTH[] = new int[]{
	    	100,	    	
	    	100, 
	    	100, 
	    	100, 
	};

	/**
	 * Labels offered for the detail pane; every entry of DEFAULT_DETAILS appears here.
	 */
	public String DETAIL_PANE_FIELD_NAMES[] = new String[]{			    	
		"Phone", 
		"Tieline", 
		"Email",
		"Notes mail",
		"Mail Drop",
		"Business Fax",
		"Alternate Phone",
    	"Mobile Phone",	    
		"Pager Info",
		"Div/Dept", 
		"Department Name",
		"Manager",
		"Assistant",
		"Backup",
		"Is Manager",
		"Shift",
		"Directory",
		"Work Location",
	};

	public final String DEFAULT_DETAILS[] = new String[]{
			"Phone",						
			"Tieline", 
			"Email",
			"Notes mail",
	};
	
	/**
	 * The 13 entries here are the first 13 of ALL_ATTRIBUTES in the same order; the longer list
	 * adds location, organisation, pager, reporting-line and alias attributes.
	 */
	public final String SHORT_ATTRIBUTES[] = new String[]{
			"mail",
			"cn", 
			"notesemail", 
			"callupname",
			"givenname", 
			"sn",
			"tieline", 
			"telephonenumber",
			"jobresponsibilities",
			"uid", 
			"ismanager",
	    	"mobile", 
	    	"co",
	};
	
	public final String ALL_ATTRIBUTES[] = new String[]{
			"mail",
    		"cn",
    		"notesemail",
    		"callupname",
    		"givenname",
    		"sn",
    		"tieline",
    		"telephonenumber",
    		"jobresponsibilities",
    		"uid",
			"ismanager",
	    	"mobile",
	    	"co",
	    	"worklocation",
			"divdept",
			"buildingname",
			"floor", 
			"physicaldeliveryofficename", 
			"employeetype",
			"emailaddress",
			"FascimileTelephoneNumber", 
			"alternatetelephonenumber",
			"alternatetieline",
			"pager", 
			"pagerid",
			"pagertype",
			"pagerserviceprovider",
			"div",
			"dept",
			"manager",
			"secretary",
			"backup",
			"shift",
			"directoryalias",
	};
	/**
	 * Two-way maps between attribute names and display labels, built by
	 * createColumnNamesToDisplay; null until the startup job has run that step.
	 */
	private Hashtable columnNamesToDisplay = null;
	private Hashtable columnDisplayToNames = null;
	/**
	 * Width tables: defaults from setColumnHashtable keyed by display label, and last known widths
	 * filled from column_size.xml or setColumnSize.
	 */
	public Hashtable DEFAULT_COLUMN_WIDTH_HASH;
	public Hashtable COLUMN_PROPERTIES = new Hashtable();
	public Hashtable LAST_KNOWN_COLUMN_WIDTH_HASH;

	private static final String FILTER_FILE_NAME = "filters.xml";	

	/**
	 * Lower-cased search texts, kept alongside the colon-joined previousSearches property that is
	 * saved to search.xml.
	 */
	private Set previousSearches = null;	
	
	private static final String SEARCH_FILE_NAME = "search.xml";
	private static final String DETAILS_FILE_NAME = "details.xml";
	/**
	 * Set by setOpen and setClosed; setResultColumns touches the result table only while this is
	 * true.
	 */
	private boolean isOpen = false;
		
	private Vector detailList = null;
	private Hashtable savedRecords = null;
	
	/**
	 * Position in detailList of the record being shown; 0 before any record is shown.
	 */
	private int currentIndex = 0;
	
	public void setOpen(){
		isOpen = true;
	}
	
	public void setClosed(){
		isOpen = false;
	}
	
	public boolean getIsOpen(){
		return isOpen;
	}	
	
	public Vector getDetailList(){
		return detailList;
	}
	
	/**
	 * Keys records by UID and returns without storing when the UID is null. When a record with
	 * that UID is already stored, the stored one stays and the new one is not put in, so the first
	 * record seen for a UID is the one kept.
	 */
	public void saveRecord(BluepagesData data){		
		data.getEmail();
		String saveName = data.getUID();
		if (null == saveName)
			return;
		BluepagesData savedRecord = (BluepagesData)savedRecords.get(saveName);
		if (savedRecord != null) {
			savedRecords.put(saveName, savedRecord);
			return;
		}
		savedRecords.put(saveName, data);
	}
	
	public int getCurrentIndex(){
		return currentIndex;
	}
	
	/**
	 * A UID not yet in the list drops every entry after the current position and is appended, like
	 * browser history; a UID already present just moves the position to it. Example: list [a,b,c]
	 * at index 0, opening d removes c then b, giving [a,d] at index 1. The back button is only
	 * enabled here, while next follows whether entries lie after the index.
	 */
	public void setCurrentIndex(String newContact){
		if (!detailList.contains(newContact)) {
			// drop the forward history after the current entry
			for (int j = detailList.size() - 1; j > getCurrentIndex(); j--)
				detailList.remove(j);
			detailList.add(newContact);
		}	
		currentIndex = detailList.indexOf(newContact);
		if (currentIndex > 0)
			BluePages.bpGUI.bpDetailPane.toolItemBack.setEnabled(true);
		
		if (currentIndex < detailList.size() - 1)
			BluePages.bpGUI.bpDetailPane.toolItemNext.setEnabled(true);
		else
			BluePages.bpGUI.bpDetailPane.toolItemNext.setEnabled(false);
	}
	
	/**
	 * Looks up the record for the UID at a list position and returns null when none was saved for
	 * it; the index must lie within detailList or elementAt throws.
	 */
	public Object getSavedRecord(int index){
		String email = (String)detailList.elementAt(index);
		if (savedRecords.containsKey(email))
			return savedRecords.get(email);
		else
			return null;
	}
	
	/**
	 * Removes the shown entry and steps the index back one. Example: [a,b,c] at 2 becomes [a,b] at
	 * 1 and shows b; [a,b] at 0 becomes [b] at -1, so the index is reset to 0 and b is shown;
	 * removing the only entry clears the pane. Both navigation buttons are disabled when the new
	 * index is 1 or less, before the next record is passed to setDetailAndShow.
	 */
	public void removeCurrent(){
		detailList.remove(getCurrentIndex());
		currentIndex--;
		if (getCurrentIndex() <= 1) {
			BluePages.bpGUI.bpDetailPane.toolItemNext.setEnabled(false);
			BluePages.bpGUI.bpDetailPane.toolItemBack.setEnabled(false);
		}	
		if (getCurrentIndex() != -1)
			setDetailAndShow((BluePagesRecord)savedRecords.get((String)detailList.elementAt(currentIndex)));
		else if (detailList.size() > 0){
			currentIndex = 0;
			setDetailAndShow((BluePagesRecord)savedRecords.get((String)detailList.elementAt(currentIndex)));
		}	
		else
			setDetailAndShow(null);
	}
	
	/**
	 * Accepts a raw record, which is wrapped in RecordAndPerson, or a ready RecordAndPerson;
	 * either way its UID becomes the current history entry and the assistant button is updated
	 * before the pane is drawn. null clears the pane and any other type is ignored.
	 */
	public void setDetailAndShow(Object newDetail){
		if (newDetail == null) {
			BluePages.bpGUI.showDetail(null);
			return;
		}
		if (newDetail instanceof BluepagesData){
			 RecordAndPerson rp = new RecordAndPerson((BluepagesData)newDetail); 
			 setCurrentIndex(rp.getBpData().getUID());
			 setAssistantButton(rp);
			 BluePages.bpGUI.showDetail(rp);
			 return;
		}
		if (newDetail instanceof RecordAndPerson){
			 RecordAndPerson rp = (RecordAndPerson)newDetail; 
			 setCurrentIndex(rp.getBpData().getUID());
			 setAssistantButton(rp);
			 BluePages.bpGUI.showDetail(rp);
			 return;
		}
	}
	
	/**
	 * Same bookkeeping as setDetailAndShow for a raw record, but the pane is not redrawn; only
	 * null redraws it, cleared. A RecordAndPerson or any other type does nothing.
	 */
	public void setDetailDoNotShow(Object newDetail){
		if (newDetail == null) {
			BluePages.bpGUI.showDetail(null);
			return;
		}
		
		if(newDetail instanceof BluepagesData){
		 BluepagesData bpData = (BluepagesData)newDetail;
		 setCurrentIndex(bpData.getUID());
		 setAssistantButton(new RecordAndPerson(bpData));
		}
	}

	/**
	 * The assistant button is enabled only when the current search action is an OnlineSearchAction
	 * and the record has a secretary attribute.
	 */
	private void setAssistantButton(RecordAndPerson rp) {
		
		if(!(BluePages.bpGUI.bpsp.getAction().getAction() instanceof OnlineSearchAction)){ 
			BluePages.bpGUI.bpDetailPane.toolItemOpenAssistant.setEnabled(false);
			return;			
		}
		
		String secretary = (String)rp.getBpData().getAttribute("secretary");
		if(secretary == null){
			BluePages.bpGUI.bpDetailPane.toolItemOpenAssistant.setEnabled(false);
		}
		else {
			BluePages.bpGUI.bpDetailPane.toolItemOpenAssistant.setEnabled(true);
		}
		
	}

	/**
	 * Builds state location + separator + file name, e.g. <state>/filters.xml; every save and load
	 * method in this class goes through it.
	 */
	public String getXMLFilePath(String fileName){
		
		// save data here:
		StringBuffer xmlFile = new StringBuffer();
		
		xmlFile.append(getStateLocation());
		xmlFile.append(File.separator);
		xmlFile.append(fileName);
		return xmlFile.toString();
	}
	
	// escapes text for use inside an XML attribute value
	private static String escapeXml(String value){
		// & is replaced first so the ampersands of the later entities are not escaped twice;
		// String.valueOf turns a null value into the text null instead of throwing. Example: a"b&c
		// becomes a&quot;b&amp;c.
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	// factory that does not process document type declarations or external entities
	private static DocumentBuilderFactory createDocumentBuilderFactory(){
		// When the parser does not support the feature, the exception is ignored and only
		// setExpandEntityReferences(false) applies.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		}
		catch(ParserConfigurationException e){}
		factory.setExpandEntityReferences(false);
		return factory;
	}
	
	
	/**
	 * Searches are stored lower-cased with the US locale, so Foo and foo count as one entry; a new
	 * text is added to the set and appended to the previousSearches property.
	 */
	public void saveSearch(String filter, String searchText){
		
		// need to add this search if it does not exist:
		if(!previousSearches.contains(searchText.toLowerCase(Locale.US))){
			// add to previous searches:
			previousSearches.add(searchText.toLowerCase(Locale.US));
			// save to plugin properties:
			saveSearch(searchText.toLowerCase(Locale.US));
		}
		
	}
	
	/**
	 * Appends with a colon separator; saveSearches and loadSearches split on colons, so a colon
	 * inside a text splits it into separate entries on the next save and load.
	 */
	protected void saveSearch(String search){
		String searches = BluePagesPlugin.getDefault().getProperty("previousSearches");
		if(searches != null){
			searches = searches + ":" + search;
			setProperty("previousSearches", searches);
		}
		else{
			setProperty("previousSearches", search);
		}
	}
	
	
	/**
	 * Takes a snapshot of the history on the calling thread, then refills the combo on the UI
	 * thread with asyncExec: the list is cleared and reloaded, the typed target is put back and
	 * all of it selected, so further typing replaces it.
	 */
	public void loadSavedSearches(final String target, Combo cb){
		
		final Object searches[] = getPreviousSearches();
	
		final Combo fCombo =cb;
		fCombo.getDisplay().asyncExec(new Runnable(){
			public void run() {
				
				// clear older values and reload the entire list.
				fCombo.removeAll();
				
				if(null != searches){					
					for(int i=0; i<searches.length;i++){
						String aSearch = (String)searches[i];
						fCombo.add(aSearch);					
					}
				}
							
				// set the target as typed by user, 
				// to display in the input area.
				fCombo.setText(target);
				
				fCombo.setSelection(new Point(0, fCombo.getText().length()));
				
			}
		});
		
	}
	
		
	/**
	 * Returns a new array in collated order; changing it does not touch the set.
	 */
	public Object[] getPreviousSearches(){
		return previousSearches.toArray();
	}
	
	
	/**
	 * Filters live in the properties filter1..filterN and filterdesc1..filterdescN, with the
	 * count in "numfilters". Any failure is swallowed, so stop continues.
	 */
	private void saveFilters(){
		
		
		try{
				
			File xmlFile = new File(getXMLFilePath(FILTER_FILE_NAME));
			
			// did the file exist: ?
			if(!xmlFile.exists()){
				// create new empty file:
				xmlFile.createNewFile();								
			}
			
			// The file is rewritten from scratch on each save, with one filter element per stored
			// filter.
			BufferedWriter buffWriter = new BufferedWriter(new FileWriter(xmlFile));
	
			buffWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			buffWriter.write("<savedFilters>\n");
			// write filter nodes:
			int numFilters = Integer.parseInt(BluePagesPlugin.getDefault().getProperty("numfilters"));
	
			// Indices run from 1 to numfilters to match the property names loadFilters creates,
			// e.g. filter1 and filterdesc1 for the first element.
			for(int i=1; i<=numFilters; i++){
				buffWriter.write("<filter name=\"" + escapeXml(BluePagesPlugin.getDefault().getProperty("filter" + i)) + "\" desc=\"" + escapeXml(BluePagesPlugin.getDefault().getProperty("filterdesc" + i)) + "\" />\n");
			}
			buffWriter.write("</savedFilters>\n");
			buffWriter.close();
		}
		catch(Exception e){}
	}
	
	private void loadFilters(){
	
		// get a handle to a file in the plugin data location:
		File xmlFile = new File(getXMLFilePath(FILTER_FILE_NAME));

	    // A missing or empty file is skipped, so numfilters and the filter properties keep
	    // whatever they held before.
	    if (xmlFile.exists() && xmlFile.length() > 0){		    
			DocumentBuilderFactory dbf = null;
	        DocumentBuilder db  = null;
	        Document d = null;
	        NodeList savedFilters = null;
	        
			try {
				dbf = createDocumentBuilderFactory();
				db =  dbf.newDocumentBuilder();
				d = db.parse(getXMLFilePath(FILTER_FILE_NAME));
				
				savedFilters = d.getElementsByTagName("filter");
				
				Element e = null;
				// The element count becomes numfilters, and element i is stored as filter(i+1) and
				// filterdesc(i+1); a missing attribute gives an empty string from getAttribute.
				int numFilters = savedFilters.getLength();
				
				// save this in plugin properties:
				BluePagesPlugin.getDefault().setProperty("numfilters", Integer.toString(numFilters));
				
				for(int i=0; i<numFilters; i++){
					
					e = (Element)savedFilters.item(i);					
					
					BluePagesPlugin.getDefault().setProperty("filter" + (i + 1), e.getAttribute("name"));
					BluePagesPlugin.getDefault().setProperty("filterdesc" + (i + 1), e.getAttribute("desc"));

				}
				
				
			}
	
			// we give up!
			catch(Exception e){}
	    }
	}
	
	
	/**
	 * Writes one search element per colon-separated piece of the property; nothing is written when
	 * the property is null, and only IOException is caught here.
	 */
	private void saveSearches(){
		
		// save searches from properties to xml file:
		try{
			
			String previousSearches = BluePagesPlugin.getDefault().getProperty("previousSearches");
			
			if(previousSearches != null){

				File xmlFile = new File(getXMLFilePath(SEARCH_FILE_NAME));
				
				// did the file exist: ?
				if(!xmlFile.exists()){
					// create new empty file:
					xmlFile.createNewFile();								
				}
			
				BufferedWriter fout = new BufferedWriter(new FileWriter(xmlFile));
				fout.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
				fout.write("<savedSearches>\n");
				
				String[] searches = previousSearches.split(":");
				
				for(int i=0; i<searches.length; i++){
					fout.write("<search filter=\"" + escapeXml(searches[i])  +  "\" />\n");
				}
				
				fout.write("</savedSearches>\n");
				
				fout.close();			
			
			}
		}
		catch(IOException ioe){}		
	}

	// load previously saved searches into properties:
	private void loadSearches(){

		// Rebuilds the colon-joined property from the filter attributes of the search elements,
		// e.g. elements x and y give x:y, then splits it again into previousSearches. The set is
		// filled even when parsing failed, from whatever the property already held.
		File xmlFile = new File(getXMLFilePath(SEARCH_FILE_NAME));

	    if (xmlFile.exists()){
		    
			DocumentBuilderFactory dbf = null;
	        DocumentBuilder db  = null;
	        Document d = null;
	        NodeList savedSearches = null;
	        
			try {
				dbf = createDocumentBuilderFactory();
				db =  dbf.newDocumentBuilder();
				
				d = db.parse(getXMLFilePath(SEARCH_FILE_NAME));
				savedSearches = d.getElementsByTagName("search");
				
				Element e = null;
				int numSearches = savedSearches.getLength();
				
				// load into property: separated by a ':'
				String holder = new String();
				for(int i=0; i<numSearches; i++){
					e = (Element)savedSearches.item(i);
					holder += e.getAttribute("filter");
					if(i < (numSearches -1)){
						holder += ":";
					}
				}
	
				//load property:
				BluePagesPlugin.getDefault().setProperty("previousSearches", holder.toString());
				
						
			}
			// we give up!
			catch(Exception e){}
	
			// load into the set
			if(BluePagesPlugin.getDefault().getProperty("previousSearches") != null){
				String[] searches =  Pattern.compile(":").split(BluePagesPlugin.getDefault().getProperty("previousSearches"));
				for(int i=0; i<searches.length; i++){
					previousSearches.add(searches[i]);
				}			
			}			
	
	    }
	}
	
	/**
	 * Joins the name attributes of detail elements with colons into the detailFields property;
	 * this fills a property, not the detailList vector, and a missing file leaves the property
	 * untouched.
	 */
	private void loadDetailList(){
		// get a handle to a file in the plugin data location:
		File xmlFile = new File(getXMLFilePath(DETAILS_FILE_NAME));

	    if (xmlFile.exists()){
		    
			DocumentBuilderFactory dbf = null;
	        DocumentBuilder db  = null;
	        Document d = null;
	        NodeList detailFields = null;
	        
			try {
				dbf = createDocumentBuilderFactory();
				db =  dbf.newDocumentBuilder();
				d = db.parse(getXMLFilePath(DETAILS_FILE_NAME));
				
				detailFields = d.getElementsByTagName("detail");
				
				Element e = null;
				int numFields = detailFields.getLength();
				String details = "";
				for(int i=0; i<numFields; i++){
					e = (Element)detailFields.item(i);
					details += e.getAttribute("name");
					if(i < numFields - 1)
					{
						details += ":";
					}
				}
				BluePagesPlugin.getDefault().setProperty("detailFields", details);
			}

			// we give up!
			catch(Exception e){}
	    }
	}
	
	/**
	 * Rewrites details.xml with one detail element per entry in the given order, the format
	 * loadDetailList reads at the next start; I/O errors are ignored.
	 */
	public void saveDetailList(String[] details){
		try{
			File xmlFile = new File(getXMLFilePath(DETAILS_FILE_NAME));
			if(!xmlFile.exists()){
				xmlFile.createNewFile();								
			}	
			BufferedWriter buffWriter = new BufferedWriter(new FileWriter(xmlFile));
	
			buffWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			buffWriter.write("<detailFields>\n");
			
			for(int i=0; i<details.length; i++){
				buffWriter.write("<detail name=\"" + escapeXml(details[i]) + "\" />\n");

			}
			
			buffWriter.write("</detailFields>\n");
			buffWriter.close();
		}
		catch(IOException ioe){}			
	}
	
	public void setDetailList(String[] details){
		
	}

		// load previously saved columns:
	private void loadColumnList(){
		
		// get a handle to a file in the plugin data location:
		File xmlFile = new File(getDefault().getXMLFilePath(XML_FILE_NAME)); // "columns.xml"
	    
		// file exists:
	    if (xmlFile.exists()){
	        
			DocumentBuilderFactory dbf = null;
	        DocumentBuilder db  = null;
	        Document d = null;
	        NodeList columns = null;
	        
			try {
				// prepare to read from file:
				dbf = createDocumentBuilderFactory();
				db =  dbf.newDocumentBuilder();
				d = db.parse(getDefault().getXMLFilePath(XML_FILE_NAME));
				
				columns = d.getElementsByTagName("column");

				Element e = null;
				int numColumns = columns.getLength();
								
				// Same scheme as the detail list: column names are joined by colons into
				// resultColumns, so three elements a, b and c give a:b:c.
				String columnHolder = "";				
				for(int i=0; i<numColumns; i++){
						e = (Element)columns.item(i);
						columnHolder += e.getAttribute("name");
						if(i < numColumns - 1){
							columnHolder += ":";
						}
				}
				getDefault().setProperty("resultColumns", columnHolder);
			}
			// we give up!
			catch(Exception e){}
	    }	
	}
	
	
	
	/**
	 * Writes columns.xml with one column element per name in the given order; the next start turns
	 * it into the resultColumns property.
	 */
	public void saveColumnList(String[] columns){
				
		try{
				
		File xmlFile = new File(getDefault().getXMLFilePath(XML_FILE_NAME)); // "columns.xml"
		
		// did the file exist: ?
		if(!xmlFile.exists()){
			// create new empty file:
			xmlFile.createNewFile();								
		}
			
		BufferedWriter buffWriter = new BufferedWriter(new FileWriter(xmlFile));

		buffWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		buffWriter.write("<displayColumns>\n");
		
		for(int i=0; i<columns.length; i++){
			buffWriter.write("<column name=\"" + escapeXml(columns[i]) + "\" />\n");
		}
		
		buffWriter.write("</displayColumns>\n");
		buffWriter.close();			
				
		}
		catch(IOException ioe){}
	}
	
	
	
	/**
	 * Asks the result table to rebuild its columns only while the view is open.
	 */
	public void setResultColumns(String columns[]){
		if(isOpen)
			BluePages.bpGUI.bpResultTable.setColumns();						
	}
	
		// Initialization loading column names into hashtables.
		public void createColumnNamesToDisplay(){
	    	// Fills both directions in one pass; COLUMN_DISPLAY_NAMES must be at least as long as
	    	// AVAILABLE_COLUMNS or the loop throws. Example: callupname maps to Callup Name and
	    	// back.
	    	columnNamesToDisplay =  new Hashtable();
	    	columnDisplayToNames =  new Hashtable();	    	    	
	    	for(int i=0; i<AVAILABLE_COLUMNS.length; i++){
	    		columnNamesToDisplay.put(AVAILABLE_COLUMNS[i], COLUMN_DISPLAY_NAMES[i]);
	    		columnDisplayToNames.put(COLUMN_DISPLAY_NAMES[i], AVAILABLE_COLUMNS[i]);
	    	}
	    }
		
	
		// return attributeName from hashtable if exists, else
		// return the attributeName itself.
		public String getAttributeNameFromDisplay(String nameInput){
	
			// An unknown label passes through unchanged, e.g. Tieline gives tieline and foo gives
			// foo; calling before the startup job has built the maps throws NullPointerException.
			String name = nameInput;
			String attributeName = null;
			
			attributeName = (String)columnDisplayToNames.get(name);
			if(attributeName != null){
				name = attributeName;
			}
			
			return name;
		}
	
	
		// return displayName from hashtable if exists, else
		// return the attributeName itself.
		public String getColumnDisplayName(String columnNameInput){
			
			// Reverse lookup: cn gives Name, and an unknown attribute is returned as given.
			String columnName = columnNameInput; 
			String displayName = null;
			
			displayName = (String)columnNamesToDisplay.get(columnName);
			if(displayName != null){
				columnName = displayName;
			}
			
			return columnName;
		}
	
		// column width settings
	    private void setColumnHashtable(){
		
			// Default widths keyed by display label; used when column_size.xml is absent or holds
			// no column elements.
			DEFAULT_COLUMN_WIDTH_HASH  = new Hashtable();
			DEFAULT_COLUMN_WIDTH_HASH.put("Status", new Integer(67));
			DEFAULT_COLUMN_WIDTH_HASH.put("Callup Name", new Integer(110));
			DEFAULT_COLUMN_WIDTH_HASH.put("Name", new Integer(100));
			DEFAULT_COLUMN_WIDTH_HASH.put("Internet Address", new Integer(100));
			DEFAULT_COLUMN_WIDTH_HASH.put("Notes ID", new Integer(100));
			DEFAULT_COLUMN_WIDTH_HASH.put("Job Responsibility", new Integer(100));
			DEFAULT_COLUMN_WIDTH_HASH.put("Tieline", new Integer(60));
			DEFAULT_COLUMN_WIDTH_HASH.put("External Phone", new Integer(90));
			DEFAULT_COLUMN_WIDTH_HASH.put("Mobile Phone", new Integer(90));
			DEFAULT_COLUMN_WIDTH_HASH.put("Country", new Integer(60));
			DEFAULT_COLUMN_WIDTH_HASH.put("Is Manager", new Integer(69));
			DEFAULT_COLUMN_WIDTH_HASH.put("Alternate Phone", new Integer(90));								
	    }
	    
	    private void loadColumnSize(){
	    	
	    	// A fresh empty table is set first, so if parsing throws, the entries read so far stay
	    	// and there is no fallback to the defaults; the failure is logged at WARNING. Each
	    	// column element needs a numeric size, e.g. name Tieline with size 60 stores 60 under
	    	// Tieline. When the defaults are used, the default table itself is assigned, not a
	    	// copy, so setColumnSize then changes it too.
	    	LAST_KNOWN_COLUMN_WIDTH_HASH = new Hashtable();

	    	File xmlFile = new File(getDefault().getXMLFilePath(COLUMN_SIZE_FILE_NAME));
	    	
	    	// file exists:
	  	    if (xmlFile.exists()){
	  	        
	  			DocumentBuilderFactory dbf = null;
	  	        DocumentBuilder db  = null;
	  	        Document d = null;
	  	        NodeList columns = null;
	  	        
	  			try {
	  				// prepare to read from file:
	  				dbf = createDocumentBuilderFactory();
	  				db =  dbf.newDocumentBuilder();	  				
	  				d = db.parse(getDefault().getXMLFilePath(COLUMN_SIZE_FILE_NAME));	  				
	  				columns = d.getElementsByTagName("column");

	  				Element e = null;
	  				int numColumns = columns.getLength();
	  				
	  				String columnHolder = "";
	  				String sizeHolder = "";
	  				
	  				if(numColumns > 0){
	  	  				for(int i=0; i<numColumns; i++){
	  	  					e = (Element)columns.item(i);
	  	  					columnHolder  = e.getAttribute("name");
	  	  					sizeHolder = e.getAttribute("size");
	  	  					LAST_KNOWN_COLUMN_WIDTH_HASH.put(columnHolder, new Integer(Integer.parseInt(sizeHolder)));								
	  	  				}				
	  				}
	  				else{
		  				LAST_KNOWN_COLUMN_WIDTH_HASH = DEFAULT_COLUMN_WIDTH_HASH;	  				
	  				}
	  				
	  			}
	  			// we give up!
	  			catch(Exception e){
	  				if (logger.isLoggable(Level.WARNING)) {
	  		    	    logger.log(Level.WARNING, e.getMessage(), e);
	  		    	}
	  			}
	  	    }
	  	    else{	
	  	    	LAST_KNOWN_COLUMN_WIDTH_HASH = DEFAULT_COLUMN_WIDTH_HASH;
	  	    }	
	    }

	    /**
	     * Writes every entry of the last-known table in Hashtable enumeration order; all
	     * exceptions are swallowed, so stop carries on even when this fails.
	     */
	    private void saveColumnSize(){

	    	try{
	    			File xmlFile = new File(getDefault().getXMLFilePath(COLUMN_SIZE_FILE_NAME)); // "column_size.xml"
	    			
	    			// did the file exist: ?
	    			if(!xmlFile.exists()){
	    				// create new empty file:
	    				xmlFile.createNewFile();								
	    			}
	    				
	    			BufferedWriter buffWriter = new BufferedWriter(new FileWriter(xmlFile));

	    			buffWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
	    			buffWriter.write("<columnSizes>\n");
	    			
	    			Enumeration columnNames = LAST_KNOWN_COLUMN_WIDTH_HASH.keys();
	    			String columnName;
	    			while(columnNames.hasMoreElements()){
	    				columnName = (String)columnNames.nextElement();	    				
	    				if(LAST_KNOWN_COLUMN_WIDTH_HASH.get(columnName) != null){
	    					buffWriter.write("<column name=\"" + escapeXml(columnName) + "\" size=\"" + LAST_KNOWN_COLUMN_WIDTH_HASH.get(columnName) +  "\" />\n");	    				
	    				}
	    			}
	    			
	    			buffWriter.write("</columnSizes>\n");
	    			buffWriter.close();			
	    		}
	    		catch(Exception ioe){}    	
	    }

	    // stores the last known width of a column.
	    public void setColumnSize(String colName, int width){
	    	// Replaces any earlier width for that name; the value reaches disk at stop and is read
	    	// back at the next start.
	    	LAST_KNOWN_COLUMN_WIDTH_HASH.put(colName, new Integer(width));
	    }
	    
	    /**
	     * null unless the basephotourl preference is set.
	     */
	    public String getBluePageBasePhotoUrl(){
	    	return basePhotoUrl;
	    }

		public boolean useNewBluepageUrl() {
			return useNewBluepageUrl;
		}    
}
