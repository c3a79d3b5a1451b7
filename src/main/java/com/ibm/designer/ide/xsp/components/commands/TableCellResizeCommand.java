package com.ibm.designer.ide.xsp.components.commands;

import com.ibm.commons.css.FormatBean;
import com.ibm.commons.css.api.CSSLengthUnits;
import com.ibm.designer.domino.xsp.api.util.XPagesKey;
import com.ibm.designer.domino.xsp.commands.XFacesResizeCommand;
import com.ibm.designer.domino.xsp.editor.properties.api.ControlProperties;
import com.ibm.designer.domino.xsp.properties.XFacesControlPropertiesRegistry;
import com.ibm.designer.domino.xsp.util.EditableFigureContext;
import com.ibm.designer.domino.xsp.util.FigureContext;
import com.ibm.designer.domino.xsp.utils.DataNodeUtils;
import com.ibm.designer.domino.xsp.utils.XFacesKeyUtil;
import com.ibm.etools.xve.editpart.ElementEditPart;
import com.ibm.etools.xve.editpart.XVENodeEditPart;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.w3c.dom.Element;

/**
 * Resizes table cells. A width change moves space between neighbouring columns, or widens the
 * table at its last edge. A height change applies to the whole row.
 */
public class TableCellResizeCommand extends XFacesResizeCommand {

    /**
     * Stores the percentage width lost by each cell so the neighbouring cell can gain exactly that
     * amount. The entries are kept for the life of the command.
     */
    private HashMap _widthChangeMap = new HashMap();

    public TableCellResizeCommand(ChangeBoundsRequest request) {
        super(request);
    }

    /**
     * @see XFacesResizeCommand#setSize(Element, GraphicalEditPart, Rectangle, Rectangle)
     */
    protected void setSize(Element node, GraphicalEditPart editPart, Rectangle oldBounds, Rectangle newBounds) {

        if (editPart instanceof XVENodeEditPart) {
            // TODO convert to get target type and value for each dimension - and judge
            // each separately (relevant for resizing more than one margin at a time)
            XPagesKey key = XFacesKeyUtil.getKeyForNode(node);
            XVENodeEditPart targetEditPart = (XVENodeEditPart) editPart;
            ControlProperties controlProperties = XFacesControlPropertiesRegistry.getInstance().getControlProperties(key);

            // resizing width
            if (oldBounds.width != newBounds.width) {
                // need to account for what type of resize this is
                // by default this is assumed to be in the south east
                int diff = 0;
                XVENodeEditPart nextSibling = getNextSibling(targetEditPart);
                XVENodeEditPart previousSibling = getPreviousSibling(targetEditPart);
                // On the last cell, a moved left edge means the border with the previous cell was
                // dragged. That pair becomes the target and the neighbour.
                if (nextSibling == null) {
                    if (newBounds.x != oldBounds.x && previousSibling != null) {
                        nextSibling = targetEditPart;
                        targetEditPart = previousSibling;
                    }
                    // See if we're shrinking or growing
                    // if the widths differe
                    diff = newBounds.width - oldBounds.width;
                } else {
                    // in some cases, we don't have a previous sibling
                    // so if this is the westerly edge of an expastion - don't pick the next sibling
                    if (previousSibling == null && newBounds.x != oldBounds.x) {
                        nextSibling = null;
                        diff = newBounds.width - oldBounds.width;
                    } else if (newBounds.x != oldBounds.x) {
                        nextSibling = targetEditPart;
                        targetEditPart = previousSibling;
                        diff = newBounds.width - oldBounds.width;
                    } else {
                        // The sign is reversed here, so growing the target takes width away from
                        // the next column.
                        diff = oldBounds.width - newBounds.width;
                    }
                }

                if (nextSibling != null) {
                    // calculate the increase or decrease in
                    // size
                    // make the appropritae changes to the table
                    addWidth(diff, nextSibling, controlProperties, false, false);
                    addWidth(-diff, targetEditPart, controlProperties, true, false);
                } else {

                    // setting the width of the containing element
                    ElementEditPart tbody = (ElementEditPart) targetEditPart.getParent().getParent();
                    XPagesKey xfkey = XFacesKeyUtil.getKeyForEditPart(tbody);
                    addWidthToElement(tbody, diff,
                            XFacesControlPropertiesRegistry.getInstance().getControlProperties(xfkey), false, false);
                    // also only add to the last TD's width
                    // (this expands that last column in the table)
                    addWidth(diff, targetEditPart, controlProperties, false, true);
                }
            }

            // resizing height
            if (oldBounds.height != newBounds.height) {
                callSetHeight(newBounds.height, targetEditPart, controlProperties);
            }
        }
    }

    /**
     * Returns null for the first child or a part with no parent.
     */
    protected XVENodeEditPart getPreviousSibling(XVENodeEditPart part) {
        XVENodeEditPart lastSibling = null;
        if (part != null) {
            XVENodeEditPart parent = (XVENodeEditPart) part.getParent();
            if (parent != null) {
                List children = parent.getChildren();
                for (Iterator itr = children.iterator(); itr.hasNext();) {
                    XVENodeEditPart current = (XVENodeEditPart) itr.next();
                    if (part.equals(current)) {
                        break;
                    } else {
                        lastSibling = current;
                    }
                }
            }
        }
        return lastSibling;
    }

    /**
     * Returns null for the last child, or when the part is not among its parent's children.
     */
    protected XVENodeEditPart getNextSibling(XVENodeEditPart part) {
        XVENodeEditPart nextSibling = null;
        if (part != null) {
            XVENodeEditPart parent = (XVENodeEditPart) part.getParent();
            if (parent != null) {
                List children = parent.getChildren();
                boolean lastWasFound = false;
                for (Iterator itr = children.iterator(); itr.hasNext();) {
                    XVENodeEditPart current = (XVENodeEditPart) itr.next();
                    if (part.equals(current)) {
                        lastWasFound = true;
                    } else {
                        if (lastWasFound) {
                            nextSibling = current;
                            break;
                        }
                    }
                }
            }
        }
        return nextSibling;
    }

    /**
     * Determines the column index of the edipart (column as in in a table)
     * 
     * @param targetEditPart
     * @return column index
     */
    protected int getColIndex(XVENodeEditPart targetEditPart) {
        XVENodeEditPart row = (XVENodeEditPart) targetEditPart.getParent();
        List cols = row.getChildren();
        int index = 0;
        for (Iterator itr = cols.iterator(); itr.hasNext();) {
            Object current = itr.next();
            if (current.equals(targetEditPart)) {
                break;
            }
            index++;
        }
        return index;
    }

    protected void addWidth(int width, XVENodeEditPart editPart, ControlProperties controlProperties, boolean scalePercent,
            boolean useDocWidth) {
        int colIndex = getColIndex(editPart);
        XVENodeEditPart table = (XVENodeEditPart) editPart.getParent().getParent();
        List list = table.getChildren();
        for (Iterator itr = list.iterator(); itr.hasNext();) {
            XVENodeEditPart row = (XVENodeEditPart) itr.next();
            List rowChildren = row.getChildren();
            // A row with no cell at colIndex is skipped.
            if (colIndex >= rowChildren.size()) {
                continue;
            }
            XVENodeEditPart targetColumn = (XVENodeEditPart) rowChildren.get(colIndex);
            addWidthToElement(targetColumn, width, controlProperties, scalePercent, useDocWidth);
        }
    }

    // After setting the table cell's width to a percentage,
    // then then go and scale the containing table's width
    // but based on the previous width of the resized cell,
    // not the new width of the cell.
    protected void addWidthToElement(XVENodeEditPart editPart, int width, ControlProperties controlProperties,
            boolean scalePercent, boolean useDocWidth) {
        Element element = (Element) editPart.getNode();
        FormatBean formatBean = new FormatBean(DataNodeUtils.getDataNode(element));

        if (scalePercent) {
            XVENodeEditPart nextEditPart = getNextSibling(editPart);
            Double widthChange = (Double) _widthChangeMap.get(nextEditPart);
            // A percentage cell takes back the exact percentage its right neighbour lost, instead
            // of a pixel-based change. For example, if the neighbour went from 30% to 25%, this
            // cell gains 5%.
            if (widthChange != null && CSSLengthUnits.PERCENT_LITERAL.equals(formatBean.getWidthUnits())) {
                double newwidth = widthChange.doubleValue();
                formatBean.setWidth(formatBean.getWidth() + newwidth, CSSLengthUnits.PERCENT_LITERAL);
            } else {
                callSetWidth(formatBean, width, editPart, controlProperties, useDocWidth);
            }
        } else {
            // The percentage change is measured as old minus new, so a shrink records a positive
            // amount for the sibling to gain.
            Double oldwidth = formatBean.getWidth();
            callSetWidth(formatBean, width, editPart, controlProperties, useDocWidth);

            if (CSSLengthUnits.PERCENT_LITERAL.equals(formatBean.getWidthUnits())) {
                Double currentwidth = formatBean.getWidth();
                Double tempwidthChange = new Double((oldwidth.doubleValue() - currentwidth.doubleValue()));
                _widthChangeMap.put(editPart, tempwidthChange);
            }
        }
    }

    /**
     * Every cell in the row gets the same height, so the row stays level.
     */
    private void callSetHeight(int height, XVENodeEditPart targetEditPart, ControlProperties controlProperties) {
        XVENodeEditPart row = (XVENodeEditPart) targetEditPart.getParent();
        List cols = row.getChildren();
        for (Iterator itr = cols.iterator(); itr.hasNext();) {
            XVENodeEditPart current = (XVENodeEditPart) itr.next();
            XVENodeEditPart targetEdit = current;
            Element nodeToResize = (Element) targetEdit.getNode();
            FormatBean formatBean = new FormatBean(DataNodeUtils.getDataNode(nodeToResize));
            setHeight(formatBean, height, new FigureContext(current), controlProperties);
        }
    }

    private void callSetWidth(FormatBean formatBean, int width, GraphicalEditPart targetEditPart,
            ControlProperties controlProperties, boolean useDocWidth) {
        Rectangle initialBounds = targetEditPart.getFigure().getBounds();
        int oldwidth = initialBounds.width;
        // The new width is the current drawn width plus the delta. For example, 120 px with a
        // delta of -20 becomes 100.
        int newwidth = oldwidth + width;
        EditableFigureContext figureContext = new EditableFigureContext(targetEditPart);
        if (useDocWidth) {
            // add this amount onto the documents width:
            // TODO need to scale the calculated width of the document here.
            // but it isn't necessary at the moment.
            figureContext.addContainingWidth(width);
        }
        setWidth(formatBean, newwidth, figureContext, controlProperties);
    }

}
