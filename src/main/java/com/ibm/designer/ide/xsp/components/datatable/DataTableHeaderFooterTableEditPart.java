/*
 * Base for the tables in a dataTable's header and footer cells. It reads the style and style class
 * from the HTML-specific section of the element, using the attribute names each subclass supplies.
 */
package com.ibm.designer.ide.xsp.components.datatable;

import com.ibm.commons.css.CSSUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.viewpanel.TableEditPart;

import org.w3c.dom.Element;

/**
 * EditPart used to represent the tables which are inside the footer or header
 */
public class DataTableHeaderFooterTableEditPart extends TableEditPart {
    
    protected String getStyleAttributeText() {
         Element element = FormModelUtil.getHTMLSpecificSection( getElement());
         if(element != null){
             String style = FormModelUtil.getAttribute(element,getStyleAttrName());
             // Only a non-empty style goes through the CSS cleaner; an empty one is returned as
             // read.
             if(StringUtil.isNotEmpty(style)){
                style = CSSUtils.getCleanCSSString( style );
             }
             return style;
         }
         // No HTML-specific section means no style at all.
         return null;
    }
    
    public String getStyleClass() {
        Element element = FormModelUtil.getHTMLSpecificSection( getElement());
        if(element != null) {
             return FormModelUtil.getAttribute(element,getStyleClassAttrName());
        }
        return null;
    }
}
