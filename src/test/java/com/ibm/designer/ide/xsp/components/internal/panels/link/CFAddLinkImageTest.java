/*
 * Checks that ticking the link panel's Add Image to Link checkbox inserts an image element into
 * the link. The two text fields that follow the checkbox then write that image's url and alt
 * attributes.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.link;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.designer.ide.xsp.components.HostDesigner;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

public class CFAddLinkImageTest {

	/** "Add Image to Link" puts an image in the link, which takes the Image and Image Alt typed below it. */
	@Test
	public void addedImageTakesItsUrlAndAlt() throws Exception {
		HostDesigner host = new HostDesigner();
		Element link = host.control("link");
		Shell shell = new Shell(Display.getDefault());
		try {
			LinkBasicsPanel panel = host.openPanel(new LinkBasicsPanel(shell, SWT.NONE), link);
			// The group's children come in creation order, which the offsets from the checkbox
			// below rely on; the checkbox itself is found by its bundle label, not by its
			// position.
			List<Control> box = Arrays.asList(((Group) HostDesigner.find(panel, Group.class)).getChildren());
			Button add = (Button) box.stream().filter(c -> c instanceof Button && ResourceHandler.getString("LinkBasicsPanel.AddImagetoLink.1").equals(((Button) c).getText())).findFirst().get();
			add.setSelection(true);
			// setSelection sends no event, so Selection is fired by hand to run the panel's
			// handler. The Image and Image Alt editors sit two and four children after the
			// checkbox in the group.
			add.notifyListeners(SWT.Selection, null);
			((Text) ((DCCompositeText) box.get(box.indexOf(add) + 2)).getEditorControl()).setText("img/l.png");
			((Text) ((DCCompositeText) box.get(box.indexOf(add) + 4)).getEditorControl()).setText("L");

			// The image is the link's first image child, and its tag must carry the xp prefix.
			Element image = HostDesigner.children(link, "image").get(0);
			assertEquals("xp:image", image.getTagName());
			assertEquals("img/l.png", image.getAttribute("url"));
			assertEquals("L", image.getAttribute("alt"));
		} finally {
			shell.dispose();
		}
	}
}
