/*
 * Builds a view panel whose column shows a count and a sum, gives its computed-values cell the
 * layout and painter from the view panel's factories, and checks the boxes the layout makes and
 * that ink lands in them. The style reads the labels from the model, the layout turns them into an
 * inner box padded by an outer box placed on the cell's line, and the painter draws into the inner
 * box. Ink is found by counting pixels that differ from the background.
 */
package com.ibm.designer.ide.xsp.components.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.ide.xsp.components.HostDesigner;
import com.ibm.designer.ide.xsp.components.painter.ViewComputedValuesPainter;
import com.ibm.designer.ide.xsp.components.painter.ViewPanelPainterFactory;
import com.ibm.designer.ide.xsp.components.styles.XFStyleViewComputedValues;
import com.ibm.etools.xve.editpart.ElementEditPart;
import com.ibm.etools.xve.renderer.figures.ElementFigure;
import com.ibm.etools.xve.renderer.layout.box.BlockBox;
import com.ibm.etools.xve.renderer.layout.box.LayoutBox;
import com.ibm.etools.xve.renderer.layout.box.OffsetBox;

/**
 * The computed-values cell of a view panel on the canvas: the view panel's layout factory gives it its layout, which
 * stacks the labels of the totals the columns show in one padded box on the cell's line, and its painter factory the
 * painter that draws them there.
 */
public class ViewComputedValuesLayoutTest {

	@Test
	public void cellStacksTheLabelsOfTheColumnsTotals() throws Exception {
		// A Display must exist before fonts can be fetched and text measured.
		Display.getDefault();
		HostDesigner host = new HostDesigner();
		Element view = host.control("viewPanel");
		Element column = host.page().createElementNS(HostDesigner.XP, "xp:viewColumn");
		// With both flags the column reports two totals, so two labels are expected.
		column.setAttribute("showCount", "true");
		column.setAttribute("showSum", "true");
		view.appendChild(column);
		Element facets = host.page().createElementNS(HostDesigner.XP, "xp:this.facets");
		view.appendChild(facets);
		Element computed = host.page().createElementNS(HostDesigner.XP, "xp:viewComputedValues");
		// Only the count gets its own label; the sum falls back to Sum, as checked below.
		computed.setAttribute("countLabel", "Number of orders");
		facets.appendChild(computed);

		ElementEditPart owner = new ElementEditPart();
		owner.setModel(computed);
		XFStyleViewComputedValues style = new XFStyleViewComputedValues();
		// The style is bound to an edit part whose model is the computed-values element, and it
		// reads its labels from there.
		style.init(owner);
		ElementFigure cell = new ElementFigure();
		cell.setStyle(style);
		cell.setLayoutManager(new ViewPanelLayoutManagerFactory().createLayoutManager(cell));
		assertTrue(cell.getLayoutManager() instanceof ViewComputedValuesLayout);
		cell.setBounds(new Rectangle(0, 0, 400, 100));
		// validate runs the layout over the 400 by 100 bounds set just before.
		cell.validate();

		List<?> labels = style.getCustomTextValues();
		assertEquals(Arrays.asList("Number of orders", "Sum"), labels);
		Dimension count = FigureUtilities.getStringExtents("Number of orders", JFaceResources.getDefaultFont());
		Dimension sum = FigureUtilities.getStringExtents("Sum", JFaceResources.getDefaultFont());
		OffsetBox outer = (OffsetBox) cell.getOptionalFragments().get(0);
		LayoutBox inner = (LayoutBox) cell.getOptionalFragments().get(1);
		// The inner box is as wide as the widest label and as tall as both labels stacked: extents
		// of 90 by 15 and 22 by 15 would give 90 by 30.
		assertEquals(new Dimension(Math.max(count.width, sum.width), count.height + sum.height), inner.getSize());
		// The outer box adds 4 to each dimension, so 90 by 30 becomes 94 by 34.
		assertEquals(new Dimension(inner.width + 4, inner.height + 4), outer.getSize());
		// The inner box sits 2 pixels in from the outer box's corner, which leaves 2 pixels of
		// padding on every side.
		assertEquals(new Rectangle(outer.x + 2, outer.y + 2, inner.width, inner.height), inner);
		// The outer box is the second child of the cell's first block box, which puts it on the
		// cell's line.
		assertSame(outer, ((BlockBox) cell.getFragments().get(0)).getChildren().get(1));
		assertSame(inner, outer.getChildren().get(0));

		cell.setPainter(new ViewPanelPainterFactory().createPainter(style, null));
		assertTrue(cell.getPainter() instanceof ViewComputedValuesPainter);
		ImageData drawn = HostDesigner.draw(cell, 400, 100);
		// The bottom-right pixel serves as the background colour to compare against.
		int white = drawn.getPixel(399, 99), inked = 0;
		// Counts pixels within the inner box, with its right and bottom edges excluded.
		for (int x = inner.x; x < inner.right(); x++) {
			for (int y = inner.y; y < inner.bottom(); y++) {
				if (drawn.getPixel(x, y) != white) inked++;
			}
		}
		assertTrue("the labels are drawn in the inner box", inked > 0);
	}
}
