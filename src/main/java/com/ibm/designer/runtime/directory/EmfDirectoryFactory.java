/*
 * Gives access to the directory model's factory through the shared eINSTANCE, which creates new
 * DirectoryUser objects.
 */
package com.ibm.designer.runtime.directory;

import com.ibm.designer.runtime.directory.impl.DirectoryFactoryImpl;

/**
 * Creates the objects of the directory model.
 */
public interface EmfDirectoryFactory {

    EmfDirectoryFactory eINSTANCE = DirectoryFactoryImpl.eINSTANCE;

    DirectoryUser createDirectoryUser();
}
