// Stand-in for the page designer's registry helpers: what a project's faces registry holds.
package com.ibm.designer.domino.xsp.registry;

import java.util.ArrayList;
import java.util.List;

import com.ibm.xsp.registry.FacesConverterDefinition;
import com.ibm.xsp.registry.FacesDefinition;
import com.ibm.xsp.registry.FacesRegistry;

public class RegistryContentsUtil {
	/** The converters the registry defines. */
	public static List<FacesDefinition> getConverters(FacesRegistry registry) {
		List<FacesDefinition> l = new ArrayList<FacesDefinition>();
		for (FacesDefinition d : registry.findDefs()) {
			if (d instanceof FacesConverterDefinition) l.add(d);
		}
		return l;
	}
}
