/*
 * A single shared factory whose createDirectoryUser hands out new users with every field empty.
 */
package com.ibm.designer.runtime.directory.impl;

import com.ibm.designer.runtime.directory.DirectoryUser;
import com.ibm.designer.runtime.directory.EmfDirectoryFactory;

/**
 * The factory of the directory model.
 */
public class DirectoryFactoryImpl implements EmfDirectoryFactory {

    public static final DirectoryFactoryImpl eINSTANCE = new DirectoryFactoryImpl();

    /** A new user, anonymous until it is given a name. */
    public DirectoryUser createDirectoryUser() {
        // An anonymous subclass is needed because the DirectoryUser constructor is protected; its
        // serialVersionUID keeps the serialized form's version fixed.
        return new DirectoryUser() {
            private static final long serialVersionUID = 1L;
        };
    }
}
