/*
 * Gives an icon URL for a url string.
 */
package com.ibm.xsp.registry.config;

import java.net.URL;

public interface IconUrlSource {

    URL getIconUrl(String url);
}
