/*
 * Hands out one BluePagesService per RtcSession, creating it on first request. Each created
 * instance is kept in a static list shared by all factory objects. Later requests with an equal
 * session get the cached instance back. getServices exposes that list to the package, and it stays
 * null until the first service is created.
 */
package com.ibm.collaboration.realtime.directory.bluepages;

import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.contacts.search.DirectoryService;
import com.ibm.collaboration.realtime.contacts.search.DirectoryServiceFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BluePagesDirectoryFactory implements DirectoryServiceFactory {
    private static ArrayList serviceInstances = null;

    private static final Logger logger = Logger
            .getLogger(BluePagesDirectoryFactory.class.getPackage().getName());

    public DirectoryService getDirectoryService(RtcSession rtcSvc) {
        // A null session is only logged, with a stack trace, at FINE level; processing continues.
        if (rtcSvc == null && logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE,
                    "Who called me with NULL?", new Throwable()); //$NON-NLS-1$
        }

        BluePagesService result = getService(rtcSvc);

        // A null session never matches the cache, so each such call builds and stores another
        // instance. A constructor failure is logged and returns null without caching anything.
        if (result == null) {
            try {
                result = new BluePagesService(rtcSvc);
            } catch (Exception e) {
                if (logger.isLoggable(Level.FINE)) {
                    logger.log(Level.FINE, e.getMessage(), e);
                }
                return null;
            }
            if (serviceInstances == null) {
                serviceInstances = new ArrayList();
            }
            serviceInstances.add(result);
        }

        return result;
    }

    private BluePagesService getService(RtcSession rtcSvc) {
        if (serviceInstances != null && rtcSvc != null) {
            for (Iterator it = serviceInstances.iterator(); it.hasNext();) {
                BluePagesService svc = (BluePagesService) it.next();
                if (rtcSvc.equals(svc.getRtcSession())) {
                    return svc;
                }
            }
        }
        return null;
    }

    protected static ArrayList getServices() {
        return serviceInstances;
    }

}
