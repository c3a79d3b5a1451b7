/*
 * Draws one column of a view control in the page editor. On each update, doUpdateAttr re-reads the
 * element: whether the backing view column is categorized, whether it is shown as a link or as a
 * person, and five summary flags. A change in the first three sets bit 1 of the returned flags. A
 * change in a summary flag instead refreshes the edit part of the parent's computed-values
 * element. The category flag selects the expand icon for image type 900, and width comes from the
 * width attribute or inline style, with fixed fallbacks.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.commons.css.CSSUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.api.util.XPagesKey;
import com.ibm.designer.domino.xsp.dominoutils.DominoImportException;
import com.ibm.designer.domino.xsp.dominoutils.DominoUtil;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.util.XSPIconRegistry;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ComponentsPlugin;
import com.ibm.designer.ide.xsp.components.viewpanel.ViewModelUtils;
import com.ibm.etools.xve.renderer.style.Length;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XFStyleViewColumn extends XFStyleAbstractViewColumn {

	/**
	 * Fallback lengths: the width is used when no width can be parsed, and the height is always
	 * returned for type 32.
	 */
	public final static Length DEFAULT_WIDTH = new Length(60.0F, 0);
	public final static Length DEFAULT_HEIGHT = new Length(200.0F,
			0);

	/**
	 * Image type under which getImageFromElement returns the category icon when the column is
	 * categorized.
	 */
	public final static int PROP_CATEGORY = 900;

	/**
	 * State from the previous doUpdateAttr, compared with fresh values to detect changes.
	 */
	private boolean categorize;
	private boolean link;
	private boolean isLiveName;
	private boolean showMax;
	private boolean showAvg;
	private boolean showMin;
	private boolean showCount;
	private boolean showSum;
	@Override
	protected String getCheckboxAttr() {
		return "showCheckbox";
	}

	@Override
	protected String getImageAttr() {
		return "iconSrc";
	}

	@Override
	protected String getTextAttr() {
		return "columnName";
	}

	private static final String CATEGORY_IMG_PATH = "icons/expand.gif"; //$NON-NLS-1$

	/**
	 * Created on first use by getCategoryImg, then disposed and cleared in dispose.
	 */
	private Image categoryImg;

	@Override
	public void dispose() {
		super.dispose();
		if (categoryImg != null && !categoryImg.isDisposed()) {
			categoryImg.dispose();
			categoryImg = null;
		}
	}

	@Override
	protected int doUpdateAttr(boolean forceUpdate) {
		int result = super.doUpdateAttr(forceUpdate);
		// valign is set to 8 on every update, whatever the superclass read.
		valign = 8;
		Element first = getDomElement();
		// The answer comes from the project of the editor active at call time and may change
		// between updates.
		boolean cat = isCategorizedColumn(first);
		if (cat != categorize) {
			categorize = cat;
			result |= 1;
		}
		String displayAs = FormModelUtil.getAttribute(first, "displayAs");
		// A missing attribute makes equalsIgnoreCase return false, so link and person both read as
		// off.
		boolean l = "link".equalsIgnoreCase(displayAs);
		if (l != link) {
			link = l;
			result |= 1;
		}

		// Link and person are values of the same attribute, so at most one of link and isLiveName
		// is true.
		boolean displayPerson = "person".equalsIgnoreCase(displayAs);
		if (displayPerson != isLiveName) {
			isLiveName = displayPerson;
			result |= 1;
		}
		// Summary flag changes leave this column's flags alone and only trigger the refresh of the
		// computed-values part below.
		boolean refresh = false;
		// Boolean.valueOf is true only for a case-insensitive "true", so an absent attribute reads
		// as false.
		boolean m = Boolean.valueOf(
				FormModelUtil.getAttribute(first, "showAverage"));
		if (m != showAvg) {
			refresh = true;
			showAvg = m;
		}
		m = Boolean
				.valueOf(FormModelUtil.getAttribute(first, "showCount"));
		if (m != showCount) {
			refresh = true;
			showCount = m;
		}
		m = Boolean.valueOf(FormModelUtil.getAttribute(first, "showSum"));
		if (m != showSum) {
			refresh = true;
			showSum = m;
		}
		m = Boolean.valueOf(FormModelUtil.getAttribute(first, "showMaximum"));
		if (m != showMax) {
			refresh = true;
			showMax = m;
		}
		m = Boolean.valueOf(FormModelUtil.getAttribute(first, "showMinimum"));
		if (m != showMin) {
			refresh = true;
			showMin = m;
		}
		if(refresh){
			// The owner is cast to a GEF EditPart to reach the viewer's registry, which maps the
			// parent's computed-values element to its edit part. If no edit part is registered,
			// nothing is refreshed.
			org.eclipse.gef.EditPart ep = (org.eclipse.gef.EditPart) getStyleOwner();
			Element parent = getStyleOwner().getParentStyleOwner().getElement();
			org.eclipse.gef.EditPart computedVA = (org.eclipse.gef.EditPart) ep.getViewer().getEditPartRegistry().get(ViewModelUtils.getComputedValuesElement(parent));
			if(computedVA != null){
				computedVA.refresh();
			}
		}
		return result;
	}

	/**
	 * Returns false when there is no active window, page, editor or designer project, or when the
	 * lookup throws. Otherwise it asks DominoUtil whether this columnName in the named view is
	 * categorized.
	 */
	private boolean isCategorizedColumn(Element elem) {
		boolean result = false;
		// May be null when the parent holds no data source with a view name. It is passed on
		// unchanged.
		String viewName = getViewDesignElementNameFromViewControl(elem);
		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		IWorkbenchPage activeWorkbenchPage = activeWindow != null ? activeWindow
				.getActivePage() : null;
		if (activeWorkbenchPage != null) {
			IEditorPart editor = activeWorkbenchPage.getActiveEditor();
			if (editor != null) {
				IDominoDesignerProject dProj = EditorUtils
						.getDesignerProject(editor);
				if (dProj != null) {
					try {
						result = DominoUtil.isColumnCategorized(dProj
								.getServerName(), dProj.getDatabaseName(),
								viewName, DOMUtil.getAttributeValue(elem,
										"columnName"));
					} catch (DominoImportException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Scans the column's parent for this.data children in the XSP core namespace and returns the
	 * first non-empty viewName of a dominoView inside them. Returns null when there is no parent
	 * element or no match.
	 */
	private String getViewDesignElementNameFromViewControl(final Element start) {
		String result = null;
		if (start != null) {
			Node parent = start.getParentNode();
			if (parent instanceof Element) {
				Element viewContainer = (Element) parent;
				NodeList nl = DOMUtil.getChildElementsByTagNameNS(
						viewContainer, "http://www.ibm.com/xsp/core",
						"this.data");
				if((nl != null) && (nl.getLength() > 0)){
					for(int i=0;i<nl.getLength();i++){
						Node data = nl.item(i);
						if (data instanceof Element) {
							Element nle = (Element) data;
							NodeList views = DOMUtil.getChildElementsByTagNameNS(nle, "http://www.ibm.com/xsp/core", "dominoView");
							if((views != null) && (views.getLength() > 0)){
								for(int j = 0;j<views.getLength();j++){
									Node view = views.item(j);
									if(view instanceof Element){
										Element viewElement = (Element) view;
										String viewName = DOMUtil.getAttributeValue(viewElement, "viewName");
										if(StringUtil.isNotEmpty(viewName)){
											return viewName;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	protected Length getLengthFromElement(int type) {
		switch (type) {
		case 31:
			Element elt = getDomElement();
			String widAttr = FormModelUtil.getAttribute(elt, "width");
			if (StringUtil.isEmpty(widAttr)) {
				String style = FormModelUtil.getAttribute(elt, "style");
				if (StringUtil.isNotEmpty(style)) {
					widAttr = CSSUtils.getValue(style, "width");
				}
			}

			Length result = StyleUtils.getLength(widAttr);
			if (result != null) {
				return result;
			}
			return DEFAULT_WIDTH;
		case 32:
			return DEFAULT_HEIGHT;
		}
		return super.getLengthFromElement(type);
	}

	/**
	 * The image is built once from the plugin icons and reused until dispose.
	 */
	private Image getCategoryImg() {
		if (categoryImg == null) {
			ImageDescriptor id = ComponentsPlugin
					.getImageDescriptor(CATEGORY_IMG_PATH);
			categoryImg = id.createImage();
		}
		return categoryImg;
	}

	public boolean isLiveName() {
		return isLiveName;
	}

	/**
	 * Looks the person icon up in XSPIconRegistry under the form model namespace on every call;
	 * nothing is cached here.
	 */
	public Image getLiveNameImg() {
		return XSPIconRegistry.getInstance().getSmallIcon(
			new XPagesKey(FormModelUtil.getNamespaceUri(), "person"), false, null);
	}
	
	@Override
	public boolean isLink() {
		return link;
	}
	
	@Override
	public Image getImageFromElement(int type) {
		switch (type) {
		// Without categorization, type 900 falls out of the switch to the superclass lookup.
		case PROP_CATEGORY:
			if (categorize) {
				return getCategoryImg();
			}
		}
		return super.getImageFromElement(type);
	}

	@Override
	protected void doIgnoreStyle() {
		super.doIgnoreStyle();
		// Clearing after super.doIgnoreStyle keeps lengths 31 and 32 null whatever the reset put
		// there.
		this.cssStyle.setLength(31, null);
		this.cssStyle.setLength(32, null);
	}

}
