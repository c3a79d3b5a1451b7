/*
 * Wraps one directory person entry as a table of lowercase attribute names to values, which may be
 * text, raw bytes, vectors for repeated values or nested tables for linked entries such as a
 * manager, and turns those values into display strings with fixed fallback messages when data is
 * missing. Most getters read through getAttribute, which lowers the name and yields null or an
 * empty string for absent or non-scalar values. toString flattens the same table into sorted
 * name=value lines, and the drag-and-drop transfer writes those lines and parses them back into
 * new records. A worker thread fetches and scales a portrait into an SWT label, handing its widget
 * changes to the display thread.
 */
package com.ibm.collaboration.realtime.directory.bluepages.lookup;

import com.ibm.collaboration.realtime.directory.bluepages.BluepagesData;
import com.ibm.collaboration.realtime.directory.bluepages.orgchart.JStringTokenizer;
import com.ibm.collaboration.realtime.directory.bluepages.orgchart.Person;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.Collator;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Label;

public class BluePagesRecord extends Person implements BluepagesData {
	private String personaImageURL = null;
	
    /**
     * Expects the attribute to hold a single text or byte value. getAttribute returns null for a
     * missing, vector or table value, and the result is dereferenced directly.
     */
    public String getCountryCode() {
    	return getAttribute("employeecountrycode").toString(); 
    }
    
    public void setCountryCode(String countryCode) {
    	this.attributes.put("employeecountrycode", countryCode);
    }
    
    public void setIBMSerialNo(String serialNum) {
    	this.attributes.put("ibmserialnumber", serialNum);
    }
    
    public void setUID(String uid) {
    	this.attributes.put("uid", uid);
    }
    
    /**
     * Has the same precondition as getCountryCode: the serial number must be present as text or
     * bytes.
     */
    public String getIBMSerialNo() {
    	return getAttribute("ibmserialnumber").toString(); 
    }
    
	public boolean complete = false;
	
	private String partnerUID = null;
	/**
	 * Starts at -1 and changes only through setStatus, so -1 means no status has been set by a
	 * caller.
	 */
	private int onlineStatus = -1;
	private String statusText = "Unavailable";
	
	public boolean alertWhenOnline = false;

	/**
	 * Maps one-letter employee type codes to readable labels for getEmployeeType. Codes not listed
	 * here are shown to the user as they stand.
	 */
	private static Hashtable emptype = null;
	static {
		emptype = new Hashtable(13);
		emptype.put("A", "Alt Work Arrangement");
		emptype.put("I", "Assignee In");
		emptype.put("O", "Assignee Out (non-USA only)");
		emptype.put("B", "Non-IBMer Business Partner");
		emptype.put("C", "Non-IBMer Contractor");
		emptype.put("Z", "Non-IBMer Student (non-USA only)");
		emptype.put("T", "Non-IBMer Temporary (non-USA only)");
		emptype.put("V", "Non-IBMer Vendor");
		emptype.put("N", "Non-IBM");
		emptype.put("H", "Part-time");
		emptype.put("P", "Regular");
		emptype.put("S", "Service Entry (EMEA only)");
		emptype.put("X", "Supplemental");
	}

	private ImageData imageData = null;

	private static String NONE_AVAILABLE = "No information available";
	private static final Logger logger = Logger.getLogger(BluePagesRecord.class.getPackage().getName());

	public BluePagesRecord() {
	}

	public BluePagesRecord(Hashtable attr) {
		super(attr);
	}

	/**
	 * Convert this object to a string.
	 * The format of the returned string is:
	 * 
	 * attribute=value
	 * attribute2=value2
	 * attribute3=value3
	 */
	public String toString() {
		// Each attribute becomes one or more lines joined by "\r\n". The final trim removes the
		// separator after the last line.
		StringBuffer buffer = new StringBuffer();

		/** make sure it's alphabetized */
		TreeSet treeSet = new TreeSet(Collator.getInstance(Locale.getDefault()));
		// The keys are copied into a collator-ordered set, so the output order depends on the
		// default locale and not on hash order.
		treeSet.addAll(attributes.keySet());

		Iterator it = treeSet.iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			Object value = attributes.get(key);

			// A value of any other type writes nothing for its key except the trailing line break.
			if (value instanceof String)
				buffer.append(key).append("=").append((String) value);
			else if (value instanceof byte[])
				buffer.append(key + "=" + new String((byte[]) value));
			else if (value instanceof Vector) {
				// A repeated attribute writes its key once per element, so nativeToJava sees
				// duplicate names and rebuilds a Vector. For example, two mail values give
				// "mail=a" and "mail=b" on separate lines.
				Vector vector = (Vector) value;
				for (int i = 0; i < vector.size(); i++) {
					buffer.append(key).append("=").append((String) vector.elementAt(i));

					if (i < vector.size() - 1)
						buffer.append("\r\n");
				}
			} else if (value instanceof Hashtable) {
				// A table value becomes one key.name=value line per entry, which nativeToJava
				// gathers back into a table under key.
				String table = new BluePagesRecord((Hashtable) value).toString();
				// For example, a managerinfo table holding callupname and uid becomes
				// "managerinfo.callupname=..." followed by "managerinfo.uid=...". The replace
				// prefixes every line after the first, and the leading append prefixes the first
				// one.
				buffer.append(key).append(".").append(table.replace("\r\n", "\r\n" + key + "."));
			}
			buffer.append("\r\n");
		}

		return buffer.toString().trim();
	}

	/**
	 * Two records are equal when their derived UIDs match. A String is equal only if it starts
	 * with "uid=" and matches the stored DN exactly.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof BluePagesRecord) {
			if (getUID().compareTo(((BluePagesRecord) obj).getUID()) == 0) {
				return true;
			}
		} else if (obj instanceof String) {
			String str = (String) obj;
			if (str.startsWith("uid=")) {
				if (getDN().compareTo(str) == 0)
					return true;
			}
		}
		return false;
	}

	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * Capitalises the first character of each word and lowercases the rest. Spaces and hyphens are
	 * kept as their own tokens, so "JOHN SMITH-JONES" becomes "John Smith-Jones". An empty input
	 * yields an empty result.
	 */
	public static String fixCase(String input) {
		StringTokenizer toker = new StringTokenizer(input, " -", true);
		String output = "";
		while (toker.hasMoreTokens()) {
			String token = toker.nextToken();
			if (token.compareTo(" ") == 0)
				output += token;
			else if (token.compareTo("-") == 0)
				output += token;
			else {
				String rest = token.substring(1, token.length());

				rest = rest.toLowerCase();
				output += token.substring(0, 1) + rest;
			}
		}
		return output;
	}

	/**
	 * Copies every entry of the given table into this record,
	 * overwriting values that are already present.
	 */
	public void mergeAttributes(Hashtable attr) {
		Enumeration keys = attr.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			Object value = attr.get(key);
			attributes.put(key, value);
		}
	}

	public void setStatus(int status) {
		onlineStatus = status;
	}

	public void setStatusText(String txt) {
		statusText = txt;
	}

	public String getStatusText() {
		return statusText;
	}

	public void setPartnerUID(String uid) {
		partnerUID = uid;
	}

	public String getPartnerUID() {
		return partnerUID;
	}

	public void setImageData(ImageData data) {
		imageData = data;
	}

	public ImageData getImageData() {
		return imageData;
	}

	/**
	 * Prefers the explicit uid attribute and otherwise parses the text between "uid=" and the next
	 * comma of the DN. For example, "uid=123,c=xy" gives "123", and surrounding double quotes are
	 * removed. With no comma after it, the substring call throws and the whole DN is returned.
	 * With neither attribute set, the result is empty.
	 */
	public String getUID() {
		if (attributes.get("uid") == null) {
			if (attributes.get("dn") != null) {
				String dn = (String) attributes.get("dn");
				try {
					int index = dn.indexOf("uid=");
					String uid = dn.substring(index + "uid=".length(), dn.indexOf(",", index + 1));
					if (uid.startsWith("\"") && uid.endsWith("\""))
						uid = uid.substring(1, uid.length() - 1);
					return uid;
				} catch (IndexOutOfBoundsException e) {
					return dn;
				}
			} else
				return "";
		} else {
			return (String) attributes.get("uid");
		}
	}
	

	public String getDN() {
		return (String) attributes.get("dn");
	}
	
	
	/**
	 * Doubles each backslash in the DN, so a\b becomes a\\b. A null DN is returned unchanged.
	 */
	public String getEscapedDN() {
		String dn = (String) attributes.get("dn");
		if(dn != null)
			dn = escapeBackslash(dn);
		return dn;
	}
	
 	/*
 	 * escape backslashes
 	 */
    protected static String escapeBackslash(String ls) { 
 		char[] ca = ls.toCharArray();
 		StringBuffer sb = new StringBuffer();
 		for (int i = 0;i<ca.length;i++) {
 			switch (ca[i]) {
 			case '\\' :
 				sb.append("\\\\");
 				break;
 			default :
 				sb.append(ca[i]);
 			}
 		}
 		return sb.toString();
 }

	public int getStatus() {
		return onlineStatus;
	}

	/**
	 * The three info getters return the nested tables that nativeToJava or the initial attribute
	 * table stored under these keys. They return null when the key is absent.
	 */
	public Hashtable getManagerInfo() {
		if (attributes.get("managerinfo") != null) {
			return (Hashtable) attributes.get("managerinfo");
		} else
			return null;
	}

	public Hashtable getSecretaryInfo() {
		if (attributes.get("secretaryinfo") != null) {
			return (Hashtable) attributes.get("secretaryinfo");
		} else
			return null;
	}

	public Hashtable getBackupInfo() {
		if (attributes.get("backupinfo") != null) {
			return (Hashtable) attributes.get("backupinfo");
		} else
			return null;
	}

	/**
	 * Builds newline-separated address lines, inserting a "</br>" marker before the city line; the
	 * overload taking a table omits that marker. For example, address1 "1 MAIN ST", l
	 * "SPRINGFIELD", st "XY" and postalcode "12345" give "1 Main St\n</br>Springfield, XY 12345".
	 * The country is added on its own line when present. Without worklocinfo, only the country or
	 * a fallback message is returned.
	 */
	public String getBusinessAddress() {
		Hashtable worklocInfo = (Hashtable) attributes.get("worklocinfo");
		if (worklocInfo != null) {
			// The table form of getAttribute returns "" for missing parts, so fixCase and the
			// length checks below never see null.
			String street1 = fixCase(getAttribute(worklocInfo, "address1"));
			String street2 = fixCase(getAttribute(worklocInfo, "address2"));
			String city = fixCase(getAttribute(worklocInfo, "l"));
			String state = getAttribute(worklocInfo, "st");
			String zip = getBusinessZIP(worklocInfo);
			String country = (String) getAttribute("co");

			String address = street1 + "\n";
			if (street2.length() > 0)
				address += street2 + "\n";

			address += "</br>";

			if (city.length() > 0) {
				address += city;
				if (state.length() > 0)
					address += ", " + state + " " + zip;
				else
					address += " " + zip;
			} else {
				address += state + " " + zip;
			}

			if (country != null && country.length() > 0)
				address += "\n" + country;

			return address;

		} else {
			String country = (String) getAttribute("co");
			if (country != null)
				return country;
		}
		return "No address information available";
	}

	public String getBusinessAddress(Hashtable worklocInfo) {
		if (worklocInfo != null) {
			String street1 = fixCase(getAttribute(worklocInfo, "address1"));
			String street2 = fixCase(getAttribute(worklocInfo, "address2"));
			String city = fixCase(getAttribute(worklocInfo, "l"));
			String state = getAttribute(worklocInfo, "st");
			String zip = getBusinessZIP(worklocInfo);
			String country = (String) getAttribute("co");

			String address = street1 + "\n";
			if (street2.length() > 0)
				address += street2 + "\n";

			if (city.length() > 0) {
				address += city;
				if (state.length() > 0)
					address += ", " + state + " " + zip;
				else
					address += " " + zip;
			} else {
				address += state + " " + zip;
			}

			if (country != null && country.length() > 0)
				address += "\n" + country;

			return address;

		} else {
			String country = (String) getAttribute("co");
			if (country != null)
				return country;
		}
		return "No address information available";

	}

	/**
	 * Returns the postal code from the given work location table, or an empty string when the
	 * table or code is missing, so callers can concatenate it without null checks.
	 */
	public String getBusinessZIP(Hashtable worklocInfo) {
		if (worklocInfo != null) {
			String postalCode = (String) worklocInfo.get("postalcode");
			if (postalCode != null)
				return postalCode;
		}
		return "";
	}

	public String getEmail() {
		return (String) getAttribute("mail");
	}
	
	public String getUsername() {
		return (String) getAttribute("mail");
	}

	/**
	 * Trims the code before the lookup, so " P " finds its label. A code not in the map is
	 * returned untrimmed.
	 */
	public String getEmployeeType() {
		String eType = (String) getAttribute("employeetype");
		if (eType == null)
			return NONE_AVAILABLE;
		else if (emptype.get(eType.trim()) != null) {
			return (String) emptype.get(eType.trim());
		} else
			return eType;
	}

	/**
	 * getCallupName never returns null, so the name correction always has input. When the callup
	 * name is missing, the placeholder text passes through unchanged because it has no comma.
	 */
	public String getName() {
		return getCorrectedCallupName(getCallupName());
	}

	public String getCallupName() {
		String callup = (String) getAttribute("callupname");
		if (callup == null)
			return NONE_AVAILABLE;
		else
			return callup;
	}

	/**
	 * Moves the words after the first comma to the front. In "Doe, John A", "Doe" stays first,
	 * "John" and "A" follow the comma, and the result is "John A Doe". A word starting with '*'
	 * stays with the part before the comma. An empty input makes the first nextToken throw.
	 */
	public static String getCorrectedCallupName(String callupName) {
		StringTokenizer st = new StringTokenizer(callupName, ", ", true);
		String firstName = st.nextToken().trim();
		String lastName = "";

		boolean isComma = false;
		while (st.hasMoreTokens()) {
			String temp = st.nextToken().trim();

			if (temp.compareTo(",") == 0) {
				isComma = true;
			} else if (temp.length() > 0) {
				if (temp.charAt(0) == '*')
					firstName += " " + temp;
				else if (isComma)
					lastName += " " + temp;
				else
					firstName += " " + temp;
			}
		}
		String fName = lastName + " " + firstName;
		return fName.trim();
	}

	/**
	 * Strips the domain after "@" unless includeCorp is set, then removes everything up to the
	 * first '=' in each '/' part. For example, "CN=A B/OU=C/O=D@E" becomes "A B/C/D". With no "@",
	 * the substring throws, the exception is swallowed and the whole ID is kept.
	 */
	public static String getNotesID(String notesID, boolean includeCorp) {
		if (!includeCorp) {
			try {
				notesID = notesID.substring(0, notesID.indexOf("@"));
			} catch (Exception e) {
			}
		}

		StringTokenizer st = new StringTokenizer(notesID, "/");
		String temp = "";
		while (st.hasMoreTokens()) {
			String tmpString = st.nextToken();
			tmpString = tmpString.substring(tmpString.indexOf("=") + 1);
			temp += tmpString + "/";
		}
		if (temp.endsWith("/"))
			temp = temp.substring(0, temp.length() - 1);

		return temp;
	}

	/**
	 * Repeats the static getNotesID steps on the notesemail attribute, returning the placeholder
	 * text when that attribute is absent.
	 */
	public String getNotesID(boolean includeCorp) {
		String notesID = (String) getAttribute("notesemail");
		if (notesID == null)
			return NONE_AVAILABLE;

		if (!includeCorp) {
			try {
				notesID = notesID.substring(0, notesID.indexOf("@"));
			} catch (Exception e) {
			}
		}

		StringTokenizer st = new StringTokenizer(notesID, "/");
		String temp = "";
		while (st.hasMoreTokens()) {
			String tmpString = st.nextToken();
			tmpString = tmpString.substring(tmpString.indexOf("=") + 1);
			temp += tmpString + "/";
		}
		if (temp.endsWith("/"))
			temp = temp.substring(0, temp.length() - 1);

		return temp;
	}

	/**
	 * The phone getters share one pattern: number and tie line joined by " / ", whichever one
	 * exists when only one does, and otherwise a fixed message.
	 */
	public String getOfficePhoneNumber() {
		String telephonenumber = (String) getAttribute("telephonenumber");
		String tieline = (String) getAttribute("tieline");

		if (telephonenumber != null) {
			if (tieline != null)
				return telephonenumber + " / " + tieline;
			else
				return telephonenumber;
		} else if (tieline != null)
			return tieline;
		else
			return "No office phone";
	}

 	public String getAlternatePhone() {
 		String phone = (String) getAttribute("alternatetelephonenumber");
 		String tieline = (String) getAttribute("alternatetieline");
 

 		if (phone != null) {
 			if (tieline != null)
 				return phone + " / " + tieline;
 			else
 				return phone;
 		} else if (tieline != null)
 			return tieline;
 		else
 			return "No alternate phone";
 	}
 
	public String getOfficeFAXPhoneNumber() {
		String telephonenumber = (String) getAttribute("facsimiletelephonenumber");
		String tieline = (String) getAttribute("facsimiletieline");
		if (telephonenumber != null) {
			if (tieline != null)
				return telephonenumber + " / " + tieline;
			else
				return telephonenumber;
		} else if (tieline != null)
			return tieline;
		else
			return "No office FAX number";
	}

	public String getCompanyName() {
		String contractor = (String) getAttribute("contractorcompany");
		if (contractor != null)
			return contractor;
		else
			return "IBM";
	}

	/**
	 * A non-blank title is joined to the responsibilities on a new line. Without responsibilities
	 * the placeholder is returned even when a title exists.
	 */
	public String getJobTitle() {
		String title = (String) getAttribute("title");
		String job = (String) getAttribute("jobresponsibilities");
		if (title != null) {
			if (title.trim().length() != 0)
				title += "\n";
		}
		if (job != null) {
			if (title != null)
				return title + job;
			else
				return job;
		} else
			return NONE_AVAILABLE;
	}

	public String getLocation() {
		String location = (String) getAttribute("workloc");
		if (location != null)
			return location;

		else if (getAttribute("locationcity") != null) {
			return (String) getAttribute("locationcity");
		} else
			return "No location info available";
	}

	public String getDepartment() {
		Hashtable divDeptInfo = (Hashtable) attributes.get("divdeptinfo");
		if (divDeptInfo != null)
			return getAttribute(divDeptInfo, "title");
		else
			return "No department information";
	}

	/**
	 * Missing parts read as "None", so only div null and dept null together give the no-info
	 * message. For example, only dept "X" gives "None / X".
	 */
	public String getDivDept() {
		String div = (String) getAttribute("div");
		String dept = (String) getAttribute("dept");

		if (dept == null)
			dept = "None";
		if (div == null) {
			div = "None";
			if (dept.compareTo("None") == 0)
				return "No div / dept info";
		}
		return (div + " / " + dept);
	}

	/**
	 * Maps the stored flags "N" and "Y" to words and returns any other value unchanged.
	 */
	public String getIsManager() {
		String answer = (String) getAttribute("ismanager");
		if (answer == null)
			return "No information available.";
		else if (answer.compareTo("N") == 0)
			return "No";
		else if (answer.compareTo("Y") == 0)
			return "Yes";
		else
			return answer;
	}

	public String getManager() {
		Hashtable manager = getManagerInfo();
		if (manager != null)
			return getAttribute(manager, "callupname");
		else
			return "No manager information";
	}

	public String getSecretary() {
		Hashtable secretary = getSecretaryInfo();
		if (secretary != null)
			return getAttribute(secretary, "callupname");
		else
			return "No secretary information";
	}

	public String getBackup() {
		Hashtable backup = getBackupInfo();
		if (backup != null)
			return getAttribute(backup, "callupname");
		else
			return "No backup information";
	}

	/**
	 * Concatenates the present pager fields in a fixed order (number, provider, type, ID), each
	 * one except the ID ending in a newline.
	 */
	public String getPagerNumber() {
		String pagerNumber = (String) getAttribute("pager");
		String pagerID = (String) getAttribute("pagerid");
		String pagerType = (String) getAttribute("pagertype");
		String pagerServiceProvider = (String) getAttribute("pagerserviceprovider");

		pagerNumber = (pagerNumber != null) ? ("Number: " + pagerNumber + "\n") : null;
		pagerServiceProvider = (pagerServiceProvider != null) ? ("Provider: " + pagerServiceProvider + "\n") : null;
		pagerType = (pagerType != null) ? ("Type: " + pagerType + "\n") : null;
		pagerID = (pagerID != null) ? "Pager ID: " + pagerID : null;

		String returnVal = ((pagerNumber != null) ? pagerNumber : "") + ((pagerServiceProvider != null) ? pagerServiceProvider : "")
				+ ((pagerType != null) ? pagerType : "") + ((pagerID != null) ? pagerID : "");

		if (returnVal.length() == 0)
			return "No pager information";
		else
			return returnVal;
	}

	/**
	 * Looks the lowercased name up in the given table. Bytes are decoded with the platform default
	 * charset, and a missing, vector or table value reads as an empty string.
	 */
	public String getAttribute(Hashtable attr, String attrName) {

		Object value = attr.get(attrName.toLowerCase());
		if (value == null)
			return "";
		else if (value instanceof String)
			return (String) value;
		else if (value instanceof byte[])
			return new String((byte[]) value);
		else if (value instanceof Hashtable)
			return "";
		else if (value instanceof Vector)
			return "";

		return "";
	}

	/**
	 * Uses the same lookup on this record's own table but returns null instead of "", so callers
	 * can tell that a value is absent. Repeated values and nested tables also read as null here.
	 */
	public Object getAttribute(String attrName) {
		Object value = attributes.get(attrName.toLowerCase());
		if (value == null)
			return null;
		else if (value instanceof String)
			return (String) value;
		else if (value instanceof byte[])
			return new String((byte[]) value);
		else if (value instanceof Hashtable)
			return null;
		else if (value instanceof Vector)
			return null;

		return null;
	}
	
	/**
	 * Loads a portrait into an SWT label on its own thread. The field image must be set before
	 * start for anything to be fetched.
	 */
	public class GetImage extends Thread {
		public String uid = null;
		public String image = null;
		/**
		 * Counts failed fetches of the image URL. The first failure makes getImage return false so
		 * run retries, and the second falls back to the placeholder image.
		 */
		public int times = 0;
		public Label imageLabel = null;
	
		public GetImage(Label l, String uid) {
			super("GetImage Thread");
			imageLabel = l;
			this.uid = uid;
		}
	
		/**
		 * The loop below runs on this thread. getImage posts widget changes with syncExec because
		 * SWT widgets may only be touched on the display thread.
		 */
		public void run() {		
			
			// Each pass does all its work inside getImage. The loop ends as soon as getImage
			// returns true, which happens once there is no URL, after a successful load, or on the
			// second failed attempt.
			while (!getImage()) {
	
			}
		}
		
		public boolean getImage() {
			// Without a URL, the label's right edge is attached at offset 0, which collapses the
			// label to no width, and loading ends.
			if (image == null) {
				try {
					imageLabel.getDisplay().syncExec(new Runnable() {
						public void run() {
							FormData data = (FormData) imageLabel.getLayoutData();
							data.right = new FormAttachment(0, 0);
							imageLabel.setLayoutData(data);
							imageLabel.getParent().layout();
						}
					});
				} catch (Exception e) {

				}
				return true;
			}
			
			try {
				URL imageURL = new URL(image);
				ImageData imgData = new ImageData(imageURL.openStream());
				// The image is scaled to a fixed 115 by 115, and the label's right attachment
				// below uses the same 115 so the label is sized to fit it.
				final ImageData scaled = imgData.scaledTo(115, 115);
				imageLabel.getDisplay().syncExec(new Runnable() {
					public void run() {
				// The previous image is disposed before it is replaced, because SWT images hold
				// native resources that are not freed by garbage collection.
				Image img = imageLabel.getImage();

				if (img != null)
					img.dispose();
				
				imageLabel.setImage(new Image(imageLabel.getDisplay(), scaled));
				FormData data = (FormData) imageLabel.getLayoutData();
				data.right = new FormAttachment(0, 115);
				imageLabel.setLayoutData(data);
				imageLabel.getParent().layout();
				imageLabel.getParent().getParent().layout();
					}
				});
			} catch (Exception e) {
				if ((logger != null) && logger.isLoggable(Level.WARNING))
					logger.log(Level.WARNING, e.getMessage(), e);
				
				times++;
				if (times < 2) {
					imageLabel.getDisplay().syncExec(new Runnable() {
						public void run() {
							imageLabel.setText(" Retrieving persona\n image...");
						}
					});
					return false;
				}
				
				try {
					// The fallback placeholder is loaded the same way as the real image. If that
					// also fails, the error is ignored and the label keeps its last state.
					URL imageURL = new URL("http://intranet.example/persona/users/noimage.gif");
					ImageData imgData = new ImageData(imageURL.openStream());
					final ImageData scaled = imgData.scaledTo(115, 115);
					imageLabel.getDisplay().syncExec(new Runnable() {
						public void run() {
					Image img = imageLabel.getImage();

					if (img != null)
						img.dispose();
					
					imageLabel.setImage(new Image(imageLabel.getDisplay(), scaled));
					imageLabel.getParent().layout();
						}
					});
				}
				catch(Exception ee) {
				}
			}
			return true;
		}
	}


	/**
	 * Registers one SWT transfer type and is used as a single shared instance through
	 * getTransferInstance. It moves arrays of records as UTF-8 text in the format that toString
	 * produces.
	 */
	public static class BluePagesRecordTransfer extends ByteArrayTransfer {
		private static final String MYTYPENAME = "BluePagesRecord";
		/**
		 * registerType runs once, when the class initialises, so every instance uses the same
		 * native type id that isSupportedType checks.
		 */
		private static final int MYTYPEID = registerType(MYTYPENAME);
		private static BluePagesRecordTransfer _instance = new BluePagesRecordTransfer();

		private BluePagesRecordTransfer() {
		}

		public void javaToNative(Object object, TransferData transferData) {
			// Anything other than a record array is silently dropped, so nothing is placed on the
			// transfer.
			if (!(object instanceof BluePagesRecord[]))
				return;
			if (isSupportedType(transferData)) {
				BluePagesRecord[] data = (BluePagesRecord[]) object;
				try {
					// write data to a byte array and then ask super to convert it
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					DataOutputStream writeOut = new DataOutputStream(out);
					for (int i = 0, length = data.length; i < length; i++) {
						BluePagesRecord record = data[i];
						// Each record is sent as its toString lines in UTF-8, wrapped in
						// "BluePagesRecord [\n" and "\n]\n" (toString ends without a line end, so the
						// "]" gets a line of its own). nativeToJava depends on exactly these markers.
						byte[] buffer = record.toString().getBytes("UTF-8");
						writeOut.write("BluePagesRecord [\n".getBytes("UTF-8"));
						writeOut.write(buffer);
						writeOut.write("\n]\n".getBytes("UTF-8"));

					}
					byte[] buffer = out.toByteArray();
					writeOut.close();

					super.javaToNative(buffer, transferData);
				} catch (IOException e) {
				}
			}
		}

		public Object nativeToJava(TransferData transferData) {
			if (isSupportedType(transferData)) {
				byte[] buffer = (byte[]) super.nativeToJava(transferData);
				if (buffer == null)
					return null;

				// The array grows by one slot per parsed record. It stays empty if no text was
				// found between the record markers.
				BluePagesRecord[] records = new BluePagesRecord[0];
				try {
					ByteArrayInputStream in = new ByteArrayInputStream(buffer);
					DataInputStream readIn = new DataInputStream(in);

					// All available bytes are read in one pass, so this loop normally runs once. A
					// buffer of 20 bytes or fewer is not parsed.
					while (readIn.available() > 20) {
						byte[] input = new byte[readIn.available()];
						readIn.read(input);

						// The record start marker is given as the delimiter, so each token after
						// trimming holds one record's lines followed by the closing "]".
						JStringTokenizer recordToker = new JStringTokenizer(new String(input), "BluePagesRecord [\n");
						while (recordToker.hasMoreTokens()) {
							String element = recordToker.nextToken().trim();
							if (element.length() != 0) {
								BluePagesRecord bpr = new BluePagesRecord();
								Hashtable attr = new Hashtable();
								// Splitting on "\n" leaves a trailing "\r" on each line written by
								// toString, which the trims below remove.
								StringTokenizer st = new StringTokenizer(element, "\n");

								while (st.hasMoreTokens()) {
									String token = st.nextToken();
									// A line without "=", such as the closing "]", gets index -1.
									// The substring then throws, and the empty catch skips the
									// line.
									int idx = token.indexOf("=");
									try {
										String name = token.substring(0, idx).trim();
										String value = token.substring(idx + 1, token.length()).trim();

										// A key.name line is an entry of the table that toString
										// wrote for key.
										Hashtable table = attr;
										// Any name with a dot after its first character is stored
										// in a nested table named by the part before the dot. That
										// table is created on first use, or replaces a plain value
										// stored under the same name.
										int dot = name.indexOf(".");
										if (dot > 0) {
											String tableName = name.substring(0, dot);
											if (!(attr.get(tableName) instanceof Hashtable))
												attr.put(tableName, new Hashtable());
											table = (Hashtable) attr.get(tableName);
											name = name.substring(dot + 1);
										}

										// check for duplicates
										if (table.get(name) != null) {
											Object obj = table.get(name);
											// The second occurrence of a name turns the stored
											// value into a Vector holding both values, and later
											// occurrences are appended. This mirrors how toString
											// writes repeated values.
											Vector duplicates = (obj instanceof Vector) ? (Vector) obj : new Vector();
											if (!(obj instanceof Vector))
												duplicates.add(obj);
											duplicates.add(value);
											table.put(name, duplicates);
										} else {
											table.put(name, value);
										}
									} catch (Exception e) {
									}
								}
								bpr.setAttributes(attr);

								BluePagesRecord[] temp = new BluePagesRecord[records.length + 1];
								System.arraycopy(records, 0, temp, 0, records.length);
								temp[records.length] = bpr;
								records = temp;
							}
						}
					}

					readIn.close();
					return records;
				} catch (IOException e) {
					return null;
				}
			}
			return null;
		}

		/**
		 * Only data tagged with this class's registered type id is accepted. getTypeIds always
		 * holds that single id.
		 */
		public boolean isSupportedType(TransferData transferData) {
			if (transferData.type == getTypeIds()[0])
				return true;
			else
				return false;
		}

		protected String[] getTypeNames() {
			return new String[] { MYTYPENAME };
		}

		protected int[] getTypeIds() {
			return new int[] { MYTYPEID };
		}
	}

	public static Transfer getTransferInstance() {
		return BluePagesRecordTransfer._instance;
	}

	/**
	 * Orders records by corrected display name with String.compareTo, which is case-sensitive.
	 * Objects that are not records compare as equal.
	 */
	public static Comparator getComparator() {
		return new Comparator() {
			public int compare(Object o1, Object o2) {
				if ((o1 instanceof BluePagesRecord) && (o2 instanceof BluePagesRecord)) {
					BluePagesRecord bp1 = (BluePagesRecord) o1;
					BluePagesRecord bp2 = (BluePagesRecord) o2;

					if (bp1.getName() == null || bp2.getName() == null)
						return 0;
					else
						return bp1.getName().compareTo(bp2.getName());
				} else
					return 0;
			}
		};
	}
	
	/**
	 * Replaces the attribute table with the given one rather than copying it, so later changes by
	 * the caller show up in this record.
	 */
	public void setHashtable(Hashtable attr) {
		attributes = attr;
	}

	public String getEmployeeTypeShort()
	{
		return null;
	}
	
	public String getManagerID() {
		Hashtable manager = getManagerInfo();
		if (manager != null)
			return getAttribute(manager, "uid");
		else
			return "No manager information";
	}
	
	/**
	 * Only the stored flag "Y" yields true. A missing value and any other value yield false.
	 */
	public boolean isManager() {
		String answer = (String) getAttribute("ismanager");
		if (answer == null)
			return false;
		else if (answer.compareTo("N") == 0)
			return false;
		else if (answer.compareTo("Y") == 0)
			return true;
		else
			return false;
	}
	/**
	 * @param personaImageURL The persona image URL
	 */
	public void setPersonaImageURL(String personaImageURL)
	{
		this.personaImageURL = personaImageURL;
	}
	
	/**
	 * @return the persona image URL
	 */
	public String getPersonaImageURL()
	{
		return this.personaImageURL;
	}
	
	/**
	 * Starts a new loading thread on every call and returns at once. The label is updated later
	 * through the display thread.
	 */
	public void getPersonaImage(Label label, String uid) {
		new GetImage(label, uid).start();
	}

}
