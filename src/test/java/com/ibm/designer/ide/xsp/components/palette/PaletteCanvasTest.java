/*
 * Puts each palette family on a fresh host page, one family at a time. On the canvas it checks
 * that the figure has a positive size, paints at least one non-white pixel inside its bounds, and
 * contains the texts expected for it. Failures from every family go into one list, so one broken
 * family does not hide the others. The single assertion at the end shows them all.
 */
package com.ibm.designer.ide.xsp.components.palette;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.ide.xsp.components.HostDesigner;
import com.ibm.designer.ide.xsp.components.styles.XFStyleOutputText;
import com.ibm.etools.xve.renderer.figures.ElementFigure;
import com.ibm.etools.xve.renderer.figures.TextFigure;

/**
 * Every control family of the palette, dropped on a page, takes a place on the canvas and paints there: a computed field in its output
 * text style, a pager with the texts of its layout, a tabbed panel with its tabs' labels, a group with its items. The section's style needs the designer's running workbench and
 * the repeat's its platform's icons, which the example does not have.
 */
public class PaletteCanvasTest {

	@Test
	public void everyFamilyOfThePaletteDrawsItsFigure() throws Exception {
		// Makes sure an SWT display exists for the current thread before any host, canvas or
		// drawing is set up.
		Display.getDefault();
		List<String> failures = new ArrayList<String>();
		for (HostDesigner.Family family : HostDesigner.PALETTE) {
			if (Arrays.asList("section", "repeat").contains(family.tag)) continue;
			try {
				// A fresh host for each family keeps one family's page out of the next family's
				// run.
				HostDesigner host = new HostDesigner();
				Element control = host.put(family);
				List<String> shown = new ArrayList<String>();
				// Any family whose tag ends in "Group" gets one select item labelled "One", and
				// its figure must then show that label.
				if (family.tag.endsWith("Group")) {
					Element item = host.page().createElementNS(HostDesigner.XP, "xp:selectItem");
					item.setAttribute("itemLabel", "One");
					control.appendChild(item);
					shown.add("One");
				}
				if (family.tag.equals("pager")) shown.addAll(Arrays.asList("Previous", "Next"));
				// Tab labels are read from the control's tabPanel children, so families without
				// such children add nothing here.
				for (Element tab : HostDesigner.children(control, "tabPanel")) shown.add(tab.getAttribute("label"));
				// The edit part is looked up in the canvas registry by the DOM element. A missing
				// entry makes the call on it throw, and the catch below records that as the
				// family's failure.
				IFigure figure = ((GraphicalEditPart) host.canvas().getEditPartRegistry().get(control)).getFigure();
				if (figure.getSize().width <= 0 || figure.getSize().height <= 0) failures.add(family.tag + " is " + figure.getSize());
				// The image is sized to the figure's right and bottom edges, at least 1 by 1, so
				// the whole figure fits when drawn from the origin. For example, bounds at (10,5)
				// of size 40x20 give a 50x25 image.
				org.eclipse.swt.graphics.ImageData drawn = HostDesigner.draw(figure, Math.max(1, figure.getBounds().right()), Math.max(1, figure.getBounds().bottom()));
				if (!paints(drawn, figure.getBounds())) failures.add(family.tag + " paints nothing");
				if (family.tag.equals("text") && !(((ElementFigure) figure).getStyle() instanceof XFStyleOutputText)) {
					failures.add("text: " + ((ElementFigure) figure).getStyle());
				}
				List<String> texts = texts(figure, new ArrayList<String>());
				// Only containment is checked, so the figure may show more texts than expected, in
				// any order.
				if (!texts.containsAll(shown)) failures.add(family.tag + " shows " + texts + ", not " + shown);
			} catch (Throwable e) {
				e.printStackTrace();
				failures.add(family.tag + ": " + e);
			}
		}
		// Comparing against an empty list makes the assertion message list every failing family at
		// once.
		assertEquals("families that fail on the canvas", new ArrayList<String>(), failures);
	}

	/** Whether the figure's area of the drawing holds a pixel other than the white it was drawn on. */
	private static boolean paints(org.eclipse.swt.graphics.ImageData drawn, org.eclipse.draw2d.geometry.Rectangle area) {
		// The scan starts at zero when the area reaches left of or above the origin, so getPixel
		// is never asked for a negative coordinate.
		for (int x = Math.max(0, area.x); x < area.right(); x++) {
			for (int y = Math.max(0, area.y); y < area.bottom(); y++) {
				// Each pixel value is mapped to RGB through the image's own palette, so the white
				// test holds for both indexed and direct palettes.
				if (!drawn.palette.getRGB(drawn.getPixel(x, y)).equals(new org.eclipse.swt.graphics.RGB(255, 255, 255))) return true;
			}
		}
		return false;
	}

	/**
	 * Walks the figure tree depth first and adds the text of every TextFigure to the given list,
	 * in tree order. It returns that same list.
	 */
	private static List<String> texts(IFigure figure, List<String> texts) {
		if (figure instanceof TextFigure) texts.add(((TextFigure) figure).getText());
		for (Object child : figure.getChildren()) texts((IFigure) child, texts);
		return texts;
	}
}
