package com.ibm.designer.ide.xsp.components.palette.view;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.ide.xsp.components.HostDesigner;

public class ViewPanelUtilTest {

	/** A blank attribute is taken off a control below a facets element that has no attributes of its own. */
	@Test
	public void removeEmptyAttributesCleansBelowAnElementWithoutAttributes() throws Exception {
		HostDesigner host = new HostDesigner();
		Element view = host.control("viewPanel");
		view.setAttribute("rows", "30");
		Element facets = host.page().createElementNS(HostDesigner.XP, "xp:this.facets");
		view.appendChild(facets);
		Element pager = host.page().createElementNS(HostDesigner.XP, "xp:pager");
		pager.setAttribute("layout", "");
		facets.appendChild(pager);

		ViewPanelUtil.removeEmptyAttributes(view);

		assertFalse(pager.hasAttribute("layout"));
	}
}
