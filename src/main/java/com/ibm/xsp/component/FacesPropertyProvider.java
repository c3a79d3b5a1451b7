/*
 * Declares one accessor that returns the component's property map.
 */
package com.ibm.xsp.component;

import com.ibm.xsp.binding.PropertyMap;

/**
 * A component whose properties its contents read (a custom control's compositeData).
 */
public interface FacesPropertyProvider {

    PropertyMap getPropertyMap();
}
