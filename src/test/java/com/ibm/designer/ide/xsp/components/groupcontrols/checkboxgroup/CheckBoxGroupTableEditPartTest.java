/*
 * Builds CheckBoxGroupTableEditPart over a checkBoxGroup element and reads its model children,
 * which decide what the canvas draws. An empty group gets three FakeCheckBoxElement placeholders.
 * In pageDirection layout, each item gets one IndexedNodeWrapperImpl. In any other layout, the
 * group element itself is the only child.
 */
package com.ibm.designer.ide.xsp.components.groupcontrols.checkboxgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ibm.designer.domino.xsp.components.fakeelements.FakeCheckBoxElement;
import com.ibm.designer.ide.xsp.components.HostDesigner;
import com.ibm.designer.ide.xsp.components.viewpanel.IndexedNodeWrapperImpl;

import java.util.List;

import org.junit.Test;
import org.w3c.dom.Element;

/** The canvas draws a check-box group from its items, or from placeholders while it has none. */
public class CheckBoxGroupTableEditPartTest {

	/**
	 * A fresh edit part on each call, so each read reflects the element's current attributes and
	 * children; no viewer is attached, since getModelChildren here needs only the model.
	 */
	private List<?> children(Element group) {
		CheckBoxGroupTableEditPart part = new CheckBoxGroupTableEditPart();
		part.setModel(group);
		return part.getModelChildren();
	}

	@Test
	public void emptyGroupShowsThreePlaceholderCheckBoxes() throws Exception {
		HostDesigner host = new HostDesigner();
		Element group = host.control("checkBoxGroup");
		group.setAttribute("layout", "pageDirection");

		List<?> c = children(group);

		assertEquals(3, c.size());
		FakeCheckBoxElement fake = (FakeCheckBoxElement) c.get(0);
		assertEquals("checkBox_fake", fake.getLocalName());
		assertEquals(HostDesigner.XP, fake.getNamespaceURI());
		// The placeholder resolves the xp prefix to the same namespace, as a real element on the
		// page would.
		assertEquals(HostDesigner.XP, fake.lookupNamespaceURI("xp"));
		assertEquals("", fake.getAttribute("id"));
		// On a placeholder, appendChild returns null instead of the appended node and does not
		// throw.
		assertNull("a placeholder takes no children", fake.appendChild(host.page().createElement("x")));
	}

	@Test
	public void itemsAreRowsInPageDirectionElseTheGroupIsOneRow() throws Exception {
		HostDesigner host = new HostDesigner();
		Element group = host.control("checkBoxGroup");
		group.setAttribute("layout", "pageDirection");
		group.appendChild(host.page().createElementNS(HostDesigner.XP, "xp:selectItem"));
		// The event handler sits between the two items but is not an item, so only two children
		// come back.
		group.appendChild(host.page().createElementNS(HostDesigner.XP, "xp:eventHandler"));
		group.appendChild(host.page().createElementNS(HostDesigner.XP, "xp:selectItems"));

		List<?> c = children(group);
		assertEquals(2, c.size());
		// The index counts items only: selectItems is the third child element, yet its index is 1.
		assertEquals(1, ((IndexedNodeWrapperImpl) c.get(1)).getIndex());
		assertEquals("selectItems", ((IndexedNodeWrapperImpl) c.get(1)).getNode().getLocalName());

		// The same element is switched to lineDirection, which collapses the items into a single
		// child, the group itself.
		group.setAttribute("layout", "lineDirection");
		c = children(group);
		assertEquals(1, c.size());
		assertSame(group, c.get(0));
	}
}
