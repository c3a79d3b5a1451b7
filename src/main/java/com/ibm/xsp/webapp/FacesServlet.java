/*
 * Page servlet that builds one controller from a factory at init and shares it across all
 * requests. For each request it wraps the response, gets a FacesContext, restores the view and
 * executes the lifecycle. It renders only if the response is not yet complete. The context is
 * released after every request and the controller is destroyed with the servlet.
 */
package com.ibm.xsp.webapp;

import java.io.IOException;

import javax.faces.context.FacesContext;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.ibm.xsp.controller.FacesController;
import com.ibm.xsp.controller.FacesControllerFactory;
import com.ibm.xsp.controller.FacesControllerFactoryImpl;
import com.ibm.xsp.page.FacesPageException;

/**
 * The page servlet: it hands each page request to the application's controller, which
 * restores or creates the view, runs the JSF lifecycle and renders the page. The init
 * parameter "com.ibm.xsp.FacesControllerFactory" names the controller factory class.
 */
public class FacesServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    public static final String CONTROLLER_FACTORY = "com.ibm.xsp.FacesControllerFactory"; //$NON-NLS-1$

    private transient FacesController _controller;

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        String name = config.getInitParameter(CONTROLLER_FACTORY);
        FacesControllerFactory factory;
        try {
            // A factory named by the init parameter is loaded through the thread's context class
            // loader and needs a no-argument constructor. Without the parameter, the built-in
            // factory is used, and reflection failures stop init with a ServletException.
            factory = name != null ? (FacesControllerFactory) Class.forName(name, true, Thread.currentThread().getContextClassLoader()).getDeclaredConstructor().newInstance()
                    : new FacesControllerFactoryImpl();
        } catch (ReflectiveOperationException e) {
            throw new ServletException(e);
        }
        _controller = factory.createFacesController(config.getServletContext());
        _controller.init(config);
    }

    protected void service(HttpServletRequest request, HttpServletResponse servletResponse) throws ServletException, IOException {
        // Wrapped first, so the context and everything below it see the wrapper that can commit
        // early.
        HttpServletResponse response = new XspHttpServletResponse(servletResponse);
        FacesContext context = _controller.getFacesContext(request, response, getServletContext());
        try {
            String viewId = _controller.getViewId(request, response);
            _controller.restoreView(context, viewId);
            _controller.execute(context);
            if (!context.getResponseComplete()) {
                _controller.render(context, context.getViewRoot());
            }
        } catch (FacesPageException e) {
            log(e.getMessage(), e);
            // The exception is logged. A 404 is sent only while the response is uncommitted,
            // because the status cannot change after commit.
            if (!response.isCommitted()) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
            }
        } finally {
            // Runs after success and failure alike.
            _controller.release(context);
        }
    }

    public void destroy() {
        if (_controller != null) {
            _controller.destroy();
            _controller = null;
        }
        super.destroy();
    }
}
