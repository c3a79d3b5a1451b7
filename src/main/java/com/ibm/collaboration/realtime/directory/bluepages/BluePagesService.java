/*
 * Provides directory lookups for users, groups and group contents, each served either over LDAP or
 * by the ST directory service, as chosen by three plugin preferences read in the constructor. The
 * constructor builds two LDAP connections from bundled property files, registers both with
 * ConnectionManager, and creates the ST service only when at least one preference turns LDAP off.
 * The property files are loaded once into static caches shared by every instance. The create
 * methods, addUserInfoLookupListener and queryUserAttributes each branch on one preference flag.
 * getCwa2 and the cleanup methods look up both connections in ConnectionManager by server name.
 */
package com.ibm.collaboration.realtime.directory.bluepages;

import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.contacts.search.DirectoryService;
import com.ibm.collaboration.realtime.contacts.search.DirectoryServiceFactorySTImpl;
import com.ibm.collaboration.realtime.contacts.search.GroupContentLookup;
import com.ibm.collaboration.realtime.contacts.search.Lookup;
import com.ibm.collaboration.realtime.contacts.search.UserLookupListener;
import com.ibm.collaboration.realtime.directory.bluepages.strings.Errors;
import com.ibm.collaboration.realtime.directory.ldap.ConnectionManager;
import com.ibm.collaboration.realtime.directory.ldap.LdapConnection;
import com.ibm.collaboration.realtime.directory.ldap.LdapDirectoryService;
import com.ibm.swat.password.cwa2;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.directory.DirContext;

import org.eclipse.osgi.util.NLS;

/**
 * LDAP directory service that keeps separate connections
 * for bluepages and bluegroups.
 * 
 */
public class BluePagesService extends LdapDirectoryService {

	/**
	 * Logger name, and the source class name passed to logp when the factory fallback is logged.
	 */
	private static String _class = BluePagesService.class.getName();
	private static final Logger logger = Logger.getLogger(_class);
	private static final String LDAP_PROPS = "ldap.properties";
	private static final String BLUEGROUP_PROPS = "bluegroups.properties";
	private static final String LDAP_PROPS_PATH = '/' + LDAP_PROPS;
	private static final String BLUEGROUP_PROPS_PATH = '/' + BLUEGROUP_PROPS;
	/**
	 * Static caches filled on the first call of getLdapProperties and getBluegroupsProperties,
	 * then returned unchanged to every later caller and instance.
	 */
	private static Properties ldapProperties;
	private static Properties bgProperties;
	public final static String LDAP_FACTORY_INITIAL = "java.naming.factory.initial";
	private static final String IBM_JNDI_LDAP_FACTORY = "com.ibm.jndi.LDAPCtxFactory";		

	/**
	 * Built on the first getCwa2 call and reused after that.
	 */
	private cwa2 cwaInstance = null;

	// LDAP connection for the blue groups search base
	private LdapConnection bluegroupsConn = null;
	
	/**
	 * Assigned before the try block, so getRtcSession returns it even when the rest of the setup
	 * fails.
	 */
	private final RtcSession session;

	// Sametime directory service used for the functions not served by LDAP
	private DirectoryService stDirServ = null;

	// Indicates whether LDAP should be used instead of st through
	// the preferences
	private boolean useLDAP4Info = true;
	private boolean useLDAP4Groups = true;
	private boolean useLDAP4Users = true;
	
	/**
	 * Creates the BluePages service.
	 * @param session 
	 */
	public BluePagesService( RtcSession session){
		this.session = session;
		try {
			// The main connection's properties come from the shared cache, so the factory check
			// and the photo URL setup run only on the first construction.
			LdapConnection conn = new LdapConnection( BluePagesService.getLdapProperties());
			initConnection( conn);
			
			// Set up the bluegroups LDAP connection
			bluegroupsConn = new LdapConnection( getBluegroupsProperties());

			// Loaded into the main connection only; the groups connection gets no attribute
			// mapping file.
			URL bundleEntry = BluePagesPlugin.getDefault().getBundle().getEntry("/ldap_mapping.properties");
			conn.getMapping().load(bundleEntry.openStream());

			//Add the connection to the connection manager
			ConnectionManager.manage( bluegroupsConn);
			ConnectionManager.manage( conn);
			
			useLDAP4Users = BluePagesPlugin.getDefault().useLDAPforNames();
			useLDAP4Info = BluePagesPlugin.getDefault().useLDAPForInfo();
			useLDAP4Groups = BluePagesPlugin.getDefault().useLDAPForGroups();
			
			//Setup the Sametime ST lookup services if we are not 
			//using LDAP for the provided functions
			if ( !useLDAP4Users || !useLDAP4Groups || !useLDAP4Info ) {
				DirectoryServiceFactorySTImpl stDirServ = new DirectoryServiceFactorySTImpl();
				this.stDirServ = stDirServ.getDirectoryService( session);
			} 
		} catch ( Exception e) {
			if ( logger.isLoggable( Level.WARNING)) {
				logger.log( Level.WARNING, NLS.bind(Errors.could_not_create, e.getMessage() ) );
			}
		}
	}

	/**
	 * Loads the initial properties to be used with bluepages LDAP.
	 *
	 * @throws IOException
	 * @return Properties that have been loaded.
	 */
	public static Properties getLdapProperties ( ) throws IOException {
		if ( ldapProperties == null ) {
			ldapProperties = new Properties();
			URL url = BluePagesPlugin.getBundleEntry(LDAP_PROPS_PATH);
			if ( logger.isLoggable( Level.FINE) )
				logger.fine( "Loading " + LDAP_PROPS + " " + url );
			ldapProperties.load(url.openStream());

			// If we cannot locate the default JNDI LDAP factory try
			// the IBM JNDI LDAP factory
			String ldapFactory = confirmLDAPFactory( ldapProperties.getProperty( LDAP_FACTORY_INITIAL ) );
			if ( ldapFactory != null && ldapFactory.compareToIgnoreCase(LDAP_FACTORY_INITIAL) != 0 ) {			
				ldapProperties.setProperty( LDAP_FACTORY_INITIAL, ldapFactory );
			} 
			// cwa2 is given the factory only on this first load; later calls return the cache
			// without calling it again.
			cwa2.setLdapContextFactory( ldapProperties.getProperty( LDAP_FACTORY_INITIAL ) );

			String basePhotoUrl = BluePagesPlugin.getDefault().getBluePageBasePhotoUrl();
			if ( basePhotoUrl != null ) {
				if ( !basePhotoUrl.endsWith( "{0}") )
					basePhotoUrl += "{0}";						
				ldapProperties.setProperty( "photourl", basePhotoUrl );
			}
			if ( logger.isLoggable( Level.FINE) ) 
				logger.fine( "Bluepages base photo url: " + ldapProperties.getProperty( "photourl"));
		}
		return ldapProperties;
	}


	/**
	 * Loads the properties to be used with the bluegroups LDAP connection.
	 * @return Properties that have been loaded.
	 * @throws IOException
	 */
	private static Properties getBluegroupsProperties ( ) throws IOException {				
		if ( bgProperties == null ) {
			bgProperties = new Properties();
			URL url = BluePagesPlugin.getBundleEntry(BLUEGROUP_PROPS_PATH);
			if (logger.isLoggable( Level.FINE) )
				logger.fine("Loading " + BLUEGROUP_PROPS + " " + url );
			bgProperties.load(url.openStream());

			// If we cannot locate the default JNDI LDAP factory try
			// the IBM JNDI LDAP factory
			String ldapFactory = confirmLDAPFactory( bgProperties.getProperty( LDAP_FACTORY_INITIAL ) );
			if ( ldapFactory != null && ldapFactory.compareToIgnoreCase(LDAP_FACTORY_INITIAL) != 0 ) {			
				bgProperties.setProperty( LDAP_FACTORY_INITIAL, ldapFactory );
			} 			
		}
		return bgProperties;
	}

	/**
	 * Returns the configured class name if it can be loaded, otherwise the fallback factory if
	 * that can be loaded, otherwise null. On null, the callers leave the configured property as it
	 * was.
	 */
	private static String confirmLDAPFactory( String ldapFactory ) {
		try {
			Class.forName( ldapFactory );
			return ldapFactory;
		} catch ( ClassNotFoundException cnfe ) {
			if (logger.isLoggable( Level.FINE) )
				logger.logp( Level.FINE, _class, "getLdapProperties", "Unable to locate default JNDI LDAP Factory " + ldapFactory + " trying " + IBM_JNDI_LDAP_FACTORY);			
			try {
				Class.forName( IBM_JNDI_LDAP_FACTORY ); 
				return IBM_JNDI_LDAP_FACTORY;
			} catch ( ClassNotFoundException cnfe2 ) { 
				return null;
			}
		}
	}

	/**
	 * Get the RtcSession from the Directory Service.
	 */
	public RtcSession getRtcSession() {
		return this.session;
	}


	/**
	 * @see com.ibm.collaboration.realtime.directory.ldap.LdapDirectoryService#createUserLookup()
	 */
	public Lookup createUserLookup() {
		// With LDAP on, a new SametimeBluePagesLookup runs on the main connection and uses
		// non-group mode with default flags.
		Lookup lookup;
		if ( useLDAP4Users ){
			lookup = 
				new SametimeBluePagesLookup( false, this.session, getLdapConnection() );
		}else{
			lookup =  stDirServ.createUserLookup();
		}
		return lookup; 
	}

	/**
	 * @see com.ibm.collaboration.realtime.directory.ldap.LdapDirectoryService#createUserLookup()
	 */
	public Lookup createUserLookup(boolean onlyUnique, boolean styleExhaustive) {
		Lookup lookup;
		if ( useLDAP4Users ){
			lookup = 
				new SametimeBluePagesLookup( false, this.session, getLdapConnection(), 
						onlyUnique,
						styleExhaustive);
		}else{
			lookup =  stDirServ.createUserLookup( onlyUnique, styleExhaustive );
		}

		return lookup; 
	}



	/**
	 * @see com.ibm.collaboration.realtime.directory.ldap.LdapDirectoryService#createGroupLookup()
	 */
	public Lookup createGroupLookup() {
		Lookup lookup;
		if ( useLDAP4Groups ){
			lookup =  new 
			BluePagesLookup( true, this.session,
					getLdapConnection(), this );	
			// The 25-result cap applies only to the LDAP path; the ST lookup keeps its own limit.
			lookup.setMaxResults(25);
		}else{
			lookup =  stDirServ.createGroupLookup(); 
		}
		return  lookup; 	
	}

	/**
	 * @see com.ibm.collaboration.realtime.directory.ldap.LdapDirectoryService#createGroupLookup()
	 */
	public Lookup createGroupLookup(boolean onlyUnique, boolean styleExhaustive ) {
		// The flags are ignored; the plain group lookup is returned
		return createGroupLookup();
	}



	/**
	 * @see com.ibm.collaboration.realtime.directory.ldap.LdapDirectoryService#createGroupContentLookup()
	 */
	public GroupContentLookup createGroupContentLookup() {
		GroupContentLookup lookup;
		if ( useLDAP4Groups ){
			// The LDAP content lookup is built on the main connection from getLdapConnection, not
			// on bluegroupsConn.
			lookup =  new 
			BluePagesLookup( this.session,
					getLdapConnection(), this );
		}else{
			lookup = stDirServ.createGroupContentLookup();
		}
		return lookup; 	  
	}

	/**
	 * @see com.ibm.collaboration.realtime.directory.ldap.LdapDirectoryService#getLdapAttributes(java.lang.String[])
	 */
	protected String[] getLdapAttributes(String[] userAttributes) {
		// The argument is ignored; every query asks for the same seven attributes.
		return new String[] {
				"mail",
				"callupname",
				"sn", // last name
				"jobresponsibilities",
				"worklocation",
				"telephonenumber",
				"tieline"
		};
	}

	/**
	 * The first call builds cwa2 from the current contexts of both connections. Later calls fetch
	 * both contexts again by server name and set them on the existing instance.
	 */
	public cwa2 getCwa2() {
		if(cwaInstance == null) {
			DirContext bpLdapCtx = ConnectionManager.getLdapContext(getLdapConnection().getServerName());
			DirContext bgLdapCtx = ConnectionManager.getLdapContext(bluegroupsConn.getServerName());
			cwaInstance = new cwa2(bpLdapCtx, bgLdapCtx);
		} else {
			cwaInstance.setBluepagesCtx(ConnectionManager.getLdapContext(getLdapConnection().getServerName()));
			cwaInstance.setBluegroupsCtx(ConnectionManager.getLdapContext(bluegroupsConn.getServerName()));
		}
		return cwaInstance;
	}
	
	/**
	 * Both connections were registered with ConnectionManager in the constructor; if construction
	 * failed early, bluegroupsConn can be null here.
	 */
	public void startCleanupJob() {
		//Start the cleanup job for the LDAP connections
		ConnectionManager.startCleanupJob( bluegroupsConn.getServerName() );
		ConnectionManager.startCleanupJob( getLdapConnection().getServerName() );
	}

	/**
	 * Starts the cleanup job with the given period.
	 *
	 */
	public void startCleanupJob( long millisecs, boolean fixedRate) {
		//Start the cleanup job for the LDAP connections
		ConnectionManager.startCleanupJob( bluegroupsConn.getServerName(), millisecs, fixedRate );
		ConnectionManager.startCleanupJob( getLdapConnection().getServerName(), millisecs, fixedRate );
	}

	/**
	 * Returns the LDAP connection.
	 * @return the LDAP connection
	 */
	protected LdapConnection getLdapConnection() {
		return super.getLdapConnection();
	}

	/**
	 * Returns the bluegroups connection.
	 * @return the bluegroups connection
	 */
	protected LdapConnection getBluegroupsConnection() {
		return bluegroupsConn;
	}


	/**
	 * The listener is added to the same source that queryUserAttributes queries, so results reach
	 * it only while useLDAP4Info stays unchanged.
	 */
	public void addUserInfoLookupListener(UserLookupListener userInfoLookupListener) {
		if ( useLDAP4Info )
			super.addUserInfoLookupListener( userInfoLookupListener);
		else
			stDirServ.addUserInfoLookupListener( userInfoLookupListener );
	}


	public void queryUserAttributes(String userID, String[] attributes) {
		if ( useLDAP4Info )
			super.queryUserAttributes( userID, attributes);
		else
			stDirServ.queryUserAttributes( userID, attributes);
	}

	/**
	 * Reads ldap.properties fresh on each call instead of using the cache, and closes the stream.
	 * Here {0} is added only when it is absent anywhere in the base, whereas getLdapProperties
	 * checks only the end. NLS.bind replaces {0} with userId, so "base/{0}" becomes "base/"
	 * followed by the id. An IOException is logged and null is returned.
	 */
	public static String getImageUrl(String userId){
		String url=null;
		try{
		   Properties ldapProperties = new Properties();
		   URL urlldap = BluePagesPlugin.getBundleEntry(LDAP_PROPS_PATH);
		   if ( logger.isLoggable( Level.FINE) )
		    logger.fine( "Loading " + LDAP_PROPS + " " + urlldap );
		   InputStream ldapStream = urlldap.openStream();
		   try {
		    ldapProperties.load(ldapStream);
		   } finally {
		    ldapStream.close();
		   }
		   String basePhotoUrl = BluePagesPlugin.getDefault().getBluePageBasePhotoUrl();
		   if ( basePhotoUrl != null ) {
		    if ( basePhotoUrl.indexOf("{0}") == -1 )
		     basePhotoUrl += "{0}";						
		    ldapProperties.setProperty( "photourl", basePhotoUrl );
		   }
		   String photoUrl  = ldapProperties.getProperty("photourl");
		   if ( logger.isLoggable( Level.FINE) )
		    logger.fine( "Bluepages base photo url: " + photoUrl);
		   url = NLS.bind(photoUrl, userId);
		   if (logger.isLoggable(Level.FINER))
		    logger.finer("Photo url: " + url);         
	     
		 } catch( IOException e ) { 
			 logger.log(Level.SEVERE, "Exception when loading ldap.properties", e); 
		 }
		 return url; 
	   }
}
