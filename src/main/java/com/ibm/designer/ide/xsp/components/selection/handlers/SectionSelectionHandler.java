/*
 * Selection handler whose answers depend on the edit part it wraps. A SectionEditPart takes
 * whole-node selection, a SectionContainerEditPart takes the caret, and children can always be
 * selected. A click selects the section when it lands in the section figure's client area outside
 * the container figure's band. getNextLocation steers the caret out of the container onto the
 * section's parent, unless the search's last recorded edit part maps to this same section node.
 */
package com.ibm.designer.ide.xsp.components.selection.handlers;

import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.tools.AdditionalInfo;
import com.ibm.designer.domino.xsp.tools.XSPCaretSearch;
import com.ibm.designer.ide.xsp.components.figures.SectionContainerEditPart;
import com.ibm.designer.ide.xsp.components.figures.SectionEditPart;
import com.ibm.etools.xve.selection.EditPartLocation;
import com.ibm.etools.xve.selection.handlers.CaretSearch;
import com.ibm.etools.xve.selection.handlers.ElementSelectionHandler;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.w3c.dom.Node;

public class SectionSelectionHandler extends ElementSelectionHandler  {
    public SectionSelectionHandler(GraphicalEditPart part) {
		super(part);
	}

    public boolean canSelectChild()
    {
        return true;
    }
    
    
    public boolean isInto() {
        return true;
    }

    public boolean acceptNodeSelection() 
    {
        GraphicalEditPart gep = getGraphicalEditPart();
        if(gep instanceof SectionEditPart)
            return true;
        return false;
    }

    public boolean acceptCaret() {
        GraphicalEditPart gep = getGraphicalEditPart();
        if(gep instanceof SectionContainerEditPart)
            return true;
        return false;
    }
   
    /* (non-Javadoc)
     * @see com.ibm.etools.xve.selection.handlers.ElementSelectionHandler#queryNodeSelection(org.eclipse.draw2d.geometry.Point)
     */
    
    public boolean queryNodeSelection(Point p) {
        // Orphan edit parts, as reported by EditorUtils, never take node selection.
        if(EditorUtils.isOrphan(getGraphicalEditPart()))
            return false;
        //no need for focus here

        Point pCopy = p.getCopy();
        // separate copy, made relative to the section container figure
        Point pCopy2 = p.getCopy();
        IFigure contentPane = null;
        
        // The content pane is the figure of a SectionContainerEditPart child, and the loop keeps
        // the last such child if there are several. With none, the section never takes node
        // selection.
        List children = getGraphicalEditPart().getChildren();
        for(int i=0;i<children.size();i++){
            Object obj = children.get(i);
            if(obj instanceof SectionContainerEditPart){
                contentPane = ((SectionContainerEditPart)obj).getFigure();
            }
        }
        
        if (contentPane != null) {
            IFigure figure = getGraphicalEditPart().getFigure();
            figure.translateToRelative(pCopy);
            // pCopy goes to the section figure's coordinates for the client-area test. pCopy2 is
            // converted from the original point straight to the container figure's coordinates for
            // the band test.
            contentPane.translateToRelative(pCopy2);
            if (!figure.getClientArea().contains(pCopy)) 
                return false;
            
            Rectangle r = contentPane.getBounds().getCopy();
            // Stretching the container bounds to the client-area width makes any click on the
            // container's rows, from its x rightward, go to the content. Clicks on the section
            // header or border above or below select the section.
            r.width = (figure.getClientArea().width);
            if (r.contains(pCopy2)) return false;
            return true;
        }else{
            return false;
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.etools.xve.selection.handlers.DefaultSelectionHandler#getNextLocation(com.ibm.etools.xve.selection.handlers.CaretSearch)
     */
    
    public EditPartLocation getNextLocation(CaretSearch search) {
        // doubleJump becomes true only when the search is an XSPCaretSearch carrying an
        // AdditionalInfo whose edit-parts list ends with an edit part mapped to the same DOM node
        // as this handler's part, compared with equals. Any missing piece leaves it false.
        boolean doubleJump = false;
        if((Object)search instanceof XSPCaretSearch){
            Object con = ((XSPCaretSearch)(Object)search).getAdapter(AdditionalInfo.class);
            if(con!=null && con instanceof AdditionalInfo){
                AdditionalInfo add = (AdditionalInfo)con;
                List list = add.getEditPartsList();
                if(list!=null && list.size()>0){
                    Object obj = list.get(list.size()-1);
                    if(obj instanceof EditPart){
                        EditPart tempEp = (EditPart) obj;
                        Node n1 = EditorUtils.getNodeForEditPart(tempEp);
                        Node n2 = null;
                        GraphicalEditPart gep = this.getGraphicalEditPart();
                        if(gep!=null){
                            n2 = EditorUtils.getNodeForEditPart(gep);
                        }
                        if(tempEp!=null && n1!=null && n2!=null){
                            if(n1.equals(n2)){
                                doubleJump = true;
                            }
                        }
                    }
                }
            }
        }
        EditPartLocation foundLocation = super.getNextLocation(search);
        if(foundLocation != null){
            if(foundLocation.editPart instanceof SectionContainerEditPart){
                // Without doubleJump, landing at offset -1 on the section container is replaced by
                // offset -1 on the container's parent, so the caret stops outside the container
                // rather than on it.
                if(foundLocation.offset == -1 && !doubleJump){
                    foundLocation = new EditPartLocation(foundLocation.editPart.getParent(),-1);
                }
            }        
        }
        
        if(foundLocation != null){
            if(foundLocation.editPart instanceof SectionContainerEditPart){
                // With doubleJump, a forward search that lands at offset -1 on the container
                // continues past it by passing a recursed search to findNextLocation, whose result
                // is returned as found. A backward search keeps the container location, and the
                // two checks never both apply because doubleJump does not change.
                if(foundLocation.offset == -1 && doubleJump){
                    if(search.isForward){
                        foundLocation = super.findNextLocation(search.recurseSearch(foundLocation));
                    }
                }
            }        
        }
        return foundLocation;
    }

}
