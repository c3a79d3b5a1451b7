package com.ibm.designer.ide.xsp.components.figures.pager.pagerControl;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.actions.pager.PagerModelUtils;
import com.ibm.designer.ide.xsp.components.styles.pager.PagerControlTypeStyle;
import com.ibm.etools.xve.renderer.figures.ElementFigure;
import com.ibm.etools.xve.renderer.figures.TextFigure;
import com.ibm.etools.xve.renderer.style.Style;
import com.ibm.etools.xve.renderer.style.XMLStyle;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Rebuilds its child figures from the pager element's "type", "value" and "image" attributes on
 * every visual style update.
 */
public class PagerControlContainerFigure extends ElementFigure {
	
	private PagerControlTypeStyle pagerControlStyle = null;
	private ElementFigure pagerControlImageFigure;
	private TextFigure pagerControlText;
	
	/**
	 * Shown in place of any value starting with "#{", so expressions are never rendered literally.
	 */
	private static final String computedString = "{...}";  //$NON-NLS-1$
	private static final String computedPageCountString = ResourceHandler.getString("PagerControlContainerFigure.ComputedCount");  //$NON-NLS-1$
	
	public PagerControlContainerFigure() {
		super();
	}

	@Override
	public void setStyle(Style style) {
		super.setStyle(style);
		// Non-pager styles leave the previous pagerControlStyle in place, so image styles may come
		// from an earlier style.
		if(style instanceof PagerControlTypeStyle){
			pagerControlStyle = (PagerControlTypeStyle)style;
		}
	}
	
	@Override
	public void updateVisualStyle() {
		super.updateVisualStyle();

		Style style = getStyle();
		if(style instanceof PagerControlTypeStyle){
			PagerControlTypeStyle pagerTypeStyle = (PagerControlTypeStyle)style;

			Element pagerElement = pagerTypeStyle.getPagerElement();
			String pagerType = FormModelUtil.getAttribute(pagerElement, "type"); //$NON-NLS-1$
			// Type matching ignores case; a null type leaves existing children untouched rather
			// than clearing them.
			if(pagerType!=null && pagerType.equalsIgnoreCase("Group")){ //$NON-NLS-1$
				createGroupControl(pagerElement);
			}else if(pagerType!=null && pagerType.equalsIgnoreCase("Separator")){ //$NON-NLS-1$
				createSeparatorControl(pagerElement);
			}else if(pagerType!=null && pagerType.equalsIgnoreCase("Status")){ //$NON-NLS-1$
				createStatusPagerControl(pagerElement);
			}else if (pagerType!=null){
				createGenericPagerControl(pagerElement);
			}
		}
	}
	
	/**
	 * This figure shows the actual separator, as it appears "|".
	 * Generally this is an image with accompanying separator text.
	 * 
	 * @param pagerElement
	 */
	private void createSeparatorControl(Element pagerElement){
		String pagerType = FormModelUtil.getAttribute(pagerElement, "type"); //$NON-NLS-1$
		if(pagerType==null || !pagerType.equalsIgnoreCase("Separator")){ //$NON-NLS-1$
			return;
		}
		
		// Children are cleared first because this runs on every style update; without it figures
		// would accumulate.
		removeAll();

		String value = FormModelUtil.getAttribute(pagerElement, "value"); //$NON-NLS-1$
		String image = FormModelUtil.getAttribute(pagerElement, "image"); //$NON-NLS-1$

		ElementFigure figureImage = new ElementFigure();
		figureImage.setOpaque(true);
		if(pagerControlStyle!=null){
			figureImage.setStyle(pagerControlStyle.getImageStyle());
		}
		
		boolean isSeparatorImageDefined = !StringUtil.isEmpty(image);
		
		// The image or "|" appears only when an image is set or no value exists; a non-null value
		// without image shows text only, e.g. value "" yields just an empty text figure.
		if(value==null||isSeparatorImageDefined){
			if(StringUtil.isEmpty(image)){
				TextFigure textSeparator = new TextFigure();
				textSeparator.setOpaque(true);
				textSeparator.setText("|"); //$NON-NLS-1$
				add(textSeparator,null,-1);
			}else{
				add(figureImage,null,-1);
			}
		}
		
		TextFigure textFigure = new TextFigure();
		textFigure.setOpaque(true);
		if(value!=null){
			if(!value.equals("")){  //$NON-NLS-1$
				// Only a leading "#{" counts as computed; "a#{b}" is shown verbatim.
				if(value.indexOf("#{")==0){  //$NON-NLS-1$
					textFigure.setText(computedString); 
				}else{
					textFigure.setText(value);
				}
			}
		}else if (value==null){
			textFigure.setText(""); //$NON-NLS-1$
		}
		
		add(textFigure,null,-1);
	}
	
	/**
	 * Creates the figure for any pager control type that has no dedicated rendering.
	 * Layout types that have display text are shown with their label.
	 *  
	 * @param pagerElement
	 */
	private void createGenericPagerControl(Element pagerElement){
		removeAll();

		String value = FormModelUtil.getAttribute(pagerElement, "value"); //$NON-NLS-1$
		String image = FormModelUtil.getAttribute(pagerElement, "image"); //$NON-NLS-1$
		String type = FormModelUtil.getAttribute(pagerElement, "type"); //$NON-NLS-1$
		
		StringLookup layoutDisplayTextLookup = PagerModelUtils.getPagerLayoutDisplayTextLookup();
		
		boolean usePagerDisplayText = false;
		if(PagerModelUtils.doesLayoutTypeDisplayText(type)) {
			usePagerDisplayText = true;
		}
		
		if(image!=null && !image.equals("")){ //$NON-NLS-1$
			ElementFigure figureImage = new ElementFigure();
			figureImage.setOpaque(true);
			if(pagerControlStyle!=null){
				figureImage.setStyle(pagerControlStyle.getImageStyle());
			}
			add(figureImage,null,-1);
		}

		TextFigure textFigure = new TextFigure();
		textFigure.setOpaque(true);
		if(value!=null){
			if(!value.equals("")){  //$NON-NLS-1$
				if(value.indexOf("#{")==0){  //$NON-NLS-1$
					textFigure.setText(computedString); 
				}else{
					textFigure.setText(value);
				}
			}
		}else if (value==null && type!=null && StringUtil.isEmpty(image)) {
			if(usePagerDisplayText) {
				textFigure.setText(layoutDisplayTextLookup.getLabelFromCodeIgnoreCase(type));
			}else {
				textFigure.setText(type);
			}
		}else{
			textFigure.setText(""); //$NON-NLS-1$
		}
		
		add(textFigure,null,-1);
	}
	
	/**
	 * This function creates the 'status' control figure.
	 * 
	 * @param pagerElement
	 */
	private void createStatusPagerControl(Element pagerElement){
		removeAll();

		String value = FormModelUtil.getAttribute(pagerElement, "value"); //$NON-NLS-1$
		String image = FormModelUtil.getAttribute(pagerElement, "image"); //$NON-NLS-1$
		String type = FormModelUtil.getAttribute(pagerElement, "type"); //$NON-NLS-1$
		
		if(image!=null && !image.equals("")){ //$NON-NLS-1$
			ElementFigure figureImage = new ElementFigure();
			figureImage.setOpaque(true);
			if(pagerControlStyle!=null){
				figureImage.setStyle(pagerControlStyle.getImageStyle());
			}
			add(figureImage,null,-1);
		}
		
		TextFigure textFigure = new TextFigure();
		textFigure.setOpaque(true);
		if(value!=null){
			if(!value.equals("")){  //$NON-NLS-1$
				if(value.indexOf("#{")==0){  //$NON-NLS-1$
					textFigure.setText(computedString); 
				}else{
					textFigure.setText(value);
				}
			}
		}else if (StringUtil.isEmpty(image)) {
			// Without value or image, a padded "1" stands in for the current page number.
			String defaultPagerText = "   " + 1 + "   ";  //$NON-NLS-1$ //$NON-NLS-2$
			textFigure.setText(defaultPagerText);
		}
		
		add(textFigure,null,-1);
	}
	
	/**
	 * The Group type control is a group of pager's between
	 * which separators, "|", appear.  This function finds the number of
	 * pages specified by the parent pager element and uses that number
	 * to generate a group of figures which look like pagers spread
	 * over the main figure.
	 * @param pagerElement
	 */
	private void createGroupControl(Element pagerElement){
		String pagerType = FormModelUtil.getAttribute(pagerElement, "type"); //$NON-NLS-1$
		// Default of 5 pages applies when the parent is not a pager, has no pageCount, or has a
		// count of zero or less.
		int pageCount = 5;
		boolean isComputed = false;
		if(pagerType!=null && pagerType.equalsIgnoreCase("Group")){ //$NON-NLS-1$

			Node parent = pagerElement.getParentNode();
			// A group with no parent node draws nothing and keeps its old children.
			if(parent!=null){
				
				// get type
				String parentType = parent.getNodeName();
				// Strips any namespace prefix, e.g. "xp:pager" becomes "pager"; a name without ":"
				// is unchanged since indexOf returns -1.
				parentType = parentType.substring(parentType.indexOf(":")+1); //$NON-NLS-1$
				
				if(parentType.equals("pager")){ //$NON-NLS-1$
					String count = FormModelUtil.getAttribute((Element)parent, "pageCount"); //$NON-NLS-1$
					if(count!=null && !count.equals("")){  //$NON-NLS-1$
						try{
							int aGroupCount = Integer.parseInt(count);
							if(aGroupCount<=0){
								pageCount = 5;
							}else{
								pageCount = aGroupCount;
							}
						}catch (NumberFormatException nfe) {
							// a non-numeric page count is a computed value
							isComputed = true;
						}
					}
				}
				addGroupFigures(pageCount, pagerElement, isComputed);
			}
		}
	}

	/**
	 * Generates the actual figures that resemble pager controls with separators.
	 * If the page count is computed, it is not visualized by a series of pager controls,
	 * but rather by a single control, then a separator, then the computed page count text.
	 * 
	 * @param pageCount
	 * @param isPagerCountComputed
	 */
	private void addGroupFigures(int pageCount, Element pagerElement, boolean isPagerCountComputed){
		removeAll();

		String value = FormModelUtil.getAttribute(pagerElement, "value"); //$NON-NLS-1$
		String image = FormModelUtil.getAttribute(pagerElement, "image"); //$NON-NLS-1$

		
		XMLStyle imageStyle = null; 
		// Here image is tested only for null, unlike the other controls, so an empty image
		// attribute still adds image figures.
		if(image!=null && pagerControlStyle!=null){
			imageStyle = pagerControlStyle.getImageStyle();
		}

		// A computed count draws one page, a separator and the localized computed-count label, not
		// a series.
		if(isPagerCountComputed) {
			if(image!=null) {
				ElementFigure figureImage = new ElementFigure();
				figureImage.setOpaque(true);
				if(pagerControlStyle!=null){
					figureImage.setStyle(imageStyle);
				}
				add(figureImage,null,-1);
			}

			TextFigure textFigure = new TextFigure();
			textFigure.setOpaque(true);
			if(value!=null){
				if(!value.equals("")){  //$NON-NLS-1$
					if(value.indexOf("#{")==0){  //$NON-NLS-1$
						textFigure.setText(computedString); 
					}else{
						textFigure.setText(value);
					}
				}
			}else if (value==null && image==null){
				String computedString = ""+1; //$NON-NLS-1$
				textFigure.setText(computedString);
			}
			add(textFigure,null,-1);
			
			
			TextFigure seperatorFigure = new TextFigure();
			seperatorFigure.setOpaque(true);
			seperatorFigure.setText("|"); //$NON-NLS-1$
			add(seperatorFigure,null,-1);

			TextFigure computedFigure = new TextFigure();
			computedFigure.setOpaque(true);
			computedFigure.setText(computedPageCountString);
			add(computedFigure,null,-1);
		}else{
			// Caps the drawn pages at 500 so a large pageCount cannot create unbounded figures;
			// e.g. 10000 draws 500 pages and 499 separators.
			if(pageCount>500){
				pageCount = 500;
			}

			for(int i=1; i<=pageCount; i++){
				TextFigure textFigure = new TextFigure();
				textFigure.setOpaque(true);
				if(value!=null){
					if(!value.equals("")){  //$NON-NLS-1$
						if(value.indexOf("#{")==0){  //$NON-NLS-1$
							textFigure.setText(computedString); 
						}else{
							textFigure.setText(value);
						}
					}
				}else if (value==null && image==null){
					String computedString = ""+i; //$NON-NLS-1$
					textFigure.setText(computedString);
				}
				add(textFigure,null,-1);
				
				if(image!=null){
					ElementFigure figureImageClone = new ElementFigure();
					figureImageClone.setOpaque(true);
					if(pagerControlStyle!=null){
						figureImageClone.setStyle(imageStyle);
					}
					add(figureImageClone,null,-1);
				}
				
				// Separators only go between pages, so n pages yield n-1 separators.
				if(i<pageCount){
					TextFigure seperatorFigure = new TextFigure();
					seperatorFigure.setOpaque(true);
					seperatorFigure.setText("|"); //$NON-NLS-1$
					add(seperatorFigure,null,-1);
				}
			}
		}
	}
}
