/*
 * Writes a plain-text capability report to the given writer in two sections. The first lists every
 * capability known to CapabilityUtil, sorted by id, with its value, its community alias or
 * "global", and the registering plugin. The second section goes through the communities, default
 * first. For each login of the local person it lists the capabilities broadcast, with each key's
 * number taken from the CapUtil table. Rows are padded into columns through the inherited
 * fillBuffer.
 */
package com.ibm.collaboration.realtime.application;

import com.ibm.collaboration.realtime.CapabilitiesList;
import com.ibm.collaboration.realtime.capability.Capability;
import com.ibm.collaboration.realtime.capability.CapabilityUtil;
import com.ibm.collaboration.realtime.core.BaseISAComponentSummary;
import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.people.IPersonLogin;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.PersonInternal;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ISACapabilitySummary extends BaseISAComponentSummary {
	
	/**
	 * Orders capabilities by id using String.compareTo, which is case-sensitive. It keeps no
	 * state, so one shared instance serves every sort.
	 */
	static class CapabilityComparator implements Comparator<Capability> {
		private static CapabilityComparator comparator = new CapabilityComparator();
	
		public static CapabilityComparator getInstance() {
	    	return comparator;
	    }
		
		public int compare(Capability o1, Capability o2) {
			return o1.getId().compareTo(o2.getId());
		}
	}

	public String getTitle() {
		return ISA_COMP_SUMMARY_TITLE;
	}

	/**
	 * Entry point called through the base summary class. The registry table always comes before
	 * the per-community tables.
	 */
	public void doWrite(PrintWriter writer) {
		writeCapabilitySummary(writer);
	}
			
	private void writeCapabilitySummary(PrintWriter writer) {
		writeCapabilityServiceSummary(writer);
		writeRegisteredCapabilitySummary(writer);
	}

	private void writeCapabilityServiceSummary(PrintWriter writer) {
		writer.println();
		writer.println("All capabilities registered with the ICapabilityService");
		writer.println();
		writer.println("#    Capabiliy                          Value                         Community                          Registrant");
		writer.println("======================================================================================================================");
		int count = 0;
		List<Capability> capabilities = CapabilityUtil.getCapabilities();
		// Sorts the returned list in place before numbering, so the row numbers follow id order.
		Collections.sort(capabilities, CapabilityComparator.getInstance());
		Iterator<Capability> it = capabilities.iterator();
		while (it.hasNext()) {
			++count;
			Capability cap = it.next();
			StringBuffer sb = new StringBuffer(100);
			// Column widths are 5, 35, 30 and 35 characters. The last column is passed -1.
			fillBuffer(sb, count + ".", 5);
			fillBuffer(sb, cap.getId(), 35);
			fillBuffer(sb, cap.getValue(), 30);
			// When a capability's community id matches no community, the lookup returns null and
			// the row shows "global".
			String capCommunity = "global";
			CommunityInternal community = CommunityUtil.getCommunity(cap.getCommunityId());
			if (community!=null) {
				capCommunity = community.getAlias();
			}
			fillBuffer(sb, capCommunity, 35);
			fillBuffer(sb, cap.getPluginId(), -1);
			writer.println(sb.toString());
		}
	}

	/**
	 * The default community is written first and then skipped in the loop, so each community
	 * appears once.
	 */
	private void writeRegisteredCapabilitySummary(PrintWriter writer) {
		// Display default community first
		writeRegisteredCapabilitySummary(writer, CommunityUtil.getDefaultCommunity());
		// Display all other communities, skipping the default community
		Iterator iterator = CommunityUtil.getAllCommunities().iterator();
		while (iterator.hasNext()) {
			CommunityInternal comm = (CommunityInternal) iterator.next();
			if (!CommunityUtil.isDefaultCommunity(comm.getId())) {
				writeRegisteredCapabilitySummary(writer, comm);
			}
		}
	}
	
	private void writeRegisteredCapabilitySummary(PrintWriter writer,
		CommunityInternal community) {
		PersonInternal localPerson = PeopleUtil.getLocalPerson(community);
		// A community with no local person writes nothing, not even a header.
		if (localPerson==null) {
			return;
		}
		writer.println();
		writer.println("Capabilities broadcast by ["+community.getHost()+"] for ["+localPerson.getDisplayName()+"]"); 
		writer.println();
		writer.println("#    Login ID          Capabiliy                               Value                         ");
		writer.println("====================================================================================");

		IPersonLogin personLogins[] = localPerson.getPersonLogins();
		// A null or empty login array prints a notice under the header and ends this community's
		// section.
		if (personLogins == null || personLogins.length <= 0) {
			writer.println("No person logins found");
			return;
		}
		for (int i = 0; i < personLogins.length; i++) {
			IPersonLogin pli = personLogins[i];
			// An empty login id is shown as "default".
			String loginID = "".equals(pli.getLoginId()) ? "default" : pli.getLoginId();
			CapabilitiesList cl = pli.getCapabilities();
			if (cl != null) {
				Map capabilities = cl.getCapabilities();
				// Keys are listed alphabetically and numbered from 1 again for each login.
				List capKeys = CapUtil.getSortedCapKeys(capabilities);
				int count = 0;
				Iterator it = capKeys.iterator();
				while (it.hasNext()) {
					++count;
					String capKey = (String) it.next();
					String value = (String) capabilities.get(capKey);
					Integer capInt = CapUtil.capabilityKeyToInt(capKey);
					// Each key is shown with its number, such as "voip (142)". A key missing from
					// the table, such as "foo", shows 151, the same number as "Custom".
					String capValue = capInt != null ?  capInt.toString() : "151";
					String capKeyWithValue = capKey + " (" + capValue + ")";
					StringBuffer sb = new StringBuffer(100);
					fillBuffer(sb, count + ".", 5);
					fillBuffer(sb, loginID, 18);
					fillBuffer(sb, capKeyWithValue, 40);
					fillBuffer(sb, value, -1);
					writer.println(sb.toString());
				}
			}

			writer.println();
		}
	}
	
	static class CapUtil {
		/**
		 * Filled once by the static initializer when the class loads, mapping capability key names
		 * to numbers.
		 */
		static Hashtable s_capabilityToInt = new Hashtable();
		static {
			initCapabilityLists();
		} 

		

		private static void initCapabilityLists() {
			
			s_capabilityToInt.put("richText", new Integer(140));
			s_capabilityToInt.put("p2pFileTransfer", new Integer(141));			
			s_capabilityToInt.put("voip", new Integer(142));
			s_capabilityToInt.put("ICT", new Integer(143));
			s_capabilityToInt.put("camera", new Integer(144));
			s_capabilityToInt.put("microphone", new Integer(145));
			s_capabilityToInt.put("speaker", new Integer(146));
			s_capabilityToInt.put("audioVideo", new Integer(147));
			s_capabilityToInt.put("fileTransfer", new Integer(148));
			s_capabilityToInt.put("voiceChat", new Integer(149));
			s_capabilityToInt.put("telephony", new Integer(150));
			s_capabilityToInt.put("Custom", new Integer(151));	
			s_capabilityToInt.put("CustomLocation", new Integer(171));	
			
			s_capabilityToInt.put("ChatFromMRC", new Integer(7));
		}

		/**
		 * Scans every entry for the given number and returns its key, or null if none matches. The
		 * numbers in the table are all distinct, so at most one key can match.
		 */
		protected static String capabilityIntToKey(int i) {
			for (Enumeration e = s_capabilityToInt.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				if (((Integer) s_capabilityToInt.get(key)).intValue() == i) {
					return key;
				}
			}
			return null;
		}

		/**
		 * Returns null for keys not in the table, which the caller turns into 151.
		 */
		protected static Integer capabilityKeyToInt(String key) {
			return (Integer) s_capabilityToInt.get(key);
		}
		
		/**
		 * Copies the map's keys into a new list and sorts it by natural order, leaving the map
		 * unchanged. The keys must be mutually comparable, such as Strings.
		 */
		static List getSortedCapKeys(Map capabilities) {
			ArrayList capKeys = new ArrayList(capabilities.size());
			Set capKeySet = capabilities.keySet();
			Iterator keys = capKeySet.iterator();
	
			while (keys.hasNext()) {
				Object key = keys.next();
				capKeys.add(key);
			}
	
			Collections.sort(capKeys);
			return capKeys;
		}
	}
	
	/**
	 * Title returned by getTitle for this summary.
	 */
	public static final String ISA_COMP_SUMMARY_TITLE = "Sametime Capability Summary";
}
