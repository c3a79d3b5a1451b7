/*
 * Builds and runs a scripting pane for a data panel. The pane has a read-only combo listing
 * registered script engines by display name, a stacked area holding one editor per engine, an
 * optional edit-script button wired to the caller's adapter, and, for JSF content whose mode may
 * change, radios for dynamic versus page-load computation. createScriptingPaneControl builds the
 * widgets and fills the combo. setScriptContentData then supplies content, picks the engine from
 * the content's "language" part and calls updateScriptingEditor, which looks the engine up in
 * ScriptEngineRegistry and brings a cached or newly created editor to the top of the stack. The
 * combo and radio handlers share the selected engine id, the current IScriptContent and the
 * per-engine editor cache, rewrite content parts, and notify the controller or the supplied
 * ModifyListener.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.data;

import com.ibm.commons.swt.SWTACCUtils;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomButton;
import com.ibm.commons.swt.controls.custom.CustomCombo;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.controls.custom.CustomRadioButton;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.swt.layouts.ResizingStackLayout;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.scripting.IScriptContent;
import com.ibm.designer.domino.scripting.IScriptingEditorPart;
import com.ibm.designer.domino.scripting.JSFScriptContent;
import com.ibm.designer.domino.scripting.LWPDScriptingPlugin;
import com.ibm.designer.domino.scripting.ScriptEngineRegistry;
import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.domino.scripting.internal.ScriptEngineElement;
import com.ibm.designer.domino.scripting.swt.script.IScriptingPaneUICompositor;
import com.ibm.designer.domino.scripting.swt.script.IScriptingPaneUIController;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;

public class DataPanelScriptCompositor implements IScriptingPaneUICompositor {

	/**
	 * Sentinel used by loadScriptEngines to mean that no loaded engine has matched the content's
	 * language yet.
	 */
	private static int NO_ENGINE_SELECTION =  -1;
	private IScriptingPaneUIController _uiController = null;

	/**
	 * When non-null, the layout gets a second grid column, an edit-script button and a filler
	 * label, and this adapter is attached to the button.
	 */
	private SelectionAdapter _buttonSelectionAdapter = null;

	protected Composite _scriptEditorContainer = null;
	/**
	 * Holds one composite per engine editor; its StackLayout shows only the composite of the
	 * selected engine.
	 */
	private Composite _editorStackComposite = null;
	private StackLayout _editorStackLayout = null;
	private Combo _scriptEngineSelectorCombo = null;
	private Button _scriptEditorButton = null;
	
	protected IScriptContent _content = null;
	protected IScriptData _data = null;
	
	protected IScriptingEditorPart _scriptEditor = null;
	private ModifyListener _modListener = null;
	/**
	 * Engine ids as passed to createScriptingPaneControl, or a single JavaScript id when none were
	 * passed; cancelChangeScript maps a language to a combo index through this array.
	 */
	private String[] _engineIds = null;
	/**
	 * Ids of the engines found in the registry, in combo order, so a position here matches a combo
	 * item index; setScriptContentData selects the combo entry through it.
	 */
	private List<String> _engineIdsList = new ArrayList<String>();
	private Composite _topComposite = null;
	
	private Button _dynamicLoad = null;
	private Button _pageLoad    = null;

	/**
	 * Associates script engine display names for the main select to their editors.
	 */
	private Map<String, ScriptEngineElement> _displayToEditorMap = new HashMap<String, ScriptEngineElement>();
	
	/**
	 * Pairs an engine's container composite, which becomes the stack's top control, with the
	 * editor part created inside it.
	 */
	private class ScriptEditorData {
		public ScriptEditorData(Control editorParent, IScriptingEditorPart scriptEditor) {
			this.editorParent = editorParent;
			this.scriptEditor = scriptEditor;
		}

		public Control editorParent;
		public IScriptingEditorPart scriptEditor;
	}
	
	/**
	 * Editors keyed by engine id, so switching back to an engine reuses its earlier editor instead
	 * of creating another.
	 */
	private Map<String, ScriptEditorData> _scriptEditorMap = new HashMap<String, ScriptEditorData>();
	/**
	 * Id of the engine whose editor is shown. It is null until setScriptContentData or a combo
	 * selection sets it, and updateScriptingEditor does nothing while it is null.
	 */
	private String _selectedEngineId = null;
	
	/**
	 * The initial content comes from the controller. A null modListener makes the radio handlers
	 * do nothing, and the adapter decides whether the button column exists.
	 */
	public DataPanelScriptCompositor(IScriptingPaneUIController scriptingUIController, ModifyListener modListener, SelectionAdapter buttonSelectionAdapter) {
		this._uiController = scriptingUIController;
		this._content = this._uiController.getScriptContent();
		this._modListener = modListener;
		this._buttonSelectionAdapter = buttonSelectionAdapter;
	}
	
	// Adds the radio buttons choosing between dynamic and page-load computation
	private void addComputedValueRadios(final Composite panel) {
		Composite radios = new Composite(panel, SWT.NONE);
		radios.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2));
		radios.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());

		_dynamicLoad = new CustomRadioButton(radios, SWT.RADIO,
		"compute.dynamically.id"); //$NON-NLS-1$
		_dynamicLoad.setText( ResourceHandler.getString("DataPanelScriptCompositor.Computedynamically")); //$NON-NLS-1$
		_pageLoad = new CustomRadioButton(radios, SWT.RADIO,
		"compute.on.page.load.id"); //$NON-NLS-1$
		_pageLoad.setText( ResourceHandler.getString("DataPanelScriptCompositor.Computeonpageload")); //$NON-NLS-1$
		
		// Defaults to dynamic; only a non-empty mode part other than "valuebinding", such as
		// "computed", selects page load.
		boolean isDynamicMode = true;
				
		if (this._content != null ) {
			String mode = this._content.getPart("mode"); //$NON-NLS-1$
			if (StringUtil.isNotEmpty(mode)) {
				isDynamicMode =  StringUtil.equals ("valuebinding", mode); //$NON-NLS-1$
			}
		}
		
		// Both radios are cleared first, so exactly one ends up selected.
		_dynamicLoad.setSelection(false);
		_pageLoad.setSelection(false);
		
		if (isDynamicMode ) {
			_dynamicLoad.setSelection(true);		
		} else {
			_pageLoad.setSelection(true);
		}	
		_dynamicLoad.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (_dynamicLoad.getSelection()) {
					if (_modListener != null) {
						// Takes the content from the shown editor when there is one, so the mode
						// part is set on the content that editor works on.
						if (getScriptingEditorPart() != null) {
							_content = getScriptingEditorPart()
							.getScriptContent();
						}
						_content.setPart("mode", //$NON-NLS-1$
								"valuebinding"); //$NON-NLS-1$
						// A synthetic ModifyEvent carries the updated content, so the listener
						// handles a mode change the same way it handles an edit in the editor.
						Event dummyEvent = new Event();
						dummyEvent.type = SWT.Modify;
						dummyEvent.widget = _dynamicLoad;
						dummyEvent.data = _content;

						ModifyEvent event = new ModifyEvent(dummyEvent);
						event.widget = _dynamicLoad;
						event.data = _content;

						_modListener.modifyText(event);

					}

				}
			}
		});

		_pageLoad.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (_pageLoad.getSelection()) {
					if (_modListener != null) {
						if (getScriptingEditorPart() != null) {
							_content = getScriptingEditorPart()
									.getScriptContent();
						}
						_content.setPart("mode", //$NON-NLS-1$
								"computed"); //$NON-NLS-1$

						Event dummyEvent = new Event();
						dummyEvent.type = SWT.Modify;
						dummyEvent.widget = _pageLoad;
						dummyEvent.data = _content;

						ModifyEvent event = new ModifyEvent(dummyEvent);
						event.widget = _pageLoad;
						event.data = _content;

						_modListener.modifyText(event);
					}
				}
			}
		});

	}

	private void addScriptingCombo(Composite panel) {
		Composite top = new Composite(panel, SWT.NONE);
		top.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2));
		top.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());

		Label lab = new Label(top, SWT.NONE);
		lab.setText(ResourceHandler.getString("DataPanelScriptCompositor.Use")); //$NON-NLS-1$
		lab.setLayoutData(SWTLayoutUtils.createGDFillHorizontalNoGrab());
		
		
		_scriptEngineSelectorCombo = new CustomCombo(top, SWT.READ_ONLY, "select.language.combo.id");
		_scriptEngineSelectorCombo.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());
		_scriptEngineSelectorCombo.addSelectionListener(new SelectionAdapter() {
			// Resolves the chosen display name to an engine id and decides whether switching would
			// discard existing script. If it would, the user is asked to confirm. The handler then
			// rewrites the content's parts and switches editors.
			public void widgetSelected(final SelectionEvent e) {
				if (_uiController != null && _uiController.getScriptContent() != null) {
					_content = _uiController.getScriptContent();
				}
				// When neither the controller nor this object has content, it starts from empty
				// JSF content tagged with the current engine.
				if (_content == null) {
					_content = new JSFScriptContent(""); //$NON-NLS-1$
					if (_selectedEngineId != null) {
						_content.setPart("language",_selectedEngineId); //$NON-NLS-1$
					}
				} 
				
				String selected = _scriptEngineSelectorCombo.getText();
								
				// The combo shows display names, which are mapped back to engine ids through
				// _displayToEditorMap; text with no mapping is used as the id itself.
				if (StringUtil.isNotEmpty(selected)) {
					ScriptEngineElement element = _displayToEditorMap.get(selected);
					if (element != null) {
						selected = element.getEngineId();
					}
				}
				
				// Reselecting the engine already shown does nothing.
				if (StringUtil.equals(selected, _selectedEngineId)) {
					return;
				}
				String previousEngineId = _selectedEngineId;
				_selectedEngineId = selected;
				IScriptContent scriptContent = _content;
				// The raw expression is parsed again, so the checks below also see what the
				// expression itself declares and not only the stored parts.
				JSFScriptContent parsedContent = new JSFScriptContent(scriptContent
						.getExpression());

				// A warning is shown only for a non-empty expression. The branches below skip it
				// when the target is undefined, when the source is the scoped-variable or
				// component-parameter editor, or for an EL scope expression going to its own
				// language or to the scoped-variable editor. They also skip it when the parsed
				// expression is already in the target language or is an EL scope expression.
				boolean switchWarning = true;
				if (StringUtil.isEmpty(_content.getExpression())) {
					switchWarning = false;
				} else if (StringUtil.equals(
						"com.ibm.designer.domino.scripting.undefined", _selectedEngineId)) { //$NON-NLS-1$
					switchWarning = false;

				} else if (StringUtil.equals("com.ibm.designer.domino.scripting.scopedVariableEditor", _content.getPart("language"))) { //$NON-NLS-1$ //$NON-NLS-2$
					switchWarning = false;

				} else if (StringUtil.equals("com.ibm.designer.domino.scripting.componentParameterEditor", _content.getPart("language"))) { //$NON-NLS-1$ //$NON-NLS-2$
					switchWarning = false;

				} else if (_content instanceof JSFScriptContent
						&& ((JSFScriptContent) _content).isELScopeExpression()
						&& (StringUtil.equals(_content.getPart("language"), _selectedEngineId) || StringUtil.equals("com.ibm.designer.domino.scripting.scopedVariableEditor", _selectedEngineId))) { //$NON-NLS-1$ //$NON-NLS-2$
					switchWarning = false;
				} else if (StringUtil.equals(parsedContent.getPart("language"), _selectedEngineId)) { //$NON-NLS-1$
					switchWarning = false;
				} else if (parsedContent.isELScopeExpression()) {
					switchWarning = false;
				}
				
				// Content tagged undefined is rebuilt from its expression alone before the switch.
				if (StringUtil.equals(_content.getPart("language"), "com.ibm.designer.domino.scripting.undefined")) { //$NON-NLS-1$ //$NON-NLS-2$
					String existing = _content.getExpression();
					_content = new JSFScriptContent(existing);
				}
  
				if (switchWarning) {
					String title = ProductUtil.getProductName();
					String msg = ResourceHandler
							.getString("DataPanelScriptCompositor.Switchingthescriptlanguagewillcau"); //$NON-NLS-1$
					if (LWPDMessageDialog.openConfirm(_scriptEngineSelectorCombo
							.getShell(), title, msg)) {
						// On confirmation, the document and text parts are emptied so the old
						// script is dropped, and the content is tagged with the new language.
						_content.setPart("document", //$NON-NLS-1$
								""); //$NON-NLS-1$
						_content.setPart("text", //$NON-NLS-1$
								""); //$NON-NLS-1$
						_content.setPart("language", //$NON-NLS-1$
								_selectedEngineId);
						_uiController.scriptEditorChanged(getSelectedEngineId());
						_uiController.scriptEditorChanged(getSelectedEngineId());
						updateScriptingEditor();
					} else {
						// When the user declines, the combo goes back to the content's language.
						// _selectedEngineId is set back to the engine that was active before.
						_selectedEngineId = previousEngineId;
						cancelChangeScript(_content.getPart("language")); //$NON-NLS-1$
					}

				} else {
					// Switching to undefined keeps the script: the whole expression moves into the
					// text part and the document part is emptied.
					if (StringUtil.equals(_selectedEngineId, "com.ibm.designer.domino.scripting.undefined")) { //$NON-NLS-1$
						String val = _content.getExpression();
						_content.setPart("document", ""); //$NON-NLS-1$ //$NON-NLS-2$
						_content.setPart("text", val); //$NON-NLS-1$
						_content.setPart("language", //$NON-NLS-1$
								_selectedEngineId);
					} else {
						_content.setPart("language", //$NON-NLS-1$
								_selectedEngineId);
						
						// Syncs the radios with the content's mode; any mode other than
						// "computed", null included, shows dynamic.
						String mode = _content.getPart("mode"); //$NON-NLS-1$
						if (StringUtil.equals(mode, "computed")) { //$NON-NLS-1$
							_dynamicLoad.setSelection(false);
							_pageLoad.setSelection(true);
						} else {
							_pageLoad.setSelection(false);
							_dynamicLoad.setSelection(true);
						}		
						_content.setPart("mode", mode); //$NON-NLS-1$
					}
					_uiController.scriptEditorChanged(getSelectedEngineId());	
					updateScriptingEditor();

				}
			}
		});

		if (_buttonSelectionAdapter != null) {
			// Fills the grid cell beside the combo in the edit script button column
			new Label(panel, SWT.NONE);
		}
	}

	/**
	 * Puts the combo back on the entry for the given language after a declined switch, using the
	 * language's position in _engineIds as the index; language must be non-null because equals is
	 * called on it.
	 */
	protected void cancelChangeScript(String language) {
		int index = 0;
		for (; index < _engineIds.length; index++) {
			if (language.equals(_engineIds[index])) {
				break;
			}
		}
		_scriptEngineSelectorCombo.select(index);
	}

	public void createScriptingPaneControl(Composite parent,
			ModifyListener modListener, String[] engineIds) {
		// Ties the compositor's lifetime to the parent: on disposal the listener removes itself
		// and then disposes the compositor.
		parent.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				parent.removeDisposeListener(this);
				DataPanelScriptCompositor.this.dispose();
			}
		});
		_engineIds = engineIds;
		/*
		 * Protect against a script engine without any script engine plugin
		 * available
		 */
		if (_engineIds == null || _engineIds.length == 0) {
			_engineIds = new String[1];
			_engineIds[0] = "com.ibm.designer.domino.scripting.javascript"; //$NON-NLS-1$
		}
		
		// One column holds the combo and editor stack; a second is added for the edit-script
		// button when an adapter was given.
		int numCols = 1;
		if (_buttonSelectionAdapter != null) {
			numCols++;
		}
		

		_topComposite = new CustomComposite(parent, SWT.NONE, "datapanel.script.composite.id");
		_topComposite.setLayout(SWTLayoutUtils
				.createLayoutNoMarginDefaultSpacing(numCols));
		_topComposite.setLayoutData(SWTLayoutUtils.createGDFill());

		// use combo
		addScriptingCombo(_topComposite);

		_editorStackComposite = new Composite(_topComposite, SWT.NONE);
		_editorStackLayout = new ResizingStackLayout();

		_editorStackComposite.setLayout(_editorStackLayout);
		_editorStackComposite.setLayoutData(SWTLayoutUtils.createGDFill());
		
		// This must run after addScriptingCombo, because it sets the combo's items.
		loadScriptEngines(_engineIds);

		if (_buttonSelectionAdapter != null) {
			_scriptEditorButton = new CustomButton(_topComposite, SWT.READ_ONLY,
					"launch.script.editor.dlg.id");
			
			SWTACCUtils.setToolTipAndAccessibleName(_scriptEditorButton, ResourceHandler.getString("DataPanelScriptCompositor.OpenScriptEditor")); //$NON-NLS-1$
			
			GridData gdButton = SWTLayoutUtils.createGDFillNoGrab();
			gdButton.verticalAlignment = SWT.BEGINNING;
			_scriptEditorButton.setLayoutData(gdButton);
			_scriptEditorButton.setImage(LWPDScriptingPlugin.getImage("icons/editScript.gif")); //$NON-NLS-1$
			_scriptEditorButton.addSelectionListener(_buttonSelectionAdapter);
			// The button is hidden for the scoped-variable and component-parameter editors;
			// switchEditorToScriptEngine applies the same rule whenever the engine changes.
			if (StringUtil.equals("com.ibm.designer.domino.scripting.scopedVariableEditor", _selectedEngineId)) { //$NON-NLS-1$
				_scriptEditorButton.setVisible(false);
			}
			if (StringUtil.equals("com.ibm.designer.domino.scripting.componentParameterEditor", _selectedEngineId)) { //$NON-NLS-1$
				_scriptEditorButton.setVisible(false);
			}
						
			
			
		}
		
		// Radios are added only for JSF content whose mode is not fixed, judged by whatever
		// content the constructor or setScriptContentData last set.
		if ((_content instanceof JSFScriptContent) && !_content.isModeFixed()) {
			addComputedValueRadios(_topComposite);						
		}
	}

	protected ScriptEditorData getScriptEditorData(String engineId) {
		return _scriptEditorMap.get(engineId);
	}

	public IScriptingEditorPart getScriptingEditorPart() {
		return _scriptEditor;
	}

	protected String getSelectedEngineId() {
		return _selectedEngineId;
	}

	/**
	 * Skips ids the registry does not know and records name-to-element entries and ids in the same
	 * order as the combo items. For example, ids {a, b, c} with b unknown give items [name(a),
	 * name(c)] and _engineIdsList [a, c], so c is at index 1.
	 */
	private void loadScriptEngines(String[] engineIds) {
		int indexToSelect = NO_ENGINE_SELECTION;
		int idx = 0;
		List<String> engineNames = new ArrayList<String>();
		for (int i = 0; i < engineIds.length; i++) {
			ScriptEngineElement element = ScriptEngineRegistry
					.getInstance().findEngine(engineIds[i]);
			if (element != null) {
				String engineName = element.getEngineName();
				engineNames.add(engineName);
				_displayToEditorMap.put(engineName, element);
				// idx counts only the engines that were found, which keeps this list aligned with
				// the combo items.
				_engineIdsList.add(idx,  engineIds[i]);
				idx++;
				if (_content != null && indexToSelect == NO_ENGINE_SELECTION) {
					if (element.getEngineId().equals(
							_content.getPart("language"))) { //$NON-NLS-1$
						indexToSelect = idx - 1;
					}
				}
			}
		}
		if (!engineNames.isEmpty()) {
			String[] engineNamesArray = engineNames.toArray(new String[0]);
			_scriptEngineSelectorCombo.setItems(engineNamesArray);
		}
		if (indexToSelect == NO_ENGINE_SELECTION) {
			indexToSelect = 0;
		}

	}
	
	/**
	 * Stores the new content and data and picks the engine from the "language" part; null content
	 * leaves the engine as undefined.
	 */
	public void setScriptContentData(IScriptContent scriptContent,
			IScriptData data) {
		_content = scriptContent;
		_data = data;
		_selectedEngineId = "com.ibm.designer.domino.scripting.undefined"; //$NON-NLS-1$
		if (_content != null) {
			_selectedEngineId = _content.getPart("language"); //$NON-NLS-1$
		}
		// The JavaScript id is treated as undefined, so content tagged JavaScript shows the
		// undefined engine's editor.
		if (StringUtil.equals(_selectedEngineId, "com.ibm.designer.domino.scripting.javascript")) { //$NON-NLS-1$
			_selectedEngineId = "com.ibm.designer.domino.scripting.undefined"; //$NON-NLS-1$
		}
		
		if (_scriptEngineSelectorCombo != null && !_scriptEngineSelectorCombo.isDisposed()) {
			// The index is -1 when the engine is not among the loaded ones, and the combo then
			// keeps its current selection.
			int indexToSelect = _engineIdsList.indexOf(_selectedEngineId);
			if ( indexToSelect > -1) {
				_scriptEngineSelectorCombo.select(indexToSelect);
				
			}
		}
		updateScriptingEditor();

	}

	
	/**
	 * Brings the editor for element to the top of the stack, creating and caching it on first use
	 * and initializing it when content is non-null. It also updates the button's visibility and
	 * whether the radios are enabled.
	 */
	protected  void switchEditorToScriptEngine(ScriptEngineElement element, IScriptContent content, boolean initialize) {
		// Nothing can be shown until createScriptingPaneControl has built the stack.
		if (_editorStackComposite == null) {
			return;
		}

		_selectedEngineId = element.getEngineId();

		ScriptEditorData ed = getScriptEditorData(_selectedEngineId);

		if (_scriptEditorButton != null && !_scriptEditorButton.isDisposed() ) {
			if (StringUtil.equals("com.ibm.designer.domino.scripting.scopedVariableEditor", _selectedEngineId)) { //$NON-NLS-1$
				_scriptEditorButton.setVisible(false);
			} else if (StringUtil.equals("com.ibm.designer.domino.scripting.componentParameterEditor", _selectedEngineId)) { //$NON-NLS-1$
				_scriptEditorButton.setVisible(false);
			} else {
				_scriptEditorButton.setVisible(true);
			}
		}
		if (ed == null || ed.editorParent == null) {
			Composite editorComposite = new Composite(_editorStackComposite,
					SWT.NONE);
			int ncols = 3;
			editorComposite.setLayout(SWTLayoutUtils.createLayoutNoMarginNoSpacing(ncols));

			GridData gdEditor = SWTLayoutUtils.createGDFill();
			gdEditor.horizontalSpan = 2;
			editorComposite.setLayoutData(gdEditor);

			IScriptingEditorPart editor = null;
			try {
				// The editor comes from the engine's "scriptingEditor" extension. On CoreException
				// the stack trace is printed and nothing is cached for this engine.
				editor = (IScriptingEditorPart) element
						.createExecutableExtension("scriptingEditor"); //$NON-NLS-1$
			} catch (CoreException e) {
				e.printStackTrace();
			}

			if (editor != null) {
				// create a new editor part
				editor.createEditorControl(editorComposite, _uiController);
				// Edits in the editor reach the same ModifyListener that receives the radio mode
				// events.
				editor.addModifyListener(_modListener);
				ed = new ScriptEditorData(editorComposite, editor);
			}

			if (ed != null) {
				_scriptEditorMap.put(_selectedEngineId, ed);
			}

		}

		if (ed != null) {
			if (content != null) {
				// Even a cached editor is initialized again, so it shows the current content and
				// data.
				ed.scriptEditor.init(content, _data);
			}
			_scriptEditor = ed.scriptEditor;
		}

		// Assumes an editor is mapped for the selected engine; if the extension could not be
		// created and nothing was cached, this lookup returns null and the dereference
		// throws.
		_editorStackLayout.topControl = _scriptEditorMap
				.get(_selectedEngineId).editorParent;
		
		// The undefined engine disables both radios and any other engine enables them; the null
		// checks are needed because radios exist only for JSF content with a changeable mode.
		if (_selectedEngineId.equals("com.ibm.designer.domino.scripting.undefined")) { //$NON-NLS-1$
			if (this._pageLoad != null && ! this._pageLoad.isDisposed()) {
				this._pageLoad.setEnabled(false);
			}
			if (this._dynamicLoad != null && ! this._dynamicLoad.isDisposed()) {
				this._dynamicLoad.setEnabled(false);
			}
		} else {
			if (this._pageLoad != null && ! this._pageLoad.isDisposed()) {
				this._pageLoad.setEnabled(true);
			}
			if (this._dynamicLoad != null && ! this._dynamicLoad.isDisposed()) {
				this._dynamicLoad.setEnabled(true);
			}
		
		}

		
		_editorStackComposite.layout();
		
		// Runs after pending events are processed. It walks up from the stack composite, laying
		// out each ancestor, until it reaches a ScrolledComposite, whose minimum size is set to
		// the preferred size of the child below it so the scroll area fits the new editor. An
		// exception on one ancestor is ignored and the walk continues upward.
		_editorStackComposite.getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				if (_editorStackComposite != null && !_editorStackComposite.isDisposed()) {
					Composite parent = _editorStackComposite;
					Composite child = parent;
					while (parent != null && !parent.isDisposed()) {
						try {
							if (parent instanceof ScrolledComposite) {
								((ScrolledComposite)parent).setMinSize(child.computeSize(SWT.DEFAULT, SWT.DEFAULT)); 
								return;
							} else {
								parent.layout();
							}
						} catch (Throwable t) {

						}
						child = parent;
						parent = parent.getParent();
					}
				}
			}
			
		});
	}

	/**
	 * Looks the selected engine up in the registry and shows its editor with the current content;
	 * an id the registry does not know leaves the shown editor unchanged.
	 */
	protected void updateScriptingEditor() {
		String engineId = getSelectedEngineId();
		if (engineId == null) {
			return;
		}

		ScriptEngineElement element = ScriptEngineRegistry.getInstance().findEngine(engineId);
		if (element != null) {
			boolean initialize = false;
			switchEditorToScriptEngine(element, _content, initialize);
		}
	}

	/**
	 * Clears the name map, disposes the editor part currently shown, and drops the controller
	 * reference.
	 */
	public void dispose() {
		if (_displayToEditorMap != null) {
			_displayToEditorMap.clear();
		}
		if (_scriptEditor != null) {
			_scriptEditor.dispose();
		}
		_uiController = null;

	}
}
