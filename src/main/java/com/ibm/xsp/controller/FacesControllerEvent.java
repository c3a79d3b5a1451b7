/*
 * An event whose source is the controller that changed, with an int type saying which change
 * happened.
 */
package com.ibm.xsp.controller;

import java.util.EventObject;

/**
 * A change of a controller: type 1 initialized, otherwise destroyed.
 */
public class FacesControllerEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final int _type;

    public FacesControllerEvent(FacesController controller, int type) {
        super(controller);
        this._type = type;
    }

    public FacesController getController() {
        // The cast holds because the constructor only accepts a FacesController as source.
        return (FacesController) getSource();
    }

    public int getType() {
        return _type;
    }
}
