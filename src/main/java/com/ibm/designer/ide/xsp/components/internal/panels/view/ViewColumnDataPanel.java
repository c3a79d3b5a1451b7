/*
 * Data property panel for a view column. The left side shows a dynamic panel chosen by the query
 * that feeds the parent view; the right side shows a converter editor. init builds a data node
 * over the column's parent element. computeCurrentQueryAndType then finds the query, either as the
 * data child or as a page data source named by the value binding, and createLeftContents uses the
 * resulting key to pick the panel. Converter changes lay out the right side again, and
 * refreshPanel recomputes the query and the converter contents. _data comes from setExtraData and
 * is passed to both sides and to the published-object lookup.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.collections.SingleCollection;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.data.layouts.PropLayout2;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.domino.scripting.api.published.DesignerPublishedObject;
import com.ibm.designer.domino.scripting.api.published.PublishedUtil;
import com.ibm.designer.domino.xsp.api.panels.IPanelDataReciever;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.api.panels.complex.ComplexPanelComposite;
import com.ibm.designer.domino.xsp.api.util.XPagesKey;
import com.ibm.designer.domino.xsp.data.XSPDataUtil;
import com.ibm.designer.domino.xsp.internal.datasources.panels.IRefreshPanelListener;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.internal.panels.data.ConverterComposite;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ViewColumnDataPanel extends PropLayout2 implements IPanelDataReciever, ConverterComposite.IConverterChangedListener, IRefreshPanelListener {
	private Composite _columnDisplayGroup = null;
	private ConverterComposite _converterPanel = null;
	private IPanelExtraData _data = null;
	private ComplexPanelComposite _leftDynamicComposite = null;
	private Element _queryElement = null;
	private XPagesKey _queryType = null;
	private DataNode _viewColumnDataNode = null;
	private DataNode _viewPanelDataNode = null;
	/**
	 * Marks a query key that names a page data source rather than a data child. It is put in front
	 * of the element's namespace URI and stripped again in createLeftContents.
	 */
	private final String PDS_PREFIX = "{pagedatasource}";

	/**
	 * The cid argument is not passed on; the superclass always gets style 0.
	 */
	public ViewColumnDataPanel(final Composite parent, int cid) {
		super(parent, 0);
	}

	/**
	 * Sets _queryElement and _queryType from _viewPanelDataNode, so init must build that node
	 * first. A data child wins. Otherwise the value binding loses its #{ } wrapper and is matched
	 * by exact name against the page's published objects; for example, #{view1} becomes view1. If
	 * nothing matches, _queryElement is null and _queryType keeps its previous value.
	 */
	public void computeCurrentQueryAndType() {
		Object tempObj = XSPDataUtil.getChildForProperty(_viewPanelDataNode, "data");
		if (tempObj != null && tempObj instanceof Element) {
			_queryElement = (Element) tempObj;
			_queryType = new XPagesKey(_queryElement);
		} else {
			_queryElement = null;
			// compute from the value - but we need the PublishedUtil stuff from the Binding editor...
			if (_viewPanelDataNode.getCurrentObject() instanceof Element) {
				String nodeExp = FormModelUtil.getAttribute((Element) _viewPanelDataNode.getCurrentObject(), "value");
				if (nodeExp != null && nodeExp.length() > 0) {
					if (nodeExp.startsWith("#{")) {
						nodeExp = nodeExp.substring(2);
					}
					if (nodeExp.endsWith("}")) {
						nodeExp = nodeExp.substring(0, nodeExp.length() - 1);
					}

					// A binding of just #{} is empty after stripping and is not looked up.
					if (nodeExp.length() > 0) {
						Map<String, IScriptData.PublishedObject> al = new HashMap<String, IScriptData.PublishedObject>();
						try {
							PublishedUtil.getAllPublishedObjects(al, (Node) _viewPanelDataNode.getCurrentObject(), _data.getDesignerProject());
							if (al.size() > 0) {
								// The search ends at the first object with that exact name whose
								// node is an element.
								for (String key : al.keySet()) {
									if (key.equals(nodeExp)) {
										IScriptData.PublishedObject obj2 = al.get(key);
										if (obj2 instanceof DesignerPublishedObject) {
											Node firstNode = ((DesignerPublishedObject) obj2).getNode();
											if (firstNode instanceof Element) {
												_queryElement = (Element) firstNode;
												break;
											}
										}
									}
								}
							}
						} catch (DesignerProjectException dpe) {
							// A project error is only logged, and _queryElement stays null.
							if (DesignerLoggerAdapter.XPAGES_LOG.isErrorEnabled()) {
								DesignerLoggerAdapter.XPAGES_LOG.errorp(this, "computeCurrentQueryAndType", //$NON-NLS-1$
										ResourceHandler.getLoggingString("err.ViewColumnDataPanel.Failedtocalculatedatasourcesonpag"), new Object[0]); //$NON-NLS-1$
							}
						}
					}
				}
			}
			if (_queryElement != null) {
				// The key's namespace becomes the prefix plus the element's namespace URI, so that
				// createLeftContents can tell page data sources apart.
				String tempName = PDS_PREFIX + _queryElement.getNamespaceURI();
				_queryType = new XPagesKey(tempName, _queryElement.getLocalName());
			}
		}
	}

	/**
	 * Builds the left side from _queryType. With a key, it creates or reuses the dynamic composite
	 * and loads the panel for the query. Without one, it disposes any old composite and shows a
	 * no-query label.
	 */
	protected void createLeftContents(final Composite parent) {
		init(parent);
		parent.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent de) {
				dispose();
			}
		});

		if (_queryType != null) {
			// A disposed composite is replaced rather than reused, since a disposed SWT widget
			// cannot be used again.
			if (_leftDynamicComposite == null || _leftDynamicComposite.isDisposed()) {
				_leftDynamicComposite = new ComplexPanelComposite(parent, 0);
				_leftDynamicComposite.updatePanelData(_data);
				_leftDynamicComposite.setLayoutData(SWTLayoutUtils.createGDFillHorizontalNoGrab());
				_leftDynamicComposite.setData(_data);
				SWTUtils.setBackgroundColor(parent);

				_leftDynamicComposite.setBackground(parent.getBackground());
				setBackground(parent.getBackground());
			}
			// Default context, replaced below for page data sources.
			_leftDynamicComposite.setContextId("column");
			// this is ugly, but it will handle all of the cases for initiating filters
			// the problem here is that we don't have an extra layer of information necessary for all cases
			// when we are directly for a query (like Dominoview or relational). When it is within a nav, it is
			// still required...
			if (StringUtil.isNotEmpty(_queryType.getNamespaceUri()) && _queryType.getNamespaceUri().indexOf(PDS_PREFIX) != -1) {
				_leftDynamicComposite.setContextId("page_data_source_column");
				// Removes the prefix to get back the namespace URI. The prefix is assumed to start
				// the string, as computeCurrentQueryAndType builds it there.
				String pageDSName = _queryType.getNamespaceUri().substring(PDS_PREFIX.length());
				_leftDynamicComposite.updatePanel(pageDSName, _queryType.getTagName());
			} else {
				// A direct key loads a panel only when a query element was found.
				if (_queryElement != null) {
					_leftDynamicComposite.updatePanel(_queryType.getNamespaceUri(), _queryType.getTagName());
				}
			}

			// both layouts are needed for the panel to update correctly
			parent.layout();
			_leftDynamicComposite.layout();
		} else {
			if (_leftDynamicComposite != null && !_leftDynamicComposite.isDisposed()) {
				_leftDynamicComposite.dispose();
				_leftDynamicComposite = null;
			}
			createLabel(ResourceHandler.getString("ViewColumnDataPanel.Noqueryfoundsetforthepanel"), null);
		}
		// Leaves the left composite as the current parent.
		setCurrentParent(parent);
	}

	protected void createRightContents(Composite composite) {
		setCurrentParent(composite);
		// The anonymous subclass gives initLayout an empty body; the layout is set explicitly on
		// the next line instead.
		_converterPanel = new ConverterComposite(getCurrentParent(), 0, getContextHelpId()) {
			protected void initLayout() {// all need to be handled internally within the composite
			}

			;
		};
		_converterPanel.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(1));
		_converterPanel.setExtraData(_data);
		_converterPanel.createPanel();
		_converterPanel.setLayoutData(SWTLayoutUtils.createGDFillHorizontalNoGrab());
		_converterPanel.initDataNode(getCurrentParent());// needed to initialize the binding, as it is not done by default
		// Registering this panel sends converter changes to converterChanged; dispose unregisters
		// it.
		_converterPanel.addConverterChangedListener(this);
	}

	protected int getNumRightColumns() {
		return 1;
	}

	protected int getNumLeftColumns() {
		return super.getNumLeftColumns();
	}

	/**
	 * Builds _viewPanelDataNode only once. It wraps the parent element of the column node's
	 * current element and uses the loader's class definition for it, a single-item provider and
	 * its own change notifier. Later calls only recompute the query. A NodeException skips the
	 * query computation for that call.
	 */
	protected void init(Composite parent) {
		if (_viewColumnDataNode == null) {
			_viewColumnDataNode = DCUtils.findDataNodeBinding(parent, true).getDataNode();
			try {
				Element dataElement = (Element) _viewColumnDataNode.getCurrentObject();
				Element columnElement = (Element) dataElement.getParentNode();
				ILoader loader = _viewColumnDataNode.getLoader();
				_viewPanelDataNode = new DataNode();
				IClassDef cd = loader.getClassOf(columnElement);
				_viewPanelDataNode.setClassDef(cd);
				SingleCollection dp = new SingleCollection(columnElement);
				_viewPanelDataNode.setDataProvider(dp);
				_viewPanelDataNode.setDataChangeNotifier(new DataChangeNotifier());

			} catch (NodeException e) {
				return;
			}
		}

		computeCurrentQueryAndType();
	}

	public void setExtraData(IPanelExtraData data) {
		this._data = data;
	}

	/**
	 * Lays out this panel again and, when it exists, the column display group.
	 */
	protected void updatePanel() {
		layout();
		if (_columnDisplayGroup != null) {
			_columnDisplayGroup.layout();
		}
	}

	/**
	 * Adds a converter child under the column data node, passing typeValue[1] and then
	 * typeValue[0], so typeValue needs at least two entries. Returns null when there is no column
	 * node or when the new node holds no element.
	 */
	protected Element writeThisConverter(String[] typeValue) {
		Element retValue = null;
		if (_viewColumnDataNode != null) {
			DataNode node = XSPDataUtil.addSimpleNodeToXsp(typeValue[1], typeValue[0], _viewColumnDataNode, "converter");
			if (node != null && node.getCurrentObject() != null && node.getCurrentObject() instanceof Element) {
				retValue = (Element) node.getCurrentObject();
			}
		}
		return retValue;
	}

	/**
	 * @see org.eclipse.swt.widgets.Widget#dispose()
	 */
	public void dispose() {
		// The listener is removed before disposal, so the disposed converter panel no longer calls
		// this panel.
		if (_converterPanel != null && !_converterPanel.isDisposed()) {
			_converterPanel.removeConverterChangedListener(this);
			_converterPanel.dispose();
		}
		_converterPanel = null;
		super.dispose();
	}
	
	/**
	 * newValue is not used. The method refreshes the children, then lays out the converter panel,
	 * this panel, and the converter panel once more.
	 */
	public void converterChanged(String newValue) {
		refreshChildren(_converterPanel);
		_converterPanel.layout();
		this.layout();
		_converterPanel.layout();
	}

	/*
	 * Recursively lays out child composites and updates every child control, so that
	 * a value change in a child control does not make the whole composite flicker.
	 */
	private boolean refreshChildren(Composite composite) {
		// Returns false only for a null or disposed composite. A live one returns true, even with
		// no children, so every live child composite gets laid out.
		if (composite == null || composite.isDisposed()) {
			return false;
		} else {
			Control[] children = composite.getChildren();
			if (children != null && children.length > 0) {
				for (int i = 0; i < children.length; i++) {
					Control current = children[i];
					if (current instanceof Composite) {
						boolean changedSubComp = refreshChildren((Composite) current);
						if (changedSubComp) {
							((Composite) current).layout();
						}
					}
					current.update();
				}
				return true;
			} else {
				return true;// nothing to do..
			}
		}
	}
	
	/**
	 * Recomputes the query key, then rebuilds the converter's dynamic contents when its panel is
	 * live. The left panel is not rebuilt here.
	 */
	public void refreshPanel() {
		computeCurrentQueryAndType();
		
		// A bit of trickiness -- we need to recalculate the converter dynamic contents.
		if ((_converterPanel != null) && (!_converterPanel.isDisposed())) {
			_converterPanel.computeCurrentConverterType();
			_converterPanel.setupConverterDynamicComposite();		
		}
	}

	protected String getContextHelpId() {
		return "com.ibm.designer.domino.ui.doc.controldata";
	}
}
