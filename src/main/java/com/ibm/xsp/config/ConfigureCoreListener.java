/*
 * Servlet context listener that asks BootStrapFactory for a bootstrap object when the web
 * application starts, initializes it with the servlet context, and destroys that same object with
 * the context on shutdown.
 */
package com.ibm.xsp.config;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class ConfigureCoreListener implements ServletContextListener {
    private BootStrap _bootStrap;

    public void contextInitialized(ServletContextEvent sce) {
        ServletContext sc = sce.getServletContext();
        
        _bootStrap = BootStrapFactory.createBootStrap();
        _bootStrap.init(sc);
    }

    public void contextDestroyed(ServletContextEvent sce) {
        _bootStrap.destroy(sce.getServletContext());
    }
}
