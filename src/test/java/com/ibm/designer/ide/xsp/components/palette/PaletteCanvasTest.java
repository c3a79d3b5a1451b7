package com.ibm.designer.ide.xsp.components.palette;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.ide.xsp.components.HostDesigner;
import com.ibm.designer.ide.xsp.components.styles.XFStyleOutputText;
import com.ibm.etools.xve.renderer.figures.ElementFigure;
import com.ibm.etools.xve.renderer.figures.TextFigure;

/**
 * Every control family of the palette, dropped on a page, is drawn on the canvas: a computed field in its output
 * text style, a pager with the texts of its layout. The section's style needs the designer's running workbench and
 * the repeat's its platform's icons, which the example does not have.
 */
public class PaletteCanvasTest {

	@Test
	public void everyFamilyOfThePaletteDrawsItsFigure() throws Exception {
		Display.getDefault();
		List<String> failures = new ArrayList<String>();
		for (HostDesigner.Family family : HostDesigner.PALETTE) {
			if (Arrays.asList("section", "repeat").contains(family.tag)) continue;
			try {
				HostDesigner host = new HostDesigner();
				Element control = host.put(family);
				IFigure figure = ((GraphicalEditPart) host.canvas().getEditPartRegistry().get(control)).getFigure();
				figure.setBounds(new Rectangle(0, 0, 300, 100));
				figure.validate();
				HostDesigner.draw(figure, 300, 100);
				if (family.tag.equals("text") && !(((ElementFigure) figure).getStyle() instanceof XFStyleOutputText)) {
					failures.add("text: " + ((ElementFigure) figure).getStyle());
				}
				List<String> texts = texts(figure, new ArrayList<String>());
				if (family.tag.equals("pager") && !texts.containsAll(Arrays.asList("Previous", "Next"))) failures.add("pager: " + texts);
			} catch (Throwable e) {
				e.printStackTrace();
				failures.add(family.tag + ": " + e);
			}
		}
		assertEquals("families that fail on the canvas", new ArrayList<String>(), failures);
	}

	private static List<String> texts(IFigure figure, List<String> texts) {
		if (figure instanceof TextFigure) texts.add(((TextFigure) figure).getText());
		for (Object child : figure.getChildren()) texts((IFigure) child, texts);
		return texts;
	}
}
