/*
 * Draws a placeholder for a file download table. doUpdateAttr reads five flag attributes from the
 * DOM element, and getTextFromElement joins localized column headings for the enabled flags into
 * one line. getLengthFromElement sizes the box from that text in the current font. Any flip of a
 * flag reports COMPUTED_CHANGES so the text and size are recomputed.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.etools.xve.renderer.internal.figures.FlowUtilities;
import com.ibm.etools.xve.renderer.style.Length;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Font;
import org.w3c.dom.Element;

public class XFStyleFileDownload extends HTMLStyleImpl {

	/**
	 * These initial values hold only until the first doUpdateAttr, which recomputes every flag
	 * from the element.
	 */
	private boolean displayType = true;
	private boolean displayLastModified = false;
	private boolean displaySize = true;
	private boolean displayCreated = false;
	private boolean allowDelete = false;
	
	/**
	 * Pixels added to the measured text width and height.
	 */
	public static final int WIDTH_PADDING = 4;
	public static final int HEIGHT_PADDING = 4;
	
	/**
	 * Two spaces placed before the first heading, between headings and after the last.
	 */
	public static final String MARGIN = "  "; //$NON-NLS-1$
	
	public XFStyleFileDownload() {
		super();
	}
	
	
	protected int doUpdateAttr(boolean isReRender) {
		int changed = 0;
		
		Element ownerNode = getDomElement();
		if (ownerNode == null) {
			return changed;
		}

		// For displayType, displayLastModified, displaySize and displayCreated, only a
		// case-insensitive "false" turns the column off. A missing attribute or any other value,
		// such as "no", leaves it on.
		boolean oldValue = displayType;
		String attrValue = FormModelUtil.getAttribute(ownerNode, "displayType"); //$NON-NLS-1$
		if (attrValue != null && attrValue.equalsIgnoreCase(Boolean.toString(false))) {
			displayType = false;
		} else {
			displayType = true;
		}
		if (oldValue != displayType)
			changed |= StyleUtils.COMPUTED_CHANGES;
		
		oldValue = displayLastModified;
		attrValue = FormModelUtil.getAttribute(ownerNode, "displayLastModified"); //$NON-NLS-1$
		if (attrValue != null && attrValue.equalsIgnoreCase(Boolean.toString(false))) {
			displayLastModified = false;
		} else {
			displayLastModified = true;
		}
		if (oldValue != displayLastModified)
			changed |= StyleUtils.COMPUTED_CHANGES;
				
		oldValue = displaySize;
		attrValue = FormModelUtil.getAttribute(ownerNode, "displaySize"); //$NON-NLS-1$
		if (attrValue != null && attrValue.equalsIgnoreCase(Boolean.toString(false))) {
			displaySize = false;
		} else {
			displaySize = true;
		}
		if (oldValue != displaySize)
			changed |= StyleUtils.COMPUTED_CHANGES;
		
		oldValue = displayCreated;
		attrValue = FormModelUtil.getAttribute(ownerNode, "displayCreated"); //$NON-NLS-1$
		if (attrValue != null && attrValue.equalsIgnoreCase(Boolean.toString(false))) {
			displayCreated = false;
		} else {
			displayCreated = true;
		}
		if (oldValue != displayCreated)
			changed |= StyleUtils.COMPUTED_CHANGES;
				
		// allowDelete works the other way round. A missing attribute turns it off, and any present
		// value except "false" turns it on, so allowDelete="yes" shows the delete heading.
		oldValue = allowDelete;
		attrValue = FormModelUtil.getAttribute(ownerNode, "allowDelete"); //$NON-NLS-1$
		if (attrValue != null && (attrValue == null || !attrValue.equalsIgnoreCase(Boolean.toString(false)))) {
			allowDelete = true;
		} else {
			allowDelete = false;
		}
		if (oldValue != allowDelete)
			changed |= StyleUtils.COMPUTED_CHANGES;
		
		// Flag change bits are merged with the inherited update's result.
		return super.doUpdateAttr(isReRender) | changed;
	}
	
	
	protected String getTextFromElement(int textObject) {
		// Headings always appear in the order filenames, size, last modified, type, created,
		// delete. For example, with only displaySize and displayType on, the text is margin,
		// filenames, margin, size, margin, type, margin.
		if (textObject == STRING_TEXT) {
			// This will return the minimal text
			StringBuffer string = new StringBuffer(MARGIN);
			string.append(ResourceHandler.getString("XFStyleFileDownload.Filenames")); //$NON-NLS-1$
			if(displaySize) {
				string.append(MARGIN);
				string.append(ResourceHandler.getString("XFStyleFileDownload.Sizebytes")); //$NON-NLS-1$
			}
			if(displayLastModified) {
				string.append(MARGIN);
				string.append(ResourceHandler.getString("XFStyleFileDownload.LastModified")); //$NON-NLS-1$
			}
			if(displayType) {
				string.append(MARGIN);
				string.append(ResourceHandler.getString("XFStyleFileDownload.Type")); //$NON-NLS-1$
			}
			if(displayCreated) {
				string.append(MARGIN);
				string.append(ResourceHandler.getString("XFStyleFileDownload.Createdon")); //$NON-NLS-1$
			}
			if(allowDelete) {
				string.append(MARGIN);
				string.append(ResourceHandler.getString("XFStyleFileDownload.Delete")); //$NON-NLS-1$
			}
			string.append(MARGIN);
			
			return string.toString();
		}
		return super.getTextFromElement(textObject);
	}
	
	protected int getDisplayTypeFromElement() {
		return 1;
	}
	
	protected Length getLengthFromElement(int propertyID) {
		// Property 31 is the text's width from getTextExtents plus WIDTH_PADDING; text measuring
		// 180 pixels yields 184 px.
		if (propertyID == 31) {
			String text = this.getTextFromElement(STRING_TEXT);
			// Falls back to the default CSS font when the element has none. If neither gives an
			// SWT font, the superclass supplies the length.
			Font font = getCSSFont() != null ? getCSSFont().getDefaultSwtFont() : null;
			if (null == font) {
				font = getDefaultCSSFont().getDefaultSwtFont();
			}
		
			if (null != font) {
	  		Dimension dim = FlowUtilities.getTextExtents(text, font);
		    return new Length(dim.width + WIDTH_PADDING, Length.PIXELS);
			}
		}
		else if (propertyID == 32) {
			String text = this.getTextFromElement(STRING_TEXT);
			Font font = getCSSFont() != null ? getCSSFont().getDefaultSwtFont() : null;
			if (null == font) {
				font = getDefaultCSSFont().getDefaultSwtFont();
			}
			if (null != font) {
		    Dimension dim = FlowUtilities.getStringExtents(text, font); 
		    return new Length(dim.height + HEIGHT_PADDING, Length.PIXELS);
		  }
		}
		
		return super.getLengthFromElement(propertyID);
	}
}
