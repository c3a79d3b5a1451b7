/*
 * Checks that the registry singleton builds its view data source contributors from the plug-in's
 * extension point. It expects exactly two, in a fixed order: the dominoView source that is not
 * page data, then the pageData source that is.
 */
package com.ibm.designer.ide.xsp.components.internal.viewdatacontrib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ibm.designer.ide.xsp.components.palette.view.api.IViewDataSourceContributor;
import com.ibm.designer.ide.xsp.components.HostDesigner;
import com.ibm.designer.ide.xsp.components.palette.view.impl.ViewDataSourceContributor;
import com.ibm.designer.ide.xsp.components.palette.view.impl.ViewPageDataSourceContributor;

public class ViewControlDataProviderRegistryTest {

	/** The view data sources the plug-in registers on its own extension point are made with their tag and kind. */
	@Test
	public void readsTheContributorsOfThePluginsExtensionPoint() throws Exception {
		// Runs before the singleton is asked for its contributors, so whatever it sets up is in
		// place when they are read.
		HostDesigner.registry();
		IViewDataSourceContributor[] contributors = ViewControlDataProviderRegistry.getInstance().getViewDataContributors();
		// The index checks below rely on both the count and the order.
		assertEquals(2, contributors.length);

		assertTrue(contributors[0] instanceof ViewDataSourceContributor);
		// The view source lives in the XP namespace under the dominoView tag.
		assertEquals(HostDesigner.XP, contributors[0].getDSNameSpaceURI());
		assertEquals("dominoView", contributors[0].getDSLocalTagName());
		assertFalse(contributors[0].isPageData());

		assertTrue(contributors[1] instanceof ViewPageDataSourceContributor);
		assertEquals("pageData", contributors[1].getDSLocalTagName());
		assertTrue(contributors[1].isPageData());
	}
}
