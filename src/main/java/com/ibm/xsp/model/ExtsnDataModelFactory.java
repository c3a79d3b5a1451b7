/*
 * Asks each contributed factory in turn for a model of the value.
 */
package com.ibm.xsp.model;

import java.util.List;

import javax.faces.model.DataModel;

import com.ibm.commons.extension.ExtensionManager;

/**
 * Makes data models through the data model factories libraries contribute (services of the
 * kind "com.ibm.xsp.model.DataModelFactory"): the first model one of them gives; null when none
 * knows the value.
 */
public class ExtsnDataModelFactory implements DataModelFactory {

    public static final String EXTENSION_NAME = "com.ibm.xsp.model.DataModelFactory"; //$NON-NLS-1$

    /**
     * Found once per instance, at construction. The order of this list decides which factory wins
     * when several of them know a value.
     */
    private final List<DataModelFactory> _factories = ExtensionManager.findServices(null, ExtsnDataModelFactory.class.getClassLoader(), EXTENSION_NAME, DataModelFactory.class);

    public DataModel createDataModel(Object value) {
        for (DataModelFactory f : _factories) {
            DataModel dm = f.createDataModel(value);
            if (dm != null) {
                return dm;
            }
        }
        // Also reached at once when no factory is contributed and the list is empty.
        return null;
    }
}
