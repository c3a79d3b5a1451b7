/*
 * A callback pair for controller changes; both receive a FacesControllerEvent carrying the
 * controller and the change type.
 */
package com.ibm.xsp.controller;

import java.util.EventListener;

/**
 * Told when a controller has been initialized and when it is destroyed.
 */
public interface FacesControllerListener extends EventListener {

    void controllerInitialized(FacesControllerEvent event);

    void controllerDestroyed(FacesControllerEvent event);
}
