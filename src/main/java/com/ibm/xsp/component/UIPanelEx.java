/*
 * Extends the data component base with three plain properties (direction, client load script and
 * ACL) and carries them through JSF state saving. saveState appends them after the superclass
 * state, and restoreState reads them back by the same indices in the same order.
 */
package com.ibm.xsp.component;

import javax.faces.context.FacesContext;

import com.ibm.xsp.acl.ACL;
import com.ibm.xsp.util.FacesUtil;

/**
 * A panel of a page: a container with data, a writing direction, a client load script and
 * access rights.
 */
public class UIPanelEx extends UIDataComponentBase {

    public static final String COMPONENT_FAMILY = "com.ibm.xsp.Panel"; //$NON-NLS-1$

    private String _dir;
    private String _onClientLoad;
    private ACL _acl;

    public String getFamily() {
        return COMPONENT_FAMILY;
    }

    public String getDir() {
        return _dir;
    }

    public void setDir(String dir) {
        this._dir = dir;
    }

    public String getOnClientLoad() {
        return _onClientLoad;
    }

    public void setOnClientLoad(String onClientLoad) {
        this._onClientLoad = onClientLoad;
    }

    public ACL getAcl() {
        return _acl;
    }

    public void setAcl(ACL acl) {
        this._acl = acl;
    }

    public Object saveState(FacesContext context) {
        // Index 0 holds the superclass state, and indices 1 to 3 hold dir, onClientLoad and the
        // converted ACL; a new field must be appended both here and in restoreState.
        return new Object[] {super.saveState(context), _dir, _onClientLoad, FacesUtil.objectToSerializable(context, _acl)};
    }

    public void restoreState(FacesContext context, Object state) {
        Object[] v = (Object[]) state;
        super.restoreState(context, v[0]);
        _dir = (String) v[1];
        _onClientLoad = (String) v[2];
        // The ACL goes through FacesUtil's serializable conversion in both directions, with this
        // panel passed on restore, while the two strings are stored as they are.
        _acl = (ACL) FacesUtil.objectFromSerializable(context, this, v[3]);
    }
}
