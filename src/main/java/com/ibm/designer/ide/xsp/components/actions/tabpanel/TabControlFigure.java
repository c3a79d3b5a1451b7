/*
 * Draws a tab control in which child 0 is a header holding one clickable label per page and every
 * later child is a page. add and remove keep the labels in step with the pages through tabsMap.
 * setActiveTab walks the TabPageStyle children, switches each page and its label between active
 * and inactive styles, and stores the active index and the page count. Clicking a label activates
 * the page at that label's position in the header.
 */
package com.ibm.designer.ide.xsp.components.actions.tabpanel;

import com.ibm.etools.xve.renderer.figures.ElementFigure;
import com.ibm.etools.xve.renderer.style.Style;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

public class TabControlFigure extends ElementFigure implements MouseListener{
	
	private TabHeaderFigure tabContainer;
	/**
	 * Maps each page figure to its header label figure.
	 */
	private Map tabsMap = new HashMap(1);
	private int activeTabIndex = -1;
	private int numTabs = 0;
	
	public TabControlFigure () {
		super();
		tabContainer = new TabHeaderFigure();
		tabContainer.setOpaque(false);
		add(tabContainer, null, -1);
	}
	@Override
	public void add(IFigure figure, Object constraint, int index) {
		// The index is shifted by one to leave position 0 for the header, so a page added at 0
		// becomes child 1 while its label takes header position 0; with index -1, as in the
		// constructor, the figure lands at position 0 and gets no label.
		super.add(figure, constraint, index+1 );
		if(index >= 0 && figure instanceof ElementFigure) {
			TabLIFigure content = new TabLIFigure();
			content.addMouseListener(this);
			content.setOpaque(true);
			tabContainer.getContainer().add(content, null, index);
			tabsMap.put(figure, content);
		}
	}
	@Override
	public void remove(IFigure child) {
		super.remove(child);
		Object figure = tabsMap.remove(child);
		if (figure != null){
			tabContainer.getContainer().remove((IFigure)figure);
			// Reapplying the same index lets setActiveTab fall back to the first tab when the old
			// index now runs past the last page.
			setActiveTab(getActiveTabIndex(), true);
		}
	}
	@Override
	public void setStyle(Style style) {
		super.setStyle(style);
		if(style instanceof TabControlStyle) {
			tabContainer.setStyle(((TabControlStyle)style).getTabContainerStyle());			
		}
	}
	public void mouseDoubleClicked(MouseEvent me) {
	}
	public void mousePressed(MouseEvent me) {
		Object source = me.getSource();
		if(tabsMap.containsValue(source)) {
			ElementFigure tabFigure = (ElementFigure)source;
			// The label's position in the header list is used as the page index, which relies on
			// labels being inserted at the same indexes as their pages.
			int index = tabContainer.getContainer().getChildren().indexOf(tabFigure);
			setActiveTab(index, true);			
		}
	}
	public void mouseReleased(MouseEvent me) {
	}
	
	public int getActiveTabIndex(){
		return activeTabIndex;
	}
	
	public int getTabIndex(IFigure tabFigure){
		List containerChildren = getChildren();
		int cnt = 0;
		// Starts at 1 to skip the header; only page-styled children are counted, so the result is
		// the page's rank among the pages, or -1.
		for (int i=1; i<containerChildren.size(); i++){
			ElementFigure figure = (ElementFigure)containerChildren.get(i);
			Style style = figure.getStyle();
			if(style instanceof TabPageStyle) {
				if (figure == tabFigure){
					return cnt;
				}
				cnt++;
			}
		}
		return -1;
	}
	
	public int getNumTabs() {
		return numTabs;
	}
	
	public void setActiveTab(int newIndex, boolean relayout) {
		List containerChildren = getChildren();
		int size = containerChildren.size();
		int cnt = 0;
		boolean activeTabfound = false;
		for(int i=1; i<size; i++) {
			ElementFigure figure = (ElementFigure)containerChildren.get(i);
			Style elementStyle = figure.getStyle();
			if(elementStyle instanceof TabPageStyle) {
				TabPageStyle childStyle = (TabPageStyle)elementStyle;
				ElementFigure tabFigure = (ElementFigure)tabsMap.get(figure);
				if(cnt != newIndex) {
					childStyle.setActive(false);
					if(tabFigure != null) {
						tabFigure.setStyle(childStyle.getInactiveTabStyle());
						if(relayout)
							tabFigure.revalidate();
					}
				} else {
					childStyle.setActive(true);
					if(tabFigure != null) {
						tabFigure.setStyle(childStyle.getActiveTabStyle());
						if(relayout)
							tabFigure.revalidate();
					}
					activeTabfound = true;
				}
				cnt++;
			}
			if(relayout)
				figure.revalidate();		
		}
		numTabs = cnt;		
		activeTabIndex = newIndex;
		// With an out-of-range index, such as 5 with three pages, nothing matches and refresh
		// reselects tab 0; with no pages the given index is kept.
		if(!activeTabfound && cnt>0) {
			refresh();
		}
	}
	
	public void refresh(){
		setActiveTab(0, false);
	}
}
