/*
 * A serializable holder of a component's id and mode, so it can be stored between requests; the id
 * is fixed while the mode can change.
 */
package com.ibm.xsp.application;

import java.io.Serializable;

/**
 * The component a page runs as (a page opened as a component of another application): its
 * instance id and mode.
 */
public class ComponentData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String _id;
    private String _mode;

    public ComponentData(String id, String mode) {
        this._id = id;
        this._mode = mode;
    }

    public String getId() {
        return _id;
    }

    public String getMode() {
        return _mode;
    }

    public void setMode(String mode) {
        this._mode = mode;
    }
}
