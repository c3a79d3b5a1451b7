// Stand-in for the panel toolkit's value lookups: helpers over lookups.
package com.ibm.commons.iloader.node.lookups;

import com.ibm.commons.iloader.node.lookups.api.ILookup;

public class LookupUtils {
	public static boolean containsCode(ILookup lookup, String code) {
		for (int i = 0; i < lookup.size(); i++) {
			if (lookup.getCode(i).equals(code)) return true;
		}
		return false;
	}
}
