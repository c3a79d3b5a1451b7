package com.ibm.collaboration.realtime.directory.bluepages.actions;

import com.ibm.collaboration.realtime.directory.bluepages.BluePages;
import com.ibm.collaboration.realtime.directory.bluepages.BluePagesPlugin;
import com.ibm.collaboration.realtime.directory.bluepages.BluepagesData;
import com.ibm.collaboration.realtime.directory.bluepages.IBluepagesSearch;
import com.ibm.collaboration.realtime.directory.bluepages.RecordAndPerson;
import com.ibm.collaboration.realtime.directory.bluepages.lookup.BluePagesLookup;
import com.ibm.collaboration.realtime.directory.bluepages.lookup.BluePagesRecord;
import com.ibm.collaboration.realtime.directory.bluepages.orgchart.BluePagesOrgTree;
import com.ibm.collaboration.realtime.directory.bluepages.util.SearchAssist;

import java.util.Hashtable;
import java.util.Vector;

public class OnlineSearchAction implements IBluepagesSearch {

    public String getImageURL(String uid, String CTCC, String specialtyCode) { 
    	String imageURL = org.eclipse.osgi.util.NLS.bind(BluePagesPlugin.getDefault().getPluginProperty("bluepages_photo_url"), uid);
    	return imageURL;
    }
        
    /**
     * Here we simply return a vector of people who report to the same manager.
     * 
     * the way we do this is by quering the manager attr of the given uid
     * once we have that then we use that to display the peers.
     */
    public Vector getCollegues(BluepagesData _bpd) { 
		Vector retVal = new Vector();
		
		Hashtable bphash = BluePagesLookup.getReportsToChain("(uid=" + escapeFilterValue(_bpd.getUID()) + ")",BluePages.REPORTS_TO_ATTRIBUTES);
		if (bphash != null) {
			retVal = this.getCollegues((String) bphash.get("managerserialnumber"), (String) bphash.get("managercountrycode"),false);
		}
						
		Vector retData = new Vector();    	
    	
    	for(int i = 0; i < retVal.size(); i++) {
			BluepagesData person = (BluepagesData) retVal.get(i); 			
    		retData.add(i, new RecordAndPerson(person));    		    		
    	}

    	return retData;
    }

	public void searchBluepages(String search, String param) {

		// Perform the search and display the results
    	String filter = getFilter(search, param);

    	BluePages.search(filter);		
	}
    
	/**
	 * Returns the records of everyone reporting to the given manager.
	 * When parse is set, the last three characters of the manager id are dropped first.
	 */
    private Vector getCollegues(String manager_ibmid, String countrycode, boolean parse) {
    	String dec_ibmid ="";

    	if(parse) {
        	dec_ibmid = manager_ibmid.substring(0, manager_ibmid.length()-3);    		
    	}
		else {
        	dec_ibmid = manager_ibmid;
		}        	
    	
		String filter = "(&(objectClass=ibmPerson)(managerserialnumber=" + escapeFilterValue(dec_ibmid) + ")(managercountrycode=" + escapeFilterValue(countrycode) + "))"; 
        Vector lv = BluePagesLookup.doShortSearch(filter, BluePagesOrgTree.neededAttrs);
        Vector bpercords = new Vector();
        
        if (lv != null) {
            for (int i = 0; i < lv.size(); i++) {
                Hashtable bpHash = (Hashtable) lv.get(i);
                BluePagesRecord bpr = new BluePagesRecord(bpHash);
                bpercords.add(bpr);
            }
        }
        else {
        	return new Vector();
        }
        
        return bpercords;
    }

    public Vector getCollegues(String manager_ibmid, String countrycode) {
    	return getCollegues(manager_ibmid, countrycode, true);
    }
   
    public boolean isHostReachable() { 
    	//Always enabled
    	return true;
    }
    
    public boolean isDbInit() {
    	//Always enabled
        return true;
    }

	public BluepagesData getEmployee(String uid) {
		return null;
	}
	public BluepagesData getBluepageData(String Cnum, String CTCC) {
	    BluepagesData bpData = new BluePagesRecord();

	    bpData.setCountryCode(CTCC);
	    bpData.setIBMSerialNo(Cnum);
	    bpData.setUID(Cnum);

	    return bpData;		
	}
	
    /**
     * Walks up the management chain of the person with the given e-mail address.
     * The top of the chain ends up first in the returned vector.
     */
    public Vector getReportsTo(String uid){
        BluepagesData bpData = null;    	

        Hashtable h2;
        
        String filter = "(&(objectClass=ibmPerson)(mail="+escapeFilterValue(uid)+"))"; // using email address
        Vector lv = BluePagesLookup.doShortSearch(filter, BluePagesOrgTree.neededAttrs);
        if (lv == null || lv.size() == 0) {
        	return new Vector();
        }

        h2 = (Hashtable) lv.elementAt(0); // get top of the list - only ever expect one
        
        // Set the initial BPData
        bpData = new BluePagesRecord(h2);
                
        Vector bpList = new Vector();
        bpList.add(0, bpData);
        
        while(h2 != null) {
            // Create the filter string for the ldap search
            String filter2 = "";
            filter2 = filter2 + "(&(objectClass=ibmPerson)";
            filter2 = filter2 + "(uid=" + escapeFilterValue(String.valueOf(h2.get("managerserialnumber")));
            filter2 = filter2 + escapeFilterValue(String.valueOf(h2.get("managercountrycode"))) +"))";
            
            // Look up the manager's information
            lv = BluePagesLookup.doShortSearch(filter2, BluePagesOrgTree.neededAttrs);
            
            // If we got someone to display continue
            if(lv == null || lv.size() == 0) {
            	h2 = null;
            	continue;
            }

            Hashtable nextManager = (Hashtable) lv.elementAt(0);
            
            String reportsTo = (String) h2.get("uid");
            String reportsToManager = (String) nextManager.get("uid");
            
            // Check to see if I've already been here before. 
            boolean found = false;
            for(BluePagesRecord rec : (Vector<BluePagesRecord>) bpList) {
            	if(rec.getUID().compareTo(reportsToManager) == 0) {
            		found = true;
            		
            		h2 = null;
            	}
            }
            if(found) {
            	continue;
            }
            
            // Someone reporting to themselves ends the chain
            if(reportsTo.compareTo(reportsToManager) == 0) {
            	h2 = null;
            	continue;
            }
            
            bpList.add(0, new BluePagesRecord(nextManager));
            
            // Continue with the next manager up the chain.
            h2 = nextManager;
        }
        
        return bpList;
    }

	private String getFilter(String search, String Param) {
		// =============================================================
		// Depend on the search key being set to something - otherwise
		// get out of the call
		if (Param.length() == 0)
			return "";
		
		BluePagesPlugin.getDefault().saveSearch("", Param);

		String filter = null;
		if(search.compareTo("Name") == 0) {
			filter = SearchAssist.getNameFilter(Param);
		}
		else if(search.compareTo("Internet Address") == 0) {
			filter = "(mail=" + escapeFilterValue(Param) + "*)";
		}
		else if(search.compareTo("Notes Mail") == 0) {
			filter = "(notesemail=" + escapeFilterValue(SearchAssist.getNotesString(Param)) + ")";
		}
		else if(search.compareTo("User ID") == 0) {
			filter = "(uid=" + escapeFilterValue(Param) + "*)";
		}
		else if(search.compareTo("Job Responsibility") == 0) {
			filter = "(jobresponsibilities=" + escapeFilterValue(Param) + "*)";
		}
		else if(search.compareTo("Tie Line") == 0) {
			filter = "(tieline=" + escapeFilterValue(Param) + "*)";
		}
		else if(search.compareTo("Serial Number") == 0) {
			filter = "(uid=" + escapeFilterValue(Param) + "*)";
		}
		else if(search.compareTo("External Phone") == 0) {
			filter = "(telephonenumber=" + escapeFilterValue(Param) + "*)";
		}
		return filter;
	}

	/**
	 * Escapes a value for use inside an LDAP search filter (RFC 4515).
	 */
	private static String escapeFilterValue(String value) {
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
				case '\\': sb.append("\\5c"); break;
				case '*':  sb.append("\\2a"); break;
				case '(':  sb.append("\\28"); break;
				case ')':  sb.append("\\29"); break;
				case '\u0000': sb.append("\\00"); break;
				default:   sb.append(ch);
			}
		}
		return sb.toString();
	}
}
