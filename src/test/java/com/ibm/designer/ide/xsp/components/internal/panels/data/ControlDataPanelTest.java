/*
 * Exercises the Data panels that open when a control on the design canvas is clicked, against the
 * page model a HostDesigner holds. Every test builds its controls, takes the canvas, and opens
 * panels through the edit part each element is registered under; the boolean picks the data panel
 * over the basics panel. A converter is chosen by selecting a combo item and firing Selection,
 * then the element tree is searched for converters, helpers and binding expressions. Labels are
 * looked up through ResourceHandler, so the tests follow the localised text of the items.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.swt.data.controls.DCTreeComboBox;
import com.ibm.designer.ide.xsp.components.HostDesigner;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

/** The data panels of controls clicked on the canvas: their display types are the runtime's converters. */
public class ControlDataPanelTest {

	/**
	 * Opens the panel of the edit part the canvas registered for the element, with the canvas
	 * control's shell as parent; data set to true asks for the data panel.
	 */
	private static Composite panel(HostDesigner host, GraphicalViewer canvas, Element clicked, boolean data) throws Exception {
		return host.openPanel((EditPart) canvas.getEditPartRegistry().get(clicked), canvas.getControl().getShell(), data);
	}

	/** The data panels of an edit box and of a view column offer the runtime's converters. */
	@Test
	public void dataPanelsOfferTheRuntimesConverters() throws Exception {
		HostDesigner host = new HostDesigner();
		Element edit = host.control("inputText");
		Element column = host.viewColumn();
		GraphicalViewer canvas = host.canvas();

		Composite data = panel(host, canvas, edit, true);
		// Some combo in the edit box's data panel must offer each converter name; assertNotNull
		// fails when no combo offers it.
		assertNotNull(HostDesigner.comboOffering(data, ResourceHandler.getString("ConverterComposite.Number")));
		assertNotNull(HostDesigner.comboOffering(data, ResourceHandler.getString("ConverterComposite.DateTime")));
		assertNotNull(HostDesigner.comboOffering(panel(host, canvas, column, true), ResourceHandler.getString("ConverterComposite.Number")));
	}

	/** A date-time control clicked on the canvas keeps its converter while its panels show it. */
	@Test
	public void clickedControlKeepsItsConverter() throws Exception {
		HostDesigner host = new HostDesigner();
		Element dateTime = host.put(HostDesigner.PALETTE.stream().filter(f -> f.panel.endsWith("datetimeBasics")).findFirst().get());
		GraphicalViewer canvas = host.canvas();

		// Opening the basics panel and then the data panel must neither add a second
		// convertDateTime nor remove the one the palette put there.
		panel(host, canvas, dateTime, false);
		panel(host, canvas, dateTime, true);

		assertEquals(1, dateTime.getElementsByTagNameNS(HostDesigner.XP, "convertDateTime").getLength());
	}

	/** A display type chosen for an edit box without validators becomes its converter. */
	@Test
	public void chosenDisplayTypeBecomesTheConverter() throws Exception {
		HostDesigner host = new HostDesigner();
		Element edit = host.control("inputText");
		GraphicalViewer canvas = host.canvas();
		String number = ResourceHandler.getString("ConverterComposite.Number");
		Combo displayType = HostDesigner.comboOffering(panel(host, canvas, edit, true), number);

		// The item is selected by the index of its label, and Selection is fired because select
		// sends no event.
		displayType.select(Arrays.asList(displayType.getItems()).indexOf(number));
		displayType.notifyListeners(SWT.Selection, null);

		// The converter is a grandchild: it is the first child of the edit box's first child.
		assertEquals("convertNumber", HostDesigner.child(HostDesigner.child(edit, 0), 0).getLocalName());
	}

	/** A date-time control given Number and then Date Time gets its picker back from the converter's options. */
	@Test
	public void dateTimeOptionsBringThePickerBack() throws Exception {
		HostDesigner host = new HostDesigner();
		Element dateTime = host.put(HostDesigner.PALETTE.stream().filter(f -> f.panel.endsWith("datetimeBasics")).findFirst().get());
		GraphicalViewer canvas = host.canvas();
		Composite data = panel(host, canvas, dateTime, true);
		// Choosing Number first and then Date Time again leaves no dateTimeHelper, so the picker
		// has to come back through the converter's options.
		for (String type : new String[] { "ConverterComposite.Number", "ConverterComposite.DateTime" }) {
			Combo displayType = HostDesigner.comboOffering(data, ResourceHandler.getString(type));
			displayType.select(Arrays.asList(displayType.getItems()).indexOf(ResourceHandler.getString(type)));
			displayType.notifyListeners(SWT.Selection, null);
		}
		assertEquals(0, dateTime.getElementsByTagNameNS(HostDesigner.XP, "dateTimeHelper").getLength());

		// The picker check box is found by its localised label anywhere in the panel's widget
		// tree.
		Button picker = button(data, ResourceHandler.getString("ConvertDateTimeDynamicPanel.Usedatetimepickerpopup"));
		picker.setSelection(true);
		picker.notifyListeners(SWT.Selection, null);

		// Checking it adds exactly one dateTimeHelper.
		assertEquals(1, dateTime.getElementsByTagNameNS(HostDesigner.XP, "dateTimeHelper").getLength());
	}

	/**
	 * An edit box bound to a field of the page's document: its Data tab offers and shows the document and shows the
	 * field, and a field typed binds the box to it; the page's Data tab shown beside it leaves the document's form.
	 */
	@Test
	public void dataTabBindsToAFieldOfThePagesDocument() throws Exception {
		HostDesigner host = new HostDesigner();
		Element document = document(host);
		Element edit = host.control("inputText");
		edit.setAttribute("value", "#{document1.name}");
		GraphicalViewer canvas = host.canvas();
		// The page's data panel is opened first so that it is showing beside the edit box's panel;
		// the last assertion checks that it leaves formName as it was.
		panel(host, canvas, host.page().getDocumentElement(), true);
		Composite data = panel(host, canvas, edit, true);

		// The data panel's first DCCompositeCombo is the data source.
		Combo dataSource = (Combo) ((DCCompositeCombo) HostDesigner.find(data, DCCompositeCombo.class)).getEditorControl();
		assertTrue(Arrays.asList(dataSource.getItems()).contains("document1"));
		assertEquals("document1", dataSource.getText());
		// The binding field is the Text nested inside the DCTreeComboBox.
		Text binding = (Text) HostDesigner.find((Composite) HostDesigner.find(data, DCTreeComboBox.class), Text.class);
		assertEquals("name", binding.getText());
		// Typing lastname rewrites only the field part of the expression and keeps the data source
		// var.
		binding.setText("lastname");

		assertEquals("#{document1.lastname}", edit.getAttribute("value"));
		assertEquals("Person", document.getAttribute("formName"));
	}

	/** A field typed key by key in the Data tab's binding, "." and "[" too, binds the box to that field. */
	@Test
	public void bindingTypedKeyByKeyKeepsWhatWasTyped() throws Exception {
		HostDesigner host = new HostDesigner();
		document(host);
		Element edit = host.control("inputTextarea");
		edit.setAttribute("value", "#{document1}");
		GraphicalViewer canvas = host.canvas();
		Text binding = (Text) HostDesigner.find((Composite) HostDesigner.find(panel(host, canvas, edit, true), DCTreeComboBox.class), Text.class);
		for (String field : new String[] { ".address.city", "['first name']" }) {
			// The field is cleared before each case, and a leading dot is left out when typing.
			// For example, ".address.city" is typed as "address.city" and must give
			// "#{document1.address.city}", while "['first name']" is typed whole and must give
			// "#{document1['first name']}".
			binding.setText("");
			for (char key : field.substring(field.startsWith(".") ? 1 : 0).toCharArray()) binding.append(String.valueOf(key));

			assertEquals("#{document1" + field + "}", edit.getAttribute("value"));
		}
	}

	/** The page's document data source document1, of the form Person. */
	private static Element document(HostDesigner host) {
		// Adds an xp:dominoDocument named document1, for the form Person, under the element
		// host.control returns for this.data.
		Element document = host.page().createElementNS(HostDesigner.XP, "xp:dominoDocument");
		document.setAttribute("var", "document1");
		document.setAttribute("formName", "Person");
		host.control("this.data").appendChild(document);
		return document;
	}

	/**
	 * Searches the widget tree depth first for the first Button whose text matches exactly, and
	 * returns null when none does.
	 */
	private static Button button(Composite parent, String text) {
		for (Control c : parent.getChildren()) {
			Button found = c instanceof Button && text.equals(((Button) c).getText()) ? (Button) c : c instanceof Composite ? button((Composite) c, text) : null;
			if (found != null) return found;
		}
		return null;
	}
}
