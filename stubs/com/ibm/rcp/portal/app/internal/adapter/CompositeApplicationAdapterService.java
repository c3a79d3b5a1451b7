// Stand-in for the platform's composite application runtime (com.ibm.rcp.portal.app, com.ibm.rcp.topology): no applications are deployed here.
package com.ibm.rcp.portal.app.internal.adapter;

import java.net.URL;

import com.ibm.wps.app.cai.CompositeApplicationServiceFactory;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

/**
 * Installs and removes composite applications of the client's catalog.
 */
public class CompositeApplicationAdapterService {
	public void deleteApplication(URL url, FeatureAction features) throws CompositeApplicationException {
		if (!CompositeApplicationServiceFactory.getServiceInstance().removeApplication(url))
			throw new CompositeApplicationException("no application at " + url);
	}
}
