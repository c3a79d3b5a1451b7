/*
 * Builds the whole HTML page for one directory entry. The page starts with style sheet links. It
 * then shows either a not-found note with the person's name, or a card of photo, name and job
 * followed by a details table. The detail field list comes from getDetailFields and each row's
 * value from getField. Every value passes through text for escaping before it is appended.
 */
package com.ibm.collaboration.realtime.directory.bluepages.gui;

import com.ibm.collaboration.realtime.directory.bluepages.BluePages;
import com.ibm.collaboration.realtime.directory.bluepages.BluePagesPlugin;
import com.ibm.collaboration.realtime.directory.bluepages.BluepagesData;
import com.ibm.collaboration.realtime.directory.bluepages.RecordAndPerson;
import com.ibm.collaboration.realtime.directory.bluepages.lookup.BluePagesRecord;

import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Formats one directory entry as the HTML card shown in the detail pane and the org chart: photo,
 * name and job, then the detail fields chosen in the preferences ("detailFields", else
 * DEFAULT_DETAILS).
 */
public class HTML {

	public String getHTML(RecordAndPerson rap) {
		StringBuffer buf = new StringBuffer("<html><head>");
		Vector sheets = BluePages.getStyleSheetLocalURLs();
		for (int i = 0; i < sheets.size(); i++) {
			buf.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(sheets.get(i)).append("\"/>");
		}
		buf.append("</head><body><div id=\"bluepages\">");
		BluepagesData data = rap.getBpData();
		// With no directory data the page shows the person's display name, or an empty heading
		// when there is no person, and stops there.
		if (data == null) {
			String name = rap.getPerson() != null ? rap.getPerson().getDisplayName() : null;
			buf.append("<h2>").append(text(name)).append("</h2><p>No directory entry found.</p>");
			return buf.append("</div></body></html>").toString();
		}
		buf.append("<table class=\"card\"><tr>");
		String photo = getPhotoURL(data);
		// The photo cell is left out when no image URL can be built.
		if (photo != null) {
			buf.append("<td class=\"photo\"><img src=\"").append(text(photo)).append("\" width=\"75\" alt=\"\"/></td>");
		}
		buf.append("<td><h2>").append(text(data.getName())).append("</h2><p>")
				.append(text(data.getJobTitle())).append("</p></td></tr></table>");
		buf.append("<table class=\"details\">");
		String[] fields = getDetailFields();
		for (int i = 0; i < fields.length; i++) {
			buf.append("<tr><th>").append(text(fields[i])).append("</th><td>")
					.append(text(getField(data, fields[i]))).append("</td></tr>");
		}
		return buf.append("</table></div></body></html>").toString();
	}

	private static String[] getDetailFields() {
		// A missing property gives the defaults and an empty one gives no rows. Otherwise the
		// value is split at colons, so Phone:Email:Manager gives three rows in that order; split
		// drops trailing empty parts.
		String fields = BluePagesPlugin.getDefault().getProperty("detailFields");
		if (fields == null)
			return BluePagesPlugin.getDefault().DEFAULT_DETAILS;
		return fields.length() == 0 ? new String[0] : Pattern.compile(":").split(fields);
	}

	private static String getPhotoURL(BluepagesData data) {
		// No photo without the GUI, its search action and the entry's uid.
		if (BluePages.bpGUI == null || BluePages.bpGUI.bpsp.getAction() == null || data.getUID() == null)
			return null;
		// records of a lookup with ALL_ATTRIBUTES carry no country code or serial number
		return BluePages.bpGUI.bpsp.getAction().getAction().getImageURL(data.getUID(),
				(String) data.getAttribute("employeecountrycode"), (String) data.getAttribute("ibmserialnumber"));
	}

	/**
	 * The value of one detail field, by its display name in DETAIL_PANE_FIELD_NAMES.
	 */
	static String getField(BluepagesData data, String field) {
		// Fields only a BluePagesRecord has are answered from its getters first; other data, or
		// other fields, fall through to email, notes mail or a raw attribute.
		if (data instanceof BluePagesRecord) {
			BluePagesRecord r = (BluePagesRecord) data;
			if (field.equals("Phone")) return r.getOfficePhoneNumber();
			if (field.equals("Business Fax")) return r.getOfficeFAXPhoneNumber();
			if (field.equals("Alternate Phone")) return r.getAlternatePhone();
			if (field.equals("Pager Info")) return r.getPagerNumber();
			if (field.equals("Div/Dept")) return r.getDivDept();
			if (field.equals("Department Name")) return r.getDepartment();
			if (field.equals("Manager")) return r.getManager();
			if (field.equals("Assistant")) return r.getSecretary();
			if (field.equals("Backup")) return r.getBackup();
			if (field.equals("Is Manager")) return r.getIsManager();
			if (field.equals("Work Location")) return r.getBusinessAddress();
		}
		if (field.equals("Email")) return data.getEmail();
		if (field.equals("Notes mail")) return data.getNotesID(false);
		// Five display names map to differently named attributes, and any other field is looked up
		// by its lowercase name, so Building asks for building. A missing attribute gives null,
		// which text shows as empty.
		String attr = field.equals("Tieline") ? "tieline" : field.equals("Mail Drop") ? "physicaldeliveryofficename"
				: field.equals("Mobile Phone") ? "mobile" : field.equals("Shift") ? "shift"
				: field.equals("Directory") ? "directoryalias" : field.toLowerCase();
		Object value = data.getAttribute(attr);
		return value == null ? null : value.toString();
	}

	private static String text(String s) {
		if (s == null)
			return "";
		// getBusinessAddress() already breaks its lines with "</br>"
		return StringEscapeUtils.escapeHtml(s).replaceAll("\n|&lt;/br&gt;", "<br/>");
	}
}
