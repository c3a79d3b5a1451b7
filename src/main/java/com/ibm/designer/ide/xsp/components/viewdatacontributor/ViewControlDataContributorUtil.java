/*
 * Holds the contributor list in a static field built on the first call and returned on every later
 * call.
 */
package com.ibm.designer.ide.xsp.components.viewdatacontributor;

import com.ibm.designer.ide.xsp.components.internal.viewdatacontrib.DominoViewDataContributor;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

public class ViewControlDataContributorUtil {
	private static IViewControlDataContributor[] values = null;
	
	public static IViewControlDataContributor[] getViewControlDataContributors(ICommonDesignerProject dp){
		// The cached array holds one DominoViewDataContributor and is the same instance for every
		// project passed in.
		if(values != null)
			return values;
			values = new IViewControlDataContributor[1];
			values[0] = new DominoViewDataContributor();
		return values;
	}
}
