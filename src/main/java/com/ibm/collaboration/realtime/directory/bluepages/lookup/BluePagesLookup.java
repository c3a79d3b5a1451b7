package com.ibm.collaboration.realtime.directory.bluepages.lookup;

import com.ibm.collaboration.realtime.directory.bluepages.BluePagesService;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Used to invoke a BluePages lookup.
 */
public class BluePagesLookup {

	/**
	 * Upper bound on entries for searches run with applyLimit set. It is also quoted in the
	 * "narrow your search" message, so both always show the same number.
	 */
	public static int searchLimit = 100;
	/**
	 * Search base DN. Every search runs below it, and each result's "dn" is built as the relative
	 * name plus "," plus this value. ldapSetup reassigns it on every connection.
	 */
	private static String CLASS_NAME = "ou=people,o=corp.example";
	
	private static final Logger logger = Logger.getLogger(BluePagesLookup.class.getPackage().getName());
	
	/**
	 * Sample run: surname "doe" and given names starting with "jane", returning mail and tieline.
	 * Any failure is only logged.
	 */
	public static void main(String[] args) {

		try {
			
			doShortSearch("(&(sn=doe)(givenname=jane*))",new String[]{"mail","tieline"});
		} 
		catch (Exception e) {
		
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, e.getMessage(), e);
			}
		}
	}

	/**
	* Creates the directory context, falling back to default LDAP properties
	* when the service provides none.
	*/
	private static DirContext ldapSetup() {

		try {
			
			// Properties from the service take precedence. The hard-coded defaults apply only when
			// it returns null.
			Properties ldapProperties = BluePagesService.getLdapProperties();
			if (ldapProperties == null) {

				ldapProperties = new Properties();
				ldapProperties.put(Context.INITIAL_CONTEXT_FACTORY,"com.ibm.jndi.LDAPCtxFactory");
				ldapProperties.put(Context.PROVIDER_URL,"ldap://directory.example:389");
				// Protocol version 2, anonymous bind ("none"), referrals ignored and aliases never
				// dereferenced.
				ldapProperties.put("java.naming.ldap.version", "2");
				ldapProperties.put(Context.SECURITY_AUTHENTICATION, "none");
				ldapProperties.put("java.naming.factory.url.pkgs", "com.ibm.jndi");
				ldapProperties.put("java.naming.referral", "ignore");
				ldapProperties.put("java.naming.ldap.derefAliases", "never");
			}

			CLASS_NAME = "ou=people,o=corp.example";
			
			DirContext context = new InitialDirContext(ldapProperties);
			ldapProperties=null;
			return context;
		} 
		catch (Exception e) {
			
			logger.log(Level.INFO, "Exception in ldap setup.", e);
		}

		// Reached only after a failure, which is logged at INFO. Every caller treats null as "no
		// connection" and returns null itself.
		return null;
	}

	/**
	* Performs a short search against BluePages.
	*
	* @param inSearch -
	*            String holding the LDAP search filter, applied below the
	*            base DN.
	* @param inRetAttrs -
	*            String array of ldap properties to return on the query.
	*
	* @return - <CODE>Vector</CODE> of <CODE>Hashtables</CODE> containing only
	*         the potential matches.
	*/
	public static Vector doShortSearch( String inSearch, String[] inRetAttrs) {
		// Applies searchLimit by default.
		return doShortSearch(inSearch,inRetAttrs, true);
	}
	
	/**
	* Performs a short search against BluePages.
	*
	* @param inSearch -
	*            String holding the LDAP search filter, applied below the
	*            base DN.
	* @param inRetAttrs -
	*            String array of ldap properties to return on the query.
	*
	* @return - <CODE>Vector</CODE> of <CODE>Hashtables</CODE> containing only
	*         the potential matches.
	*/
	public static Vector doShortSearch(String inSearch, String[] inRetAttrs, boolean applyLimit) {

		// The result has one Hashtable per entry. After a size-limit overflow it instead holds a
		// single String message, so callers must check the element type before casting.
		Vector strBldr = new Vector();
		NamingEnumeration ne = null;

		// Connect and init to LDAP server

		DirContext context = null;
		try {
			
			context = ldapSetup();
			// Null means setup failed. An empty Vector means the search ran but matched nothing.
			if (context == null) return null;
			
			// Create a search object which searches the whole subtree
			SearchControls cons = new SearchControls();
			cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
			// Time limit is in milliseconds: 30000 ms is 30 seconds.
			cons.setTimeLimit(30000);
			// With null attributes the server returns all attributes of each entry.
			if (inRetAttrs != null) cons.setReturningAttributes(inRetAttrs);
			// Without applyLimit the server's own size limit, if any, is the only cap.
			if (applyLimit) cons.setCountLimit(searchLimit);

			// Perform LDAP search
			ne = context.search(CLASS_NAME, inSearch, cons);
			NamingEnumeration ne2 = null;
			Hashtable resultTab = null;
			Vector attrEnum = null;
			Attribute a = null;

			try {
				
				// Process LDAP search
				while (ne.hasMore()) {
					resultTab = new Hashtable();
					SearchResult sr = (SearchResult) ne.next();
					ne2 = sr.getAttributes().getAll();
					// The search returns names relative to the base, so the base is appended, e.g.
					// "uid=x" becomes "uid=x,ou=people,o=corp.example".
					resultTab.put("dn",sr.getName() + "," + CLASS_NAME);
					while (ne2.hasMore()) {
						a = (Attribute) ne2.next();
						// Keys are lower-cased attribute IDs. Attribute.get() stores only the
						// first value, so multi-valued attributes keep just one here.
						resultTab.put(a.getID().toLowerCase(), a.get());
						if (a.getID().toLowerCase().trim().equalsIgnoreCase("mail")) {
							NamingEnumeration ne3 = a.getAll();
							attrEnum = new Vector();
							if (ne3 != null) {
								while (ne3.hasMore()) attrEnum.addElement(ne3.nextElement());
							}
							// "shortname" keeps every mail value, because "mail" itself holds only
							// the first.
							resultTab.put("shortname", attrEnum);
						}
					}
					if (resultTab.isEmpty() == false) strBldr.addElement(resultTab);
					ne2 = null;
					a = null;
					attrEnum = null;
					resultTab = null;
				}
			}
			catch (SizeLimitExceededException e) {
			
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING, e.getMessage(), e);
				}
				strBldr.clear();
				strBldr = null;
				System.gc();
				System.gc();
				strBldr = new Vector(1);
				strBldr.add("Search results yielded more than " + searchLimit + " entries. Please narrow your search and try again.");
			}
			
			ne2 = null;
			a = null;
			attrEnum = null;
			resultTab = null;
			ne = null;
			// Reached on both the normal and the size-limit path.
			context.close();
			context=null;
			cons=null;
		} 
		catch (NamingException e) {
			
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, e.getMessage(), e);
			}
			try {
				if (context!=null)
					context.close();
			}
			catch (Exception e1) {}
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, "doShortSearch: " + e);
			}
			// Any other naming failure yields null, not a partial result.
			return null;
		}
		return strBldr;
	}

	/**
	* Performs the details lookups for BluePages for the manager, secretary,
	* backup, work location and division(dept).
	*
	* @param inRecord -
	*            BluePagesRecord parsed from BluePages.
	* @return - BluePagesRecord with the embedded records filled out for the
	*         supported manager, work location, etc information.
	*/
	public static BluePagesRecord completeSearch(BluePagesRecord inRecord) {

		try {

			// list and listInfo are parallel arrays: the value at list[i] is stored under
			// listInfo[i].
			String[] list = { "manager", "secretary", "backup", "worklocation", "divdept" };
			String[] listInfo = { "managerinfo", "secretaryinfo", "backupinfo", "worklocinfo", "divdeptinfo" };
			Hashtable tab;
	
			for (int i = 0; i < list.length; i++) {
				tab = null;
				if (inRecord.getAttribute(list[i]) != null) {
	
					// Relies on the array order: the first three entries (manager, secretary,
					// backup) are people and get only "callupname". The last two get a full lookup
					// without nested records.
					if (i < 3) tab = doShortLookup((String) inRecord.getAttribute(list[i]),
							new String[] { "callupname" });
					else tab = doDetailedLookup((String) inRecord.getAttribute(list[i]),false);
	
					// A failed lookup leaves the record without that key. An exception stops the
					// remaining lookups but still returns the record.
					if (tab != null) inRecord.getAttributes().put(listInfo[i],tab);
				}
			}
		} 
		catch (Exception e) {
			
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, e.getMessage(), e);
			}
		}
		return inRecord;
	}

	/**
	* Based on the supplied <CODE>String</CODE> a search is done against
	* BluePages then returns a Vector of Hashtables containing the results of
	* the BluePages query.
	*
	* @param inSearch -
	*            <CODE>String</CODE> holding the LDAP search filter.
	* @param inAdditionalLookups -
	*            boolean flag, setting it to true will perform detailed lookups
	*            for manager, work location, etc.
	*
	* @return <CODE>Vector</CODE> of <CODE>Hashtables</CODE> containing the
	*         result of the detailed BluePages lookup.
	*/
	public static Vector doDetailedSearch(String inSearch, boolean inAdditionalLookups) {
		// Applies searchLimit by default.
		return doDetailedSearch(inSearch,inAdditionalLookups, true);
	}
	
	/**
	* Based on the supplied <CODE>String</CODE> a search is done against
	* BluePages then returns a Vector of Hashtables containing the results of
	* the BluePages query.
	*
	* @param inSearch -
	*            <CODE>String</CODE> holding the LDAP search filter.
	* @param inAdditionalLookups -
	*            boolean flag, setting it to true will perform detailed lookups
	*            for manager, work location, etc.
	*
	* @return <CODE>Vector</CODE> of <CODE>Hashtables</CODE> containing the
	*         result of the detailed BluePages lookup.
	*/
	public static Vector doDetailedSearch(String inSearch, boolean inAdditionalLookups, boolean applyLimit) {
		
		Vector strBldr = new Vector();
		DirContext context = null;

		try {

			context = ldapSetup();
			if (context == null) return null;

			// Create a search object which searches the whole subtree
			SearchControls cons = new SearchControls();
			cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
			cons.setTimeLimit(30000);
			if (applyLimit) cons.setCountLimit(searchLimit);

			// Perform LDAP search
			NamingEnumeration ne = context.search(CLASS_NAME, inSearch, cons);
			// Unlike doShortSearch, an empty match returns null rather than an empty Vector.
			if (ne.hasMore() == false) {
				context.close();
				return null;
			}

			// LDAP search for manager details, etc.
			
			while (ne.hasMore()) {
				SearchResult sr = (SearchResult) ne.next();
				NamingEnumeration ne2 = sr.getAttributes().getAll();
				Hashtable tab = new Hashtable();
				tab.put("dn",sr.getName() + "," + CLASS_NAME);
				while (ne2.hasMore()) {
					Attribute a = (Attribute) ne2.next();
					tab.put(a.getID().toLowerCase(), a.get());
					// Keys and the "shortname" rule here match doShortSearch, so both methods
					// yield entries of the same shape.
					if (a.getID().toLowerCase().compareTo("mail") == 0) {
						NamingEnumeration ne3 = a.getAll();
						Vector attrEnum = new Vector();
						if (ne3 != null) {
							while (ne3.hasMore()) attrEnum.addElement(ne3.nextElement());
						}
						tab.put("shortname", attrEnum);
					} 
					else if (a.getID().toLowerCase().compareTo("manager") == 0 && inAdditionalLookups) {
						/**
						* The default value is expected to be a String, the
						* actual string retrieved from BluePages since the LDAP
						* property is single valued.
						**/
						String tmpManager = (String) a.get();
						if (tmpManager.length() > 0) {
							// Nested lookups pass false, so embedded records are expanded one
							// level deep and no further.
							Hashtable tmpDetails = doDetailedLookup(tmpManager, false);
							if (tmpDetails != null) tab.put("managerinfo", tmpDetails);
						}
					} 
					else if (a.getID().toLowerCase().compareTo("secretary") == 0 && inAdditionalLookups) {
						/**
						* The default value is expected to be a String, the
						* actual string retrieved from BluePages since the LDAP
						* property is single valued.
						**/
						String tmpSecretary = (String) a.get();
						if (tmpSecretary.length() > 0) {
							Hashtable tmpDetails = null;
							try {
								// A failure in one embedded lookup is dropped, so the entry is
								// still added without that key.
								tmpDetails = doDetailedLookup(tmpSecretary, false);
							} 
							catch (Exception e) {}
							if (tmpDetails != null) tab.put("secretaryinfo", tmpDetails);
						}
					} 
					else if (a.getID().toLowerCase().compareTo("backup") == 0 && inAdditionalLookups) {
						/**
						* The default value is expected to be a String, the
						* actual string retrieved from BluePages since the LDAP
						* property is single valued.
						**/
						String tmpBackup = (String) a.get();

						if (tmpBackup.length() > 0) {
							Hashtable tmpDetails = null;
							try {
								tmpDetails = doDetailedLookup(tmpBackup, false);
							} 
							catch (Exception e) {}
							if (tmpDetails != null) tab.put("backupinfo", tmpDetails);
						}
					} 
					else if (a.getID().toLowerCase().compareTo("worklocation") == 0 && inAdditionalLookups) {
						String tmpWorklocation = (String) a.get();
						if (tmpWorklocation.length() > 0) {
							Hashtable tmpDetails = null;
							try {
								tmpDetails = doDetailedLookup(tmpWorklocation, false);
							} 
							catch (Exception e) {}

							if (tmpDetails != null) tab.put("worklocinfo", tmpDetails);
						}
					} 
					else if (a.getID().toLowerCase().compareTo("divdept") == 0 && inAdditionalLookups) {
						String tmpDivision = (String) a.get();
						if (tmpDivision.length() > 0) {
							Hashtable tmpDetails = null;
							try {
								tmpDetails = doDetailedLookup(tmpDivision, false);
							}
							catch (Exception e) {}
							if (tmpDetails != null) tab.put("divdeptinfo", tmpDetails);
						}
					}
				}

				// Add Hashtable containing details of single BluePages user
				// to the Vector containing all the users that matched search.
				strBldr.addElement(tab);
				ne2 = null;
				tab = null;
				sr = null;
			}
			ne = null;
			context.close();
			context=null;
			cons=null;
		} 
		catch (SizeLimitExceededException e) {
			
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, e.getMessage(), e);
			}
			try {
				if (context!=null)
					context.close();
			}
			catch (Exception e1) {}
			
			strBldr.clear();
			strBldr = null;
			System.gc();
			System.gc();
			strBldr = new Vector(1);
			strBldr.add("Search results yielded more than " + searchLimit + " entries. Please narrow your search and try again.");
			return strBldr;
		} 
		catch (NamingException ne) {
			
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, ne.getMessage(), ne);
			}
			try {
				if (context!=null)
					context.close();
			}
			catch (Exception e1) {}
			// Null covers both setup failure and naming errors.
			return null;
		}

		return strBldr;
	}

	/**
	* Based on the supplied string representing a BluePages DN the details for
	* that contact is retrieved and striped out of a <CODE>Hashtable</CODE>
	* that contains all the BluePages properties for the specified DN.
	*
	* @param inDN -
	*            <CODE>String</CODE> containing the DN to retrieve the details
	*            for.
	* @param inLookupRecords -
	*            Boolean that identifies whether additional lookups should be
	*            performed for embedded BluePages records like manager,
	*            division(dept), etc.
	*
	* @return - <CODE>Hashtable</CODE> containing all the BluePages properties
	*         for the specified DN.
	*/
	public static Hashtable doDetailedLookup(String inDN, boolean inLookupRecords) {
		Attributes attrs;
		NamingEnumeration ne;

		DirContext context;
		try {
			context = ldapSetup();
			if (context == null) return null;

			// Create a search object which searches the whole subtree
			SearchControls cons = new SearchControls();
			cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
			cons.setTimeLimit(30000);

			// inDN must be a full DN. It is read directly rather than searched, so no base is
			// appended and "dn" stores inDN unchanged.
			attrs = context.getAttributes(inDN);
			if (attrs != null) {
				ne = attrs.getAll();
	
				Attribute a = null;
				NamingEnumeration ne2 = null;
				Hashtable tab = new Hashtable();
				tab.put("dn", inDN);
				while (ne.hasMore()) {
					a = (Attribute) ne.next();
					tab.put(a.getID().toLowerCase(), a.get());
					if (a.getID().toLowerCase().compareTo("mail") == 0) {
						ne2 = a.getAll();
						Vector attrEnum = new Vector();
						if (ne2 != null) {
							while (ne2.hasMore())
								attrEnum.addElement(ne2.nextElement());
						}
						tab.put("shortname", attrEnum);
					} 
					else if (a.getID().toLowerCase().compareTo("manager") == 0 && inLookupRecords) {
						// These values are cast to String, as for single-valued DN attributes.
						// Lookups run only when inLookupRecords is true.
						String tmpManager = (String) a.get();
						if (tmpManager.length() > 0) {
							Hashtable tmpDetails = null;
							try {
								// People references fetch only "callupname". Location and division
								// references below get a full lookup with nested records off.
								tmpDetails = doShortLookup(tmpManager, new String[] { "callupname" });
							} 
							catch (Exception e) {}
							if (tmpDetails != null) tab.put("managerinfo", tmpDetails);
						}
					} 
					else if (a.getID().toLowerCase().compareTo("secretary") == 0 && inLookupRecords) {
						String tmpSecretary = (String) a.get();
						if (tmpSecretary.length() > 0) {
							Hashtable tmpDetails = null;
							try {
								tmpDetails = doShortLookup(tmpSecretary, new String[] { "callupname" });
							} 
							catch (Exception e) {}
							if (tmpDetails != null) tab.put("secretaryinfo", tmpDetails);
						}
					} 
					else if (a.getID().toLowerCase().compareTo("backup") == 0 && inLookupRecords) {
						String tmpBackup = (String) a.get();
						if (tmpBackup.length() > 0) {
							Hashtable tmpDetails = null;
							try {
								tmpDetails = doShortLookup(tmpBackup, new String[] { "callupname" });
							} 
							catch (Exception e) {}
							if (tmpDetails != null) tab.put("backupinfo", tmpDetails);
						}
					} 
					else if (a.getID().toLowerCase().compareTo("worklocation") == 0 && inLookupRecords) {
						String tmpWorklocation = (String) a.get();
						if (tmpWorklocation.length() > 0) {
							Hashtable tmpDetails = null;
							try {
								tmpDetails = doDetailedLookup(tmpWorklocation, false);
							} 
							catch (Exception e) {}
							if (tmpDetails != null) tab.put("worklocinfo", tmpDetails);
						}
					} 
					else if (a.getID().toLowerCase().compareTo("divdept") == 0 && inLookupRecords) {
						String tmpDivision = (String) a.get();
						if (tmpDivision.length() > 0) {
							Hashtable tmpDetails = null;
							try {
								tmpDetails = doDetailedLookup(tmpDivision, false);
							} 
							catch (Exception e) {}
							if (tmpDetails != null) tab.put("divdeptinfo", tmpDetails);
						}
					}
				}
				ne2 = null;
				a = null;
				context.close();
				cons=null;
				context=null;
				return tab;
			} 
			else {
				context.close();
	            context=null;
	            cons=null;
				return null;
			}
		} 
		catch (NamingException e) {
			
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, e.getMessage(), e);
			}
			
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, "doDetailedLookup: " + e);
			}
			
			return null;
		}
	}

	/**
	* Retrieve all the properties for the specified distinguished name based on
	* the specified property list retrieved from a BluePages lookup.
	*
	* @param inDN -
	*            distinguished name used to obtain detailed information from
	*            BluePages.
	* @param inLdapProperties -
	*            <CODE>String</CODE> array containing the list of BluePages
	*            attributes to retrieve.
	*
	* @return - <CODE>Hashtable</CODE> results of the short query containing
	*         information about the specified DN.
	*/
	public static Hashtable doShortLookup(String inDN, String[] inLdapProperties) {
		Attributes attrs;
		NamingEnumeration ne;

		DirContext context;
		try {
			context = ldapSetup();
			if (context == null) return null;

			// Create a search object which searches the whole subtree
			SearchControls cons = new SearchControls();
			cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
			cons.setTimeLimit(30000);
		
			// Null inLdapProperties returns all attributes of the entry.
			attrs = context.getAttributes(inDN, inLdapProperties);
			if (attrs != null) {
				ne = attrs.getAll();
	
				Attribute a = null;
				Hashtable tab = null;
				// An entry with more than 100 attributes returns null instead of a table. This
				// fixed 100 is independent of searchLimit.
				if (attrs.size() <= 100) {
					tab = new Hashtable();
					// "dn" is added so the result carries the same identifying key as search
					// results.
					tab.put("dn", inDN);
					while (ne.hasMore()) {
						a = (Attribute) ne.next();
						tab.put(a.getID().toLowerCase(), a.get());
					}
				} 
				else {
					return null;
				}
				a = null;
				context.close();
				cons=null;
				context=null;
				return tab;
			} 
			else {
				context.close();
	            context=null;
	            cons=null;
				return null;
			}
		} 
		catch (NamingException e) {
			
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, e.getMessage(), e);
			}
			return null;
		}
	}

	/**
	* Retrieve details required to construct the reports to chain for the
	* specified distinguished name based on the specified property list
	* retrieved from a BluePages lookup.
	*
	* @param inDN -
	*            distinguished name used to obtain details from BluePages, or
	*            an LDAP search filter when it starts with '('.
	* @param inLdapProperties -
	*            <CODE>String</CODE> array containing the list of BluePages
	*            attributes to retrieve.
	*
	* @return - <CODE>Hashtable</CODE> containing information about the
	*         specified DN.
	*/
	public static Hashtable getReportsToChain(String inDN, String[] inLdapProperties) {
		Attributes attrs;
		NamingEnumeration ne;

		DirContext context;
		try {
			context = ldapSetup();
			if (context == null) return null;

			// Create a search object which searches the whole subtree
			SearchControls cons = new SearchControls();
			cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
			cons.setTimeLimit(30000);

			// A leading '(' selects filter mode. An empty inDN throws
			// StringIndexOutOfBoundsException, which is not caught here.
			if (inDN.charAt(0) == '(') {
				// The filter search opens its own connection and applies searchLimit. Only the
				// first result is returned.
				Vector vector = doShortSearch(inDN, inLdapProperties);
				if (vector != null && vector.size() > 0 && vector.elementAt(0) instanceof Hashtable){
					context.close();
					cons=null;
					context=null;
					// After a size-limit overflow the element is the message String, which takes
					// the null branch instead of this cast.
					return (Hashtable) vector.elementAt(0);
				}
				else {
					context.close();
					cons=null;
					context=null;
					return null;
				}
			}
			attrs = context.getAttributes(inDN, inLdapProperties);
			if (attrs != null) {
				ne = attrs.getAll();
	
				Attribute a = null;
				// In DN mode no "dn" key is added, unlike doShortLookup and filter mode.
				Hashtable tab = new Hashtable();
				while (ne.hasMore()) {
					a = (Attribute) ne.next();
					tab.put(a.getID().toLowerCase(), a.get());
				}
				a = null;
				context.close();
				cons=null;
				context=null;
				return tab;
			} 
			else {
				context.close();
	            context=null;
	            cons=null;
				return null;
			}
		} 
		catch (NamingException e) {
			
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, e.getMessage(), e);
			}
			return null;
		}
	}
}
