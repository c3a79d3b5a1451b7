/*
 * getAttrs returns the component's list of Attr objects, and addAttr adds one more Attr to that
 * component.
 */
package com.ibm.xsp.component;

import java.util.List;

import com.ibm.xsp.complex.Attr;

/**
 * A component with extra attributes set in the page.
 */
public interface FacesAttrsObject {

    List<Attr> getAttrs();

    void addAttr(Attr attr);
}
