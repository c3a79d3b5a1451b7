/*
 * Writes one element with a name held as a plain string, plus an ordered list of name/value
 * attributes, around whatever its children render. encodeBegin opens the element with its
 * attributes, and encodeEnd closes it. The tag and the attribute list travel through JSF state
 * saving.
 */
package com.ibm.xsp.component;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

/**
 * An HTML tag of a page written as it stands, with its attributes, around its children.
 */
public class UIPassThroughTag extends UIComponentBase {

    public static final String COMPONENT_TYPE = "com.ibm.xsp.PassThroughTag"; //$NON-NLS-1$
    public static final String COMPONENT_FAMILY = "com.ibm.xsp.PassThroughTag"; //$NON-NLS-1$

    private String _tag;
    /**
     * Each entry is a two-element array {name, value}; the list stays null until the first
     * attribute is added.
     */
    private List<String[]> _attributes;

    public UIPassThroughTag() {
        // With a null renderer type JSF calls this component's own encodeBegin and encodeEnd
        // instead of looking up a renderer.
        setRendererType(null);
    }

    public UIPassThroughTag(String tag) {
        this();
        this._tag = tag;
    }

    public String getFamily() {
        return COMPONENT_FAMILY;
    }

    public String getTag() {
        return _tag;
    }

    public void setTag(String tag) {
        this._tag = tag;
    }

    /**
     * Duplicate names are not merged: adding "class" twice stores two entries, and both are
     * written in the order they were added.
     */
    public void addAttribute(String name, String value) {
        if (_attributes == null) {
            _attributes = new ArrayList<String[]>();
        }
        _attributes.add(new String[] {name, value});
    }

    public void encodeBegin(FacesContext context) throws IOException {
        ResponseWriter w = context.getResponseWriter();
        // The tag must be set before encoding, either through the constructor or through setTag,
        // because startElement and endElement both use it.
        w.startElement(_tag, this);
        if (_attributes != null) {
            for (String[] a : _attributes) {
                // The attribute name is passed as the writer's property name too, so the writer
                // can relate the attribute back to a component property.
                w.writeAttribute(a[0], a[1], a[0]);
            }
        }
    }

    public void encodeEnd(FacesContext context) throws IOException {
        context.getResponseWriter().endElement(_tag);
    }

    public Object saveState(FacesContext context) {
        // The attribute list is put into the state array as the same list object, and restoreState
        // takes it back with an unchecked cast.
        return new Object[] {super.saveState(context), _tag, _attributes};
    }

    @SuppressWarnings("unchecked")
    public void restoreState(FacesContext context, Object state) {
        Object[] v = (Object[]) state;
        super.restoreState(context, v[0]);
        _tag = (String) v[1];
        _attributes = (List<String[]>) v[2];
    }
}
