/*
 * Chooses and builds the panel widgets for XPages design elements from the id of a panel
 * descriptor. getPanelControlClass maps each known id string to a panel class by exact comparison,
 * and it returns null for any other id. Several ids share one class. createPanelContents
 * constructs some of those panels itself, passing flag pairs and a style container figure, and
 * hands every other id to the superclass unchanged. getStyleContainerFor creates that figure from
 * the local name of the node carried in the extra data. It looks the name up in two maps that the
 * constructor fills once and that are only read afterwards.
 */
package com.ibm.designer.ide.xsp.components.internal.panels;

import com.ibm.designer.domino.xsp.api.panels.AbstractPanelsFactory;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.api.panels.XPagesPanelDescriptor;
import com.ibm.designer.ide.xsp.components.actions.tabpanel.TabPanelBasicsPanel;
import com.ibm.designer.ide.xsp.components.actions.tabpanel.TabbedPanelBasicsPanel;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanelNoOptions;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanelWithValueNoOptions;
import com.ibm.designer.ide.xsp.components.api.panels.extlib.JavaControlBackgroundPanel;
import com.ibm.designer.ide.xsp.components.api.panels.extlib.JavaControlBasicsPanel;
import com.ibm.designer.ide.xsp.components.api.panels.extlib.JavaControlDataPanel;
import com.ibm.designer.ide.xsp.components.api.panels.extlib.JavaControlDojoPanel;
import com.ibm.designer.ide.xsp.components.api.panels.extlib.JavaControlFontPanel;
import com.ibm.designer.ide.xsp.components.api.panels.extlib.JavaControlMarginsPanel;
import com.ibm.designer.ide.xsp.components.api.panels.extlib.JavaControlStylePanel;
import com.ibm.designer.ide.xsp.components.internal.panels.ajax.TypeAheadBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.ajax.TypeAheadValuePanel;
import com.ibm.designer.ide.xsp.components.internal.panels.button.ButtonBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.callback.CallbackBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.checkbox.CheckboxBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.checkbox.CheckboxDataPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.computedfield.ComputedFieldBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.computedfield.ComputedFieldValuePanel;
import com.ibm.designer.ide.xsp.components.internal.panels.custom.CcBasicsUsePanel;
import com.ibm.designer.ide.xsp.components.internal.panels.data.ControlDataPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.data.ControlDataPanelDataSourceOnly;
import com.ibm.designer.ide.xsp.components.internal.panels.datatable.DataTableBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.datetimepicker.DatePickerDataPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.datetimepicker.DateTimePickerBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.dialog.DialogBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.editbox.EditBoxBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.editbox.EditBoxTypeAheadPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.filedownload.FileDownloadBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.fileupload.FileUploadBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.form.FormBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.form.FormDojoPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.format.FontPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.format.FormatPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.format.MarginsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.format.SectionStyleContainerFigure;
import com.ibm.designer.ide.xsp.components.internal.panels.format.StyleContainerFigure;
import com.ibm.designer.ide.xsp.components.internal.panels.format.StylingPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.format.ViewStyleClassContainerFigure;
import com.ibm.designer.ide.xsp.components.internal.panels.format.ViewStyleContainerFigure;
import com.ibm.designer.ide.xsp.components.internal.panels.groupcontrols.GroupControlBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.groupcontrols.GroupControlMultiStylePanel;
import com.ibm.designer.ide.xsp.components.internal.panels.groupcontrols.RadioGroupValuePanel;
import com.ibm.designer.ide.xsp.components.internal.panels.hiddenInput.InputHiddenBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.image.ImageBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.include.IncludeBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.label.LabelBasicPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.link.LinkBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.listbox.ListBoxBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.message.MessageBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.messages.MessagesBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.multiline.MultiLineBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.multisel.MultiSelectionBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.page.DataPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.page.PageNavigationRulesPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.page.PageResourcesPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.pager.PagerBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.pager.PagerChildStylePanel;
import com.ibm.designer.ide.xsp.components.internal.panels.pager.PagerControlBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.pager.PagerStyleClassPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.radio.RadioBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.radio.RadioButtonDataPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.repeat.RepeatBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.richtext.RichTextBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.scriptBlock.ScriptBlockBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.section.SectionBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.span.SpanBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.table.TableBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.table.TableCellBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.validation.CommonValidationPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.value.ValuePanel;
import com.ibm.designer.ide.xsp.components.internal.panels.view.DataTableDisplayPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.view.ViewBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.view.ViewColumnBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.view.ViewColumnDataPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.view.ViewColumnDisplayPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.view.ViewColumnHeaderBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.view.ViewComputedValuesBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.view.ViewDataPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.view.ViewDisplayPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.view.ViewFormatPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.view.ViewPagerPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.view.ViewTitlePanel;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.Figure;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Node;

/**
 * Factory used to render widgets in panels
 *
 */
@SuppressWarnings("restriction")
public class CorePanelsFactory extends AbstractPanelsFactory {

	/**
	 * Descriptor ids matched against XPagesPanelDescriptor.getId(). Each match is an exact equals
	 * on the whole string, so the prefixes carry no meaning here. Any change to a value must still
	 * match the id that the descriptor supplies, or the id silently falls to the null result of
	 * getPanelControlClass.
	 */
	private static final String FORMAT_PANEL_ID = "com.ibm.designer.ide.xsp.components.internal.panels.format.formatPanel";
	private static final String FONT_PANEL_ID = "com.ibm.workplace.designer.ide.xfaces.panels.fontPanel";
	private static final String STYLING_PANEL_ID = "com.ibm.workplace.designer.ide.xfaces.panels.stylingPanel";
	private static final String MARGINS_PANEL_ID = "com.ibm.workplace.designer.ide.xfaces.panels.marginsPanel";
	private static final String LABEL_BASIC_PANEL_ID = "com.ibm.workplace.designer.ide.xfaces.components.internal.panels.label.labelBasicPanel";
	private static final String CC_BASIC_PANEL_ID = "com.ibm.workplace.designer.ide.xfaces.components.internal.panels.custom.CcBasicsUsePanel";
	private static final String BASICS_PANEL_NO_OPTIONS = "com.ibm.workplace.designer.ide.xfaces.panels.basicsNoOptions";
	private static final String BASICS_PANEL_LABEL_NO_OPTIONS = "com.ibm.workplace.designer.ide.xfaces.panels.basicsLabelNoOptions"; 
	private static final String BUTTON_BASIC = "com.ibm.workplace.designer.ide.xfaces.panels.buttonBasics";
	private static final String EDITBOX_BASIC = "com.ibm.workplace.designer.ide.xfaces.panels.editBoxBasics";
	private static final String INPUT_HIDDEN_BASIC = "com.ibm.workplace.designer.ide.xfaces.panels.inputHiddenBasics";
	private static final String SCRIPT_BLOCK_BASIC = "com.ibm.workplace.designer.ide.xfaces.panels.scriptBlockBasics";
	private static final String DATA_PANEL_ID = "com.ibm.workplace.designer.ide.xfaces.panels.dataPanel";
	private static final String CONTROL_DATA_PANEL_ID = "com.ibm.designer.ide.xsp.components.internal.panels.data.controlDataPanel";
	private static final String CONTROL_DATA_PANEL_DATA_SOURCE_ONLY_ID = "com.ibm.designer.ide.xsp.components.internal.panels.data.controlDataPanelDataSourceOnly";
	private static final String LINK_BASICS_ID = "com.ibm.workplace.designer.ide.xfaces.panels.linkBasics";
	private static final String COMPUTED_BASICS_ID = "com.ibm.workplace.designer.ide.xfaces.panels.computedBasics";
	private static final String COMPUTED_VALUE_ID = "com.ibm.workplace.designer.ide.xfaces.panels.computedValue";
	private static final String TYPEAHEAD_VALUE_ID = "com.ibm.workplace.designer.ide.xfaces.panels.typeaheadValue";
	private static final String TYPEAHEAD_BASICS_ID = "com.ibm.workplace.designer.ide.xfaces.panels.typeaheadBasics";
	private static final String FILE_DOWNLOAD_BASICS_ID = "com.ibm.workplace.designer.ide.xfaces.panels.fileDownloadBasics";
	private static final String FILE_UPLOAD_BASICS_ID = "com.ibm.workplace.designer.ide.xfaces.panels.fileUploadBasics";
	private static final String LISTBOX_BASICS_ID = "com.ibm.workplace.designer.ide.xfaces.panels.listboxBasics";
	private static final String IMAGE_BASICS_ID = "com.ibm.workplace.designer.ide.xfaces.panels.imageBasics";
	private static final String RADIO_BASICS_ID = "com.ibm.workplace.designer.ide.xfaces.panels.radioBasics";
	private static final String CHECK_BASICS_ID = "com.ibm.workplace.designer.ide.xfaces.panels.checkboxBasics";
	private static final String CHECK_DATA_ID = "com.ibm.designer.ide.xsp.components.internal.panels.data.checkboxDataPanel";
	private static final String DATETIME_BASICS_ID = "com.ibm.workplace.designer.ide.xfaces.panels.datetimeBasics";
	private static final String DATETIME_DATA_ID = "com.ibm.workplace.designer.ide.xfaces.panels.datetimeData";
	/**
	 * getPanelControlClass resolves this id to FormBasicsPanel. ViewBasicsPanel belongs to
	 * VIEW_BASICS_PANEL_ID below.
	 */
	private static final String VIEW_BASICS_ID = "com.ibm.workplace.designer.ide.xfaces.components.internal.panels.form.formBasicsPanel";
	private static final String MULTI_LINE_BASICS_ID = "com.ibm.workplace.designer.ide.xfaces.panels.multilineBasicsPanel";
	private static final String TABLE_BASICS_ID = "com.ibm.workplace.designer.ide.xfaces.panels.tableBasicsPanel";
	private static final String TABLE_CELL_BASICS_ID = "com.ibm.workplace.designer.ide.xfaces.panels.tableCellBasicsPanel";
	private static final String RICHTEXT_BASICS_ID = "com.ibm.designer.ide.xsp.components.internal.panels.richtext.RichTextBasicsPanel";
	
	private static final String VIEW_BASICS_PANEL_ID = "com.ibm.workplace.designer.ide.xfaces.panels.viewBasicsPanel";
	private static final String VIEW_DISPLAY_PANEL_ID = "com.ibm.workplace.designer.ide.xfaces.panels.viewDisplayPanel";
	private static final String VIEW_FORMAT_PANEL_ID = "com.ibm.designer.ide.xsp.components.internal.panels.format.viewFormatPanel";
	private static final String VIEW_DATA_PANEL_ID = "com.ibm.workplace.designer.ide.xfaces.panels.viewDataPanel";
	private static final String VIEWCOLUMN_BASICS_PANEL_ID = "com.ibm.workplace.designer.ide.xfaces.panels.viewColumnBasicsPanel";
	private static final String VIEWCOLUMN_DATA_PANEL_ID = "com.ibm.workplace.designer.ide.xfaces.panels.viewColumnDataPanel";
	private static final String VIEWCOLUMN_DISPLAY_PANEL_ID = "com.ibm.workplace.designer.ide.xfaces.panels.viewColumnDisplayPanel";
	
	/**
	 * These four variant ids reuse the StylingPanel and MarginsPanel classes. createPanelContents
	 * builds each of them with one of the two boolean constructor arguments set to false, whereas
	 * the plain STYLING_PANEL_ID and MARGINS_PANEL_ID pass true for both.
	 */
	private static final String STYLING_PANEL_NO_BORDER_ID = "com.ibm.workplace.designer.ide.xfaces.panels.stylingPanel.noBorder";
	private static final String MARGINS_PANEL_NO_PADDING_ID = "com.ibm.workplace.designer.ide.xfaces.panels.marginsPanel.noPadding";
	private static final String STYLING_PANEL_NO_BACKGROUND_ID = "com.ibm.workplace.designer.ide.xfaces.panels.stylingPanel.noBackground";
	private static final String MARGINS_PANEL_NO_MARGINS_ID = "com.ibm.workplace.designer.ide.xfaces.panels.marginsPanel.noMargins";
	
	private static final String VALUE_PANEL_ID = "com.ibm.workplace.designer.ide.xfaces.panels.value";
	/**
	 * getPanelControlClass resolves this id to RadioGroupValuePanel, in the last comparison before
	 * its null fallback. It is distinct from RADIO_VALUE_PANEL_ID, which resolves to
	 * RadioButtonDataPanel.
	 */
	private static final String GRP_RADIO_VALUE_PANEL_ID = "com.ibm.designer.dominoe.xfaces.panels.radiogrp.value";
	
	private static final String CALLBACK_BASICS_PANEL_ID = "com.ibm.workplace.designer.ide.xfaces.panels.callbackBasicsPanel";
	private static final String PAGE_RESOURCES_PANEL_ID = "com.ibm.workplace.designer.ide.xfaces.panels.page.resources";
	private static final String PAGE_NAVIGATION_PANEL_ID = "com.ibm.workplace.designer.ide.xfaces.panels.page.navigation";
	
	private static final String VIEW_PAGER_PANEL_ID = "com.ibm.workplace.designer.ide.xfaces.panels.viewPagerPanel";
	private static final String VIEW_TITLE_PANEL_ID = "com.ibm.workplace.designer.ide.xfaces.panels.viewTitlePanel";

	private static final String VIEW_COLUMN_HEADER_PANEL_ID = "com.ibm.workplace.designer.ide.xfaces.panels.viewColumnHeaderPanel";
	private static final String VIEW_COMPUTED_VALUES_PANEL_ID = "com.ibm.workplace.designer.ide.xfaces.panels.viewComputedValuesPanel";
	
	private static final String SPAN_PANEL_ID = "com.ibm.workplace.designer.ide.xfaces.panels.spanBasicsPanel";

	/**
	 * Like most ids in this class, this one is only resolved to a class in getPanelControlClass.
	 * createPanelContents has no branch of its own for it.
	 */
	private static final String REPEAT_BASICS_ID = "com.ibm.workplace.designer.ide.xfaces.panels.repeatBasics";
	
	private static final String INCLUDE_BASICS_ID = "com.ibm.workplace.designer.ide.xfaces.panels.includeBasics";
	
	private static final String MULTI_SEL_BASICS_ID = "com.ibm.workplace.designer.ide.xfaces.panels.multiSelectionBasicsPanel";

	
	// This is for typeAhead in edit Box (not the Panel for typeAhead in the Control)
	private static final String EDITBOX_TYPE_AHEAD_ID = "com.ibm.workplace.designer.ide.xfaces.panels.editBoxTypeAhead";
	private static final String MESSAGE_BASICS_ID = "com.ibm.workplace.designer.ide.xfaces.panels.message";
	private static final String MESSAGES_BASICS_ID = "com.ibm.workplace.designer.ide.xfaces.panels.messages";
	
	private static final String DATA_TABLE_BASICS_ID = "com.ibm.workplace.designer.ide.xfaces.panels.dataTableBasics";
	
	
	private static final String RADIO_VALUE_PANEL_ID = "com.ibm.workplace.designer.ide.xfaces.panels.radioDataPanel";
    
	private static final String DIALOG_BASIC_PANEL_ID = "com.ibm.workplace.designer.ide.xfaces.components.internal.panels.label.dialogBasicsPanel";
	private static final String SECTION_BASIC_PANEL_ID = "com.ibm.workplace.designer.ide.xfaces.components.internal.panels.label.SectionBasicsPanel";
	private static final String TABBED_PANEL_BASIC_PANEL_ID = "com.ibm.workplace.designer.ide.xfaces.components.internal.panels.label.tabbedPanelBasicsPanel";
	private static final String TAB_PANEL_BASIC_PANEL_ID = "com.ibm.workplace.designer.ide.xfaces.components.internal.panels.label.tabPanelBasicsPanel";

	private static final String COMMON_VALIDATION_PANEL = "com.ibm.designer.ide.xsp.components.internal.panels.validation.CommonValidationPanel";

	private static final String PAGER_BASIC_PANEL_ID = "com.ibm.designer.ide.xsp.components.internal.panels.pager.PagerBasicsPanel";
	private static final String PAGER_CONTROL_BASIC_PANEL_ID = "com.ibm.designer.ide.xsp.components.internal.panels.pager.PagerControlBasicsPanel";

	private static final String PAGER_CUSTOM_FORMAT_PANEL_ID = "com.ibm.designer.ide.xsp.components.internal.panels.pager.PagerStyleClassPanel";

	private static final String PAGER_CHILD_FORMAT_PANEL_ID = "com.ibm.designer.ide.xsp.components.internal.panels.pager.PagerChildStylePanel";

	private static final String DATA_TABLE_DISPLAY_PANEL_ID = "com.ibm.designer.ide.xsp.components.internal.panels.view.DataTableDisplayPanel";

	private static final String GROUP_CONTROLS_BASICS_PANEL_ID = "com.ibm.designer.ide.xsp.components.internal.panels.groupcontrols.GroupControlBasicsPanel";

	private static final String GROUPCONTROL_MULTISTYLE_PANEL_ID = "com.ibm.designer.ide.xsp.components.internal.panels.groupcontrols.GroupControlMultiStylePanel";

	// Java controls panels

	private static final String JAVA_CONTROL_BASICS_PANEL = "java.control.basics.panel";
	
	/**
	 * Short ids for the Java control panels. They follow the same exact-match rule as the longer
	 * ids and are tested near the end of getPanelControlClass.
	 */
	private static final String JAVA_CONTROL_STYLE_PANEL = "java.control.style.panel";
	
	private static final String JAVA_CONTROL_DATA_PANEL = "java.control.data.panel";
	
	private static final String JAVA_CONTROL_FONT_PANEL = "java.control.font.panel";
	
	private static final String JAVA_CONTROL_BACKGROUND_PANEL = "java.control.background.panel";
	
	private static final String JAVA_CONTROL_MARGINS_PANEL = "java.control.margins.panel";
	
	private static final String JAVA_CONTROL_DOJO_PANEL = "java.control.dojo.panel";
	
	/**
	 * Resolves to FormDojoPanel. Its spelling follows the short style of the Java control ids, not
	 * the dotted package style above.
	 */
	private static final String FORM_DOJO_PANEL = "form.dojo.panel";
	
	/**
	 * Maps an XML element's local name to the figure class that getStyleContainerFor creates for
	 * the font, margins, styling and variant panels. Only viewPanel and section are registered, so
	 * any other element gives those panels a null style container.
	 */
	private Map<String, Class<? extends Figure>> nodeToStyleFigureMap = new HashMap<String, Class<? extends Figure>>();
	
	/**
	 * Consulted only by the format and view format branches of createPanelContents. It registers
	 * viewPanel alone, so a format panel for a section or any other element finds no figure here.
	 */
	private Map<String, Class<? extends Figure>> nodeToStyleClassFigureMap = new HashMap<String, Class<? extends Figure>>();


	/**
	 * Fills both lookup maps, which nothing in this class changes afterwards. A lookup creates a
	 * new figure instance on each call, so two panels never receive the same figure object from
	 * these maps.
	 */
	public CorePanelsFactory() {
		nodeToStyleFigureMap.put("viewPanel", ViewStyleContainerFigure.class);
		nodeToStyleFigureMap.put("section", SectionStyleContainerFigure.class);

		// Only viewPanel has a style-class figure. The section entry above has no counterpart in
		// this map.
		nodeToStyleClassFigureMap.put("viewPanel", ViewStyleClassContainerFigure.class);		
	}
	
	/**
	 * Builds a panel directly for ids whose constructors need extra arguments, namely flags or a
	 * style container. Every other id goes to the superclass with the original parent, clazz, desc
	 * and extraData. So does the format id when no style-class figure exists. Nothing in this body
	 * catches the reflective exceptions that the method declares.
	 */
	@Override
	public Composite createPanelContents(Composite parent, Class<? extends Composite> clazz, XPagesPanelDescriptor desc, IPanelExtraData extraData) throws SecurityException, NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {
		String id = desc.getId();
		
		// Looked up once from the style map before any branching. Most branches pass it on as is,
		// but the format branches replace it with a lookup in the style-class map. It is null when
		// extraData or its node is null, or when the node is neither viewPanel nor section.
		StyleContainerFigure scf = getStyleContainerFor( extraData, nodeToStyleFigureMap);
		// The variant ids are tested first. STYLING_PANEL_NO_BORDER_ID yields StylingPanel with
		// (true, false) and STYLING_PANEL_NO_BACKGROUND_ID with (false, true).
		// MARGINS_PANEL_NO_PADDING_ID yields MarginsPanel with (false, true) and
		// MARGINS_PANEL_NO_MARGINS_ID with (true, false).
		if(id.equals(STYLING_PANEL_NO_BORDER_ID))
			return new StylingPanel(parent, SWT.NONE, true, false, scf);
		else if(id.equals(MARGINS_PANEL_NO_PADDING_ID))
			return new MarginsPanel(parent, SWT.NONE, false, true, scf);
		else if(id.equals(STYLING_PANEL_NO_BACKGROUND_ID))
			return new StylingPanel(parent, SWT.NONE, false, true, scf);
		else if(id.equals(MARGINS_PANEL_NO_MARGINS_ID))
			return new MarginsPanel(parent, SWT.NONE, true, false, scf);
		else if (id.equals(FORMAT_PANEL_ID)) {
			// For a viewPanel node this gives a new ViewStyleClassContainerFigure. For any other
			// node it gives null, and the format id then leaves the chain and reaches the
			// superclass call at the end.
			scf = getStyleContainerFor(extraData, nodeToStyleClassFigureMap );
			if( scf != null ) {
				// FormatPanel is built only with a non-null style-class figure. Its fourth
				// constructor argument is passed as null.
				return new FormatPanel(parent, SWT.NONE, scf, null);
			}
		} else if (VIEW_FORMAT_PANEL_ID.equals(id)) {
			scf = getStyleContainerFor(extraData, nodeToStyleClassFigureMap );
		} else if (id.equals(FONT_PANEL_ID)) 
			return new FontPanel(parent, SWT.NONE, scf);
		else if (id.equals(MARGINS_PANEL_ID)) 
			return new MarginsPanel(parent, SWT.NONE, true, true, scf);
		else if (id.equals(STYLING_PANEL_ID))
			return new StylingPanel(parent, SWT.NONE, true, true, scf);
		else if (id.equals(PAGER_CUSTOM_FORMAT_PANEL_ID))
			return new PagerStyleClassPanel(parent, SWT.NONE);
		else if (id.equals(PAGER_CHILD_FORMAT_PANEL_ID))
			return new PagerChildStylePanel(parent, SWT.NONE);
		
		// Reached by every id that no branch above returned for. That includes the view format id
		// and the format id without a figure. The arguments pass on exactly as received, so the
		// superclass sees the caller's clazz and extraData.
		return super.createPanelContents(parent, clazz, desc, extraData);
	}
	
	/**
	 * Creates a style container figure for the element behind the extra data, using the given map.
	 * It returns null when data is null, when its node is null, or when the node's local name has
	 * no entry. Under DOM, getLocalName is null for nodes created without namespace support, and
	 * such a node also finds no entry.
	 */
	private StyleContainerFigure getStyleContainerFor( IPanelExtraData data, Map<String, Class<? extends Figure>> map ) {
		StyleContainerFigure scf = null;
		if( data != null ) {
			Node node = data.getNode();
			if( node != null ) {
				// Example: with nodeToStyleFigureMap a node named section yields
				// SectionStyleContainerFigure.class. With nodeToStyleClassFigureMap the same node
				// yields null, because only viewPanel is registered there.
				Class<? extends Figure> scfClass = map.get( node.getLocalName() );
				if( scfClass != null ) {
					try {
						// Instantiated through the public no-argument constructor and then cast. A
						// missing constructor, a failing constructor, or a mapped class that is
						// not a StyleContainerFigure all land in the catch. The catch prints the
						// stack trace and leaves the result null instead of throwing.
						scf = (StyleContainerFigure) scfClass.getConstructor().newInstance();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return scf;
	}

	/**
	 * Returns implementation of a panel for provided descriptor.
	 */
	@SuppressWarnings("unchecked")
	protected Class<? extends Composite> getPanelControlClass(final XPagesPanelDescriptor desc) {
		// Maps a descriptor id to its panel class by testing the ids in order and returning on the
		// first equal one. An id matching none of them returns null. Ids that createPanelContents
		// builds itself also appear here, so both methods must be kept in step when an id is added
		// or renamed.
		String id = desc.getId();
		
		// The format id is tested in its own if statement, outside the else-if chain. Because it
		// returns on a match, the result is the same as if it were part of the chain.
		if (FORMAT_PANEL_ID.equals(id)) {
			return FormatPanel.class;
		}
		if (FONT_PANEL_ID.equals(id)) {
			return FontPanel.class;
		} else if (STYLING_PANEL_ID.equals(id) || STYLING_PANEL_NO_BORDER_ID.equals(id)|| STYLING_PANEL_NO_BACKGROUND_ID.equals(id)) {
			return StylingPanel.class;
		} else if (MARGINS_PANEL_ID.equals(id) || MARGINS_PANEL_NO_PADDING_ID.equals(id) || MARGINS_PANEL_NO_MARGINS_ID.equals(id)) {
			return MarginsPanel.class;
		} else if (SPAN_PANEL_ID.equals(id)) {
			return SpanBasicsPanel.class;
		} else if (BASICS_PANEL_NO_OPTIONS.equals(id))
			return XSPBasicsPanelNoOptions.class;
		  else if (BUTTON_BASIC.equals(id))
			return ButtonBasicsPanel.class;
		  else if (EDITBOX_BASIC.equals(id))
			return EditBoxBasicsPanel.class;
		  else if (INPUT_HIDDEN_BASIC.equals(id)) {
			return InputHiddenBasicsPanel.class;
		} else if (SCRIPT_BLOCK_BASIC.equals(id)) {
			return ScriptBlockBasicsPanel.class;
		} else if (LABEL_BASIC_PANEL_ID.equals(id))
			return LabelBasicPanel.class;
		   else if (CC_BASIC_PANEL_ID.equals(id))
		  	return CcBasicsUsePanel.class;
		else if (DATA_PANEL_ID.equals(id)) {
			return DataPanel.class;
		} else if (CONTROL_DATA_PANEL_ID.equals(id)) {
			return ControlDataPanel.class;
		} else if( COMMON_VALIDATION_PANEL.equals( id ) ) {
			return CommonValidationPanel.class;
		} else if (CONTROL_DATA_PANEL_DATA_SOURCE_ONLY_ID.equals(id)) {
			return ControlDataPanelDataSourceOnly.class;
		} else if (LINK_BASICS_ID.equals(id)) {
			return LinkBasicsPanel.class;
		} else if (COMPUTED_BASICS_ID.equals(id)) {
			return ComputedFieldBasicsPanel.class;
		} else if (COMPUTED_VALUE_ID.equals(id)) {
			return ComputedFieldValuePanel.class;
		} else if (TYPEAHEAD_VALUE_ID.equals(id)) {
			return TypeAheadValuePanel.class;
		} else if (TYPEAHEAD_BASICS_ID.equals(id)) {
			return TypeAheadBasicsPanel.class;
		} else if (FILE_DOWNLOAD_BASICS_ID.equals(id)) {
			return FileDownloadBasicsPanel.class;
		} else if (FILE_UPLOAD_BASICS_ID.equals(id)) {
			return FileUploadBasicsPanel.class;
		} else if (LISTBOX_BASICS_ID.equals(id)) {
			return ListBoxBasicsPanel.class;
		} else if (CHECK_BASICS_ID.equals(id)) {
			return CheckboxBasicsPanel.class;
		} else if (CHECK_DATA_ID.equals(id)) {
			// The checkbox data id shares nothing with CONTROL_DATA_PANEL_ID. Each data id
			// resolves to its own class, so matching order among them does not matter.
			return CheckboxDataPanel.class;	
		} else if (RADIO_BASICS_ID.equals(id)) {
			return RadioBasicsPanel.class;
		} else if (IMAGE_BASICS_ID.equals(id)) {
			return ImageBasicsPanel.class;
		} else if (DATETIME_BASICS_ID.equals(id)) {
			return DateTimePickerBasicsPanel.class;
		} else if (DATETIME_DATA_ID.equals(id)) {
			return DatePickerDataPanel.class;
		} else if (VIEW_BASICS_ID.equals(id)) {
			// VIEW_BASICS_ID resolves to the form basics panel. The view basics panel comes from
			// VIEW_BASICS_PANEL_ID two branches below.
			return FormBasicsPanel.class;
		} else if (MULTI_LINE_BASICS_ID.equals(id)) {
			return MultiLineBasicsPanel.class;
		} else if (TABLE_BASICS_ID.equals(id)) {
			return TableBasicsPanel.class;
		} else if (RICHTEXT_BASICS_ID.equals(id)) {
			return RichTextBasicsPanel.class;
		} else if (VIEW_BASICS_PANEL_ID.equals(id)) {
			return ViewBasicsPanel.class;
		} else if (VIEW_FORMAT_PANEL_ID.equals(id)) {
			// The view format id resolves here to ViewFormatPanel. createPanelContents builds no
			// panel of its own for this id and passes it to the superclass.
			return ViewFormatPanel.class;
		} else if (VIEW_DISPLAY_PANEL_ID.equals(id)) {
			return ViewDisplayPanel.class;
		} else if (VIEW_COLUMN_HEADER_PANEL_ID.equals(id)) {
			return ViewColumnHeaderBasicsPanel.class;
		} else if (VIEW_DATA_PANEL_ID.equals(id)) {
			return ViewDataPanel.class;
		} else if (VIEWCOLUMN_BASICS_PANEL_ID.equals(id)) {
			return ViewColumnBasicsPanel.class;
		} else if (VIEW_PAGER_PANEL_ID.equals(id)) {
			return ViewPagerPanel.class;
		} else if (VIEW_TITLE_PANEL_ID.equals(id)) {
			return ViewTitlePanel.class;
		} else if (VALUE_PANEL_ID.equals(id)) {
			return ValuePanel.class;
		} else if (VIEWCOLUMN_DATA_PANEL_ID.equals(id)) {
			return ViewColumnDataPanel.class;
		} else if (VIEWCOLUMN_DISPLAY_PANEL_ID.equals(id)) {
			return ViewColumnDisplayPanel.class;
 } else if (CALLBACK_BASICS_PANEL_ID.equals(id)) {
 	return CallbackBasicsPanel.class;
} else if (PAGE_RESOURCES_PANEL_ID.equals(id)) {
 	return PageResourcesPanel.class;
} else if (PAGE_NAVIGATION_PANEL_ID.equals(id)) {
 	return PageNavigationRulesPanel.class;
} else if (BASICS_PANEL_LABEL_NO_OPTIONS.equals(id)) {
	// BASICS_PANEL_LABEL_NO_OPTIONS resolves to the with-value variant, not to
	// XSPBasicsPanelNoOptions, which belongs to BASICS_PANEL_NO_OPTIONS.
	return XSPBasicsPanelWithValueNoOptions.class;
} else if (VIEW_COMPUTED_VALUES_PANEL_ID.equals(id)) {
	return ViewComputedValuesBasicsPanel.class;
} else if (REPEAT_BASICS_ID.equals(id)) {
	return RepeatBasicsPanel.class;
} else if (INCLUDE_BASICS_ID.equals(id)) {
	return IncludeBasicsPanel.class;
}else if (MULTI_SEL_BASICS_ID.equals(id)) {
		return MultiSelectionBasicsPanel.class;
} else if (TABLE_CELL_BASICS_ID.equals(id)) {
	return TableCellBasicsPanel.class;
} else if (EDITBOX_TYPE_AHEAD_ID.equals(id)) {
	// This is the type-ahead panel inside an edit box. TYPEAHEAD_BASICS_ID and TYPEAHEAD_VALUE_ID
	// resolve to the separate type-ahead control panels.
	return EditBoxTypeAheadPanel.class;
} else if (MESSAGE_BASICS_ID.equals(id)) {
		return MessageBasicsPanel.class;
} else if (MESSAGES_BASICS_ID.equals(id)) {
		return MessagesBasicsPanel.class;
} else if (DATA_TABLE_BASICS_ID.equals(id)) {
	return DataTableBasicsPanel.class;
} else if (RADIO_VALUE_PANEL_ID.equals(id)) {
	// RADIO_VALUE_PANEL_ID resolves to the single radio button data panel. The radio group value
	// panel is resolved from GRP_RADIO_VALUE_PANEL_ID at the end of the chain.
	return RadioButtonDataPanel.class;				
}  else if (DIALOG_BASIC_PANEL_ID.equals(id)) {
	return DialogBasicsPanel.class;
}  else if (TAB_PANEL_BASIC_PANEL_ID.equals(id)) {
	return TabPanelBasicsPanel.class;
}else if (TABBED_PANEL_BASIC_PANEL_ID.equals(id)) {
	return TabbedPanelBasicsPanel.class;
}  else if (SECTION_BASIC_PANEL_ID.equals(id)) {
	return SectionBasicsPanel.class;
} else if (PAGER_BASIC_PANEL_ID.equals(id)) {
	return PagerBasicsPanel.class;
} else if (PAGER_CONTROL_BASIC_PANEL_ID.equals(id)) {
	return PagerControlBasicsPanel.class;
} else if (PAGER_CUSTOM_FORMAT_PANEL_ID.equals(id)) {
	// The two pager format ids also resolve here. createPanelContents constructs these panels
	// itself with only a parent and SWT.NONE, so the class returned here is not what builds them
	// there.
	return PagerStyleClassPanel.class;
} else if (PAGER_CHILD_FORMAT_PANEL_ID.equals(id)) {
	return PagerChildStylePanel.class;
} else if (id.equals(DATA_TABLE_DISPLAY_PANEL_ID)) {
	return DataTableDisplayPanel.class;
} else if (id.equals(GROUP_CONTROLS_BASICS_PANEL_ID)) {
	return GroupControlBasicsPanel.class;
} else if (GROUPCONTROL_MULTISTYLE_PANEL_ID.equals(id)) {
	return GroupControlMultiStylePanel.class;
}else if (JAVA_CONTROL_BASICS_PANEL.equals(id)) {
	// The Java control ids resolve to panels from the extlib package of the public panels API.
	// Each id maps to a distinct class.
	return JavaControlBasicsPanel.class;
}else if (JAVA_CONTROL_STYLE_PANEL.equals(id)) {
	return JavaControlStylePanel.class;
}else if (JAVA_CONTROL_DATA_PANEL.equals(id)) {
	return JavaControlDataPanel.class;
}else if (JAVA_CONTROL_FONT_PANEL.equals(id)) {
	return JavaControlFontPanel.class;
}else if (JAVA_CONTROL_BACKGROUND_PANEL.equals(id)) {
	return JavaControlBackgroundPanel.class;
}else if (JAVA_CONTROL_MARGINS_PANEL.equals(id)) {
	return JavaControlMarginsPanel.class;
}else if (JAVA_CONTROL_DOJO_PANEL.equals(id)) {
	return JavaControlDojoPanel.class;
}else if (FORM_DOJO_PANEL.equals(id)) {
	return FormDojoPanel.class;
}else if (GRP_RADIO_VALUE_PANEL_ID.equals(id)) {
	// The last id tested. Any id added after this point must go before the final else, or it will
	// never be reached.
	return RadioGroupValuePanel.class;
}else {
			// Null tells the caller that this factory has no panel class for the id.
			return null;
		}
	}

}
