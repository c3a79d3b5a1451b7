/*
 * Accessors for one directory person record. setHashtable takes the raw attribute table of a
 * search result, and the three setters let a caller fill in country code, serial number and uid.
 */
package com.ibm.collaboration.realtime.directory.bluepages;

import java.util.Hashtable;

public interface BluepagesData
{
	String getManagerID();
	String getNotesID( boolean prefix );
	String getUID();
	int getStatus();
	String getEmail();
	
	String getUsername();
	
	String getEmployeeType();
	String getEmployeeTypeShort();
	
	String getName();
	String getCallupName();
	Object getAttribute( String key );
	void setHashtable( Hashtable ht );
	

	String getDepartment();
	String getJobTitle();
	
	boolean isManager();
	
	String getCountryCode();
	String getBusinessAddress(Hashtable cache);
	String getIBMSerialNo();

	
	public void 	setCountryCode(String countryCode);
	public void 	setIBMSerialNo(String ibmSerialNo);
	public void 	setUID(String uid);
}
