/*
 * Rebuilds a pager's visible contents on every visual refresh, driven by the pager element's
 * layout attribute. With no layout it keeps the existing children, and it restores a remembered
 * custom pager-control container when none is found. With a layout it clears the children and
 * creates one text or image figure for each layout entry. The style given to setStyle supplies
 * both the pager element and the image styles, and customPagerControls carries the control
 * container found in one refresh into later refreshes.
 */
package com.ibm.designer.ide.xsp.components.figures.pager;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.actions.pager.PagerModelUtils;
import com.ibm.designer.ide.xsp.components.figures.pager.pagerControl.PagerControlCompositeFigure;
import com.ibm.designer.ide.xsp.components.styles.pager.PagerControlCompositeStyle;
import com.ibm.designer.ide.xsp.components.styles.pager.PagerOuterDIVStyle;
import com.ibm.etools.xve.renderer.figures.ElementFigure;
import com.ibm.etools.xve.renderer.figures.TextFigure;
import com.ibm.etools.xve.renderer.style.Style;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.draw2d.IFigure;
import org.w3c.dom.Element;

public class PagerContainerFigure extends ElementFigure {

	private ElementFigure pagerContentsFigure;

	/**
	 * Holds the last PagerOuterDIVStyle given to setStyle; other style types leave it unchanged.
	 * While it is null, no layout is read and no layout figures are made.
	 */
	private PagerOuterDIVStyle pagerContainerStyle;

	/**
	 * The child figure last seen holding a styled PagerControlCompositeFigure. It is added back
	 * when a later refresh with no layout finds none, for example after the pager-control child
	 * has been deleted.
	 */
	private ElementFigure customPagerControls;

	public PagerContainerFigure() {
	}

	public void setStyle(Style style) {
		if (style instanceof PagerOuterDIVStyle) {
			pagerContainerStyle = (PagerOuterDIVStyle) style;
		}
		super.setStyle(style);
	}

	public IFigure getContentPane() {
		return pagerContentsFigure;
	}

	public void updateVisualStyle() {
		super.updateVisualStyle();

		StringLookup pagerTextLookup = PagerModelUtils.getImagesLookup();

		String layoutLabel = null;

		// Used to signify whether we should show the label manual defined by
		// the layout property
		// of pager.
		boolean showLabel = false;

		// Used to find and renderer the custom pager control figures declared
		// within the pager.
		boolean foundCustomPagerControlFigure;

		// Check layout
		String layout = null;
		// The layout is read from the pager element behind the stored style; a missing style or
		// element leaves layout null, which is treated the same as an empty layout.
		if (pagerContainerStyle != null) {
			Element pagerNode = pagerContainerStyle.getPagerElement();
			if (pagerNode != null) {
				layout = FormModelUtil.getAttribute(pagerNode,
						"layout");
			}
		}

		// layoutLabel looks up the whole layout string, not its separate entries. When the pager
		// has children, a non-empty result is what allows the layout figures to be shown.
		if (layout != null && !layout.equals("")) {
			layoutLabel = pagerTextLookup.getLabelFromCodeIgnoreCase(layout);
		}

		List children = getChildren();
		Vector childrenToAdd = new Vector();
		Vector pagerControls = new Vector();
		Vector uninitFiguresToDisplay = new Vector(); 

		if (children.size() > 0) {
			for (Iterator iter = children.iterator(); iter.hasNext();) {
				Object nextObj = iter.next();
				// With no layout, each child is searched for a styled pager-control figure among
				// its own children.
				if (layout == null || layout.equals("")) {
					foundCustomPagerControlFigure = false;
					if (nextObj instanceof ElementFigure) {
						ElementFigure elem = (ElementFigure) nextObj;
						List testElementChildren = elem.getChildren();

						for (Iterator controlIter = testElementChildren
								.iterator(); controlIter.hasNext();) {

							Object testChildObj = controlIter.next();
							if (testChildObj instanceof PagerControlCompositeFigure) {
								PagerControlCompositeFigure pagelerFigure = (PagerControlCompositeFigure) testChildObj;
								if (pagelerFigure.getStyle() instanceof PagerControlCompositeStyle) {
									foundCustomPagerControlFigure = true;
								}
							}
						}

					}

					// A child without such a figure, while a container is remembered, replaces all
					// children with that container; the break keeps the loop from going on over
					// the children just removed.
					if (!foundCustomPagerControlFigure
							&& customPagerControls != null) {
						// We place previous found customPagerControlFigure into the
						// pager (eg. if user delete pagerControls
						// child of pager)
						removeAll();
						add(customPagerControls);
						// We must break at this stage, as we have now have just added
						// all the Pager components required
						break;

					} else if (nextObj instanceof ElementFigure
							&& !(nextObj instanceof PagerContainerFigure)
							&& !(nextObj instanceof PagerControlCompositeFigure)) {
						childrenToAdd.add((ElementFigure) nextObj);
					} else if (nextObj instanceof TextFigure) {
						childrenToAdd.add((TextFigure) nextObj);
					}
				} // end if

				// Direct pager-control children are queued only when there is no layout, so that
				// they are refreshed at the end.
				if ((layout == null || layout.equals(""))
						&& nextObj instanceof PagerControlCompositeFigure) {
					pagerControls.add((PagerControlCompositeFigure) nextObj);
				} else if (layout != null && !layout.equals("")) {
					if (nextObj instanceof ElementFigure) {
						// check if the ElementFigure container has declared any
						// customPagerControlFigure children figures
						ElementFigure elem = (ElementFigure) nextObj;
						List testElementChildren = elem.getChildren();

						foundCustomPagerControlFigure = false;
						for (Iterator iterator = testElementChildren
								.iterator(); iterator.hasNext();) {
							Object testChildObj = iterator.next();
							if (testChildObj instanceof PagerControlCompositeFigure) {
								PagerControlCompositeFigure pagelerFigure = (PagerControlCompositeFigure) testChildObj;
								if (pagelerFigure.getStyle() instanceof PagerControlCompositeStyle) {
									foundCustomPagerControlFigure = true;
								}
							}
						}

						if (foundCustomPagerControlFigure) {
							customPagerControls = elem;
						}
					}

					if (layoutLabel != null && !layoutLabel.equals("")) {
						showLabel = true;
					}

					// Since we have now found what we needed for layout case then we do a complete
					// remove of other rendered figures as we will be re-adding them
					removeAll();
					break;
				} else if (nextObj instanceof ElementFigure) {
					// collect the custom pager control figures nested in this container
					ElementFigure elem = (ElementFigure) nextObj;
					List testElementChildren = elem.getChildren();

					foundCustomPagerControlFigure = false;
					for (Iterator iterator = testElementChildren
							.iterator(); iterator.hasNext();) {
						Object testChildObj = iterator.next();
						if (testChildObj instanceof PagerControlCompositeFigure) {
							PagerControlCompositeFigure pagelerFigure = (PagerControlCompositeFigure) testChildObj;
							if (pagelerFigure.getStyle() instanceof PagerControlCompositeStyle) {
								pagerControls.add(pagelerFigure);
								foundCustomPagerControlFigure = true;
							}
						}
					}

					if (foundCustomPagerControlFigure) {
						customPagerControls = elem;
					}
				} // end if
			} // end for
		} else {
			// With no children and no layout, the remembered container is added back if there is
			// one. With a layout, the layout figures are always built.
			if ((layout == null || layout.equals(""))
					&& customPagerControls != null) {

				add(customPagerControls);

			} else if (layout != null && !layout.equals("")) {
				removeAll();
				showLabel = true;
			}
		}

		// showLabel is set only on the layout paths, so layout figures appear only for a non-empty
		// layout. Each non-empty entry from parseLayout becomes one figure, kept in entry order.
		if (showLabel && pagerContainerStyle != null) {
			if (!StringUtil.isEmpty(layout)){
				removeAll();
				String[] layoutValues = PagerModelUtils.parseLayout(layout);
				StringLookup pagerLayoutDisplayTextLookup = PagerModelUtils
						.getPagerLayoutDisplayTextLookup();

				for (int i = 0; i < layoutValues.length; i++) {
					String layoutValue = layoutValues[i];
					if (!StringUtil.isEmpty(layoutValue)) {
						// Text entries show their display label, or the raw entry when the lookup
						// returns nothing. Image entries get the matching image style, and image
						// names not matched below stay unstyled. Any other entry is shown as raw
						// text.
						if(PagerModelUtils.doesLayoutTypeDisplayText(layoutValue)) {
							String labelValue = pagerLayoutDisplayTextLookup.getLabelFromCodeIgnoreCase(layoutValue);
							if (!StringUtil.isEmpty(labelValue)){
								TextFigure layoutText = new TextFigure();
								layoutText.setText(labelValue);
								uninitFiguresToDisplay.add(layoutText);
							}else {
								TextFigure layoutText = new TextFigure();
								layoutText.setText(layoutValue);
								uninitFiguresToDisplay.add(layoutText);
							}
						}else if(PagerModelUtils.doesLayoutTypeDisplayAnImage(layoutValue)) {
							ElementFigure layoutElemFigure = new ElementFigure();
							if (pagerContainerStyle != null) {
								if (StringUtil.equals(layoutValue, "FirstImage")) {
									layoutElemFigure.setStyle(pagerContainerStyle.getFirstImageStyle());
								}else if (StringUtil.equals(layoutValue, "LastImage")) {
									layoutElemFigure.setStyle(pagerContainerStyle.getLastImageStyle());
								}else if (StringUtil.equals(layoutValue, "NextImage")) {
									layoutElemFigure.setStyle(pagerContainerStyle.getNextImageStyle());
								}else if (StringUtil.equals(layoutValue, "PreviousImage")) {
									layoutElemFigure.setStyle(pagerContainerStyle.getPreviousImageStyle());
								}
								uninitFiguresToDisplay.add(layoutElemFigure);
							}
						}else {
							TextFigure layoutText = new TextFigure();
							layoutText.setText(layoutValue);
							uninitFiguresToDisplay.add(layoutText);
						}
					}
				}

		    }
	    }

		//Place all the Figures as found for the pager into the actual pager container  
		//by calling the add instance method 
		IFigure[] layoutFigures = (IFigure[]) uninitFiguresToDisplay
				.toArray(new IFigure[uninitFiguresToDisplay.size()]);
		PagerControlCompositeFigure[] pagerFigures = (PagerControlCompositeFigure[]) pagerControls
				.toArray(new PagerControlCompositeFigure[pagerControls.size()]);

		// Layout figures are appended after any existing children; earlier children are gone only
		// if a removeAll above has run.
		for (int i = 0; i < layoutFigures.length; i++) {
			IFigure pageText = layoutFigures[i];
			add(pageText, null, -1);
		}
		
		// Now need to update the pagerControl figures
		for (int i = 0; i < pagerFigures.length; i++) {
			// The queued pager-control figures are refreshed last, after this figure's children
			// have been settled.
			PagerControlCompositeFigure pcompositeFigure = pagerFigures[i];
			pcompositeFigure.updateVisualStyle();
		}

	}

}
