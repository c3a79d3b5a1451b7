/*
 * Directory queries: one person by number or by a field, colleagues, reporting chain, image URL,
 * and checks of host and database state.
 */
package com.ibm.collaboration.realtime.directory.bluepages;

import java.util.Vector;

public interface IBluepagesSearch{
	public BluepagesData getEmployee( String employeeNo );
	public boolean isHostReachable();
	public boolean isDbInit();
	public BluepagesData getBluepageData(String data, String searchby );
	public Vector getCollegues( BluepagesData p_bpEmployee );
	public Vector getCollegues( String value, String searchBy );
	public String getImageURL(String employeeNo, String dirname, String epno);
	public Vector getReportsTo(String ibmSerialNo);
	public void searchBluepages(String value, String searchBy) ;
}
