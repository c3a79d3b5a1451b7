/*
 * Wraps a servlet or JSP of a bundle web application and adds three things to the base
 * ServletWrapper: security checks around each request, annotation lifecycle calls and on-demand
 * JSP compilation. The constructor takes the security collaborator and configuration from the
 * BundleWebApp context and the JSP compiler from WebContainer, which may be null. loadServlet
 * reuses the current target unless isModified reports the JSP newer than its class, and it
 * instantiates the class under the web app's class loader. When the class is missing, loadServlet
 * compiles the JSP and calls itself again. destroy runs @PreDestroy handling and leaves state at
 * -1.
 */
package com.ibm.pvc.internal.webcontainer.servlet;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.pvc.internal.webcontainer.AnnotationHandler;
import com.ibm.pvc.internal.webcontainer.Message;
import com.ibm.pvc.internal.webcontainer.WebContainer;
import com.ibm.pvc.internal.webcontainer.WebContainerUtil;
import com.ibm.pvc.internal.webcontainer.security.SecurityViolationException;
import com.ibm.pvc.internal.webcontainer.security.WebAppSecurityCollaborator;
import com.ibm.pvc.internal.webcontainer.webapp.BundleWebApp;
import com.ibm.pvc.internal.webcontainer.webapp.BundleWebAppClassLoader;
import com.ibm.pvc.internal.webcontainer.webapp.WebAppConfiguration;
import com.ibm.pvc.webcontainer.provider.IJspCompiler;
import com.ibm.ws.ffdc.FFDCFilter;
import com.ibm.ws.security.util.AccessController;
import com.ibm.ws.webcontainer.exception.WebContainerException;
import com.ibm.ws.webcontainer.webapp.WebAppDispatcherContext;
import com.ibm.wsspi.webcontainer.servlet.IServletConfig;
import com.ibm.wsspi.webcontainer.servlet.IServletContext;
import com.ibm.wsspi.webcontainer.util.ThreadContextHelper;

import java.beans.Beans;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.security.PrivilegedExceptionAction;
import java.text.MessageFormat;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServletWrapper extends com.ibm.ws.webcontainer.servlet.ServletWrapper {

    /**
     * Serial version ID.
     */
    private static final long serialVersionUID = -3454778271827672974L;

    protected static TraceComponent tc = Tr.register(ServletWrapper.class, "Web Container", "com.ibm.pvc.webcontainer.resources.messages");
    private WebAppSecurityCollaborator secColl; 
    /**
     * Null when WebContainer has no JSP compiler; isModified then always reports false, and a
     * missing class cannot be compiled.
     */
    private IJspCompiler compiler;
    private WebAppConfiguration webAppConfig;
    
    

    public ServletWrapper(IServletContext context) {
    
        super(context);
        // The context must be a BundleWebApp; these casts fail for any other IServletContext.
        secColl = ((BundleWebApp)context).getSecurityCollaborator();
        compiler = WebContainer.getJspCompiler();
        webAppConfig = ((BundleWebApp)context).getWebAppConfig();

    }
    
    @Override
	public void handleRequest(ServletRequest req, ServletResponse rsp, WebAppDispatcherContext dispatchContext) throws Exception {
		HttpServletRequest httpReq = (HttpServletRequest) req;
		HttpServletResponse httpRsp = (HttpServletResponse) rsp;
		try {
		    // preInvoke may throw SecurityViolationException, which skips the servlet and lets the
		    // exception handle the response; postInvoke runs only after the base handling returns
		    // normally.
		    if (dispatchContext.isEnforceSecurity()) {
		        secColl.preInvoke(httpReq, httpRsp);            
			}
			super.handleRequest(req,rsp, dispatchContext);
			 if (dispatchContext.isEnforceSecurity()) {
			        secColl.postInvoke();            
			}
	    } catch (SecurityViolationException e) {
	        e.processException(httpReq, httpRsp);
	    }
		
	}
    
    @Override
	public void destroy() {
		try {
			// States -1 and 2 skip destruction; otherwise state ends at -1 whatever happens, so a
			// second destroy does nothing, and cache wrappers are invalidated in every case.
			if (this.state != -1 && this.state != 2) {
				try {

					// Annotations are not processed when the web.xml is metadata-complete
					if(!webAppConfig.isMetadataComplete()){
						handlePreDestroy();
					}
					// A WebContainerException from handlePreDestroy jumps to the catch and skips
					// doDestroy.
					doDestroy();
				} catch (Throwable t) {
					// Failures are recorded through FFDCFilter instead of being propagated to the
					// caller.
					FFDCFilter.processException(t, "com.ibm.ws.webcontainer.servlet.ServletWrapper","1152",this);
				} finally {
					this.state = -1;
				}
			}
		} finally {
			this.invalidateCacheWrappers();
		}
	}
	
	private void handlePreDestroy() throws WebContainerException{
		try {
			AnnotationHandler ch = new AnnotationHandler();

			ch.processAnnotation(target, PreDestroy.class);
		} catch (Throwable t) {
			Tr.error(tc, "ERROR_PROCESSING_POSTCONSTRUCT", t );
			
			throw new WebContainerException(t);
		} 

	}
	
	
	private void handlePostConstruct() throws WebContainerException {
		try{
			AnnotationHandler ch = new AnnotationHandler();
			ch.processAnnotation(target, PostConstruct.class);
		}catch (Throwable t){
			Tr.error(tc, "ERROR_PROCESSING_POSTCONSTRUCT", t );
			throw new WebContainerException(t);
		}
		
	}
    
    /* (non-Javadoc)
     * @see com.ibm.ws.webcontainer.servlet.ServletWrapper#registerMBean()
     */
    protected void registerMBean() {
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.webcontainer.servlet.ServletWrapper#deregisterMBean()
     */
    protected void deregisterMBean() {
    }

    /**
     * Left empty, so this wrapper records no unavailable state.
     */
    protected void setUnavailable() {
    }
    
    /**
     * State -1 makes destroy skip this wrapper; loadServlet sets it when the new target has no
     * ServletConfig yet.
     */
    protected void setUninitialized() {
        state = -1;
    }
    
    /**
     * Synchronized so that only one thread loads or recompiles at a time; the recursive call after
     * compilation re-enters the same monitor.
     */
    protected synchronized Servlet loadServlet() throws Exception {
        final String className = servletConfig.getClassName();
        final String servletName = servletConfig.getServletName();        

        if (tc.isEntryEnabled()) {
        	Tr.entry(tc, "loadServlet","className-->["+className+"], servletName["+servletName+"]" );
        }

        // Reuse the loaded servlet unless its JSP has been modified
        if (target != null && !isModified(servletName, className)) {
            return (Servlet) target;
        }

        // Recompile the JSP if it has been modified
        if (compiler != null && isModified(servletName, className)) {
            // Recompiles the JSP found under servletName, registers className as a dynamic class
            // on the web app's class loader, and makes that loader the target loader.
            URL fileLocation = getWebApp().getResource(servletName);

            String applicationLocation = ((BundleWebApp) getWebApp()).getLocation();
            if (!compiler.isInitialized())
                compiler.init();
            compiler.compile(applicationLocation, fileLocation.getPath());
            ClassLoader cl = ((BundleWebApp) context).getClassLoader();
            ((BundleWebApp) context).setClassLoader(cl);
            ((BundleWebAppClassLoader) cl).addDynamicClass(className);

            setTargetClassLoader(cl);
        }

        PrivilegedExceptionAction pea = new PrivilegedExceptionAction() {
            public Object run() throws ServletException {
                Servlet newServlet = null;
                try {
                    // Instantiate the servlet through the thread context class loader
                    newServlet = (Servlet) Beans.instantiate(ThreadContextHelper.getContextClassLoader(), className);
                    // The new instance is read back through target, and a target without a
                    // ServletConfig is marked uninitialized.
                    createTarget(newServlet);
                    if(!webAppConfig.isMetadataComplete()){
                    	handlePostConstruct();
                    }
                    if(target.getServletConfig() == null)
                    	setUninitialized();
                    }  catch (ClassNotFoundException ex) {

                    try{
                        // A missing class is treated as an uncompiled JSP: the source is looked up
                        // by servlet name and then by the file name in the servlet's
                        // configuration; if neither is found, the class is reported missing.
                        URL fileLocation = getWebApp().getResource(servletName);
                        
                        
                        if (fileLocation == null) {
                            IServletConfig sci = getWebApp().getConfiguration().getServletInfo(servletName);
                            if (sci != null) {
                                fileLocation = getWebApp().getResource(sci.getFileName());
                            }
                            if (fileLocation == null) {
                                throw new UnavailableException(MessageFormat.format(Message.getString("ERROR_MISSING_SERVLET_CLASS"), className));
                            }
                        }

                        String compileLocation = fileLocation.getPath();

                        if (compileLocation == null) {
                            return null;
                        } else {

                            if (compiler == null)
                                throw new UnavailableException(MessageFormat.format(Message.getString("ERROR_NO_COMPILER"), servletName));

                            String applicationLocation = ((BundleWebApp) context).getLocation();
                            if (!compiler.isInitialized()) {
                                compiler.init();
                            }
                            if(applicationLocation != null){
                                // After a successful compile, loadServlet is called again to
                                // instantiate the class; a failed compile or an unknown
                                // application location returns null and leaves target as it was.
                                if (compiler.compile(applicationLocation, compileLocation)) {
                                    ClassLoader newcl = ((BundleWebApp) context).getClassLoader();
                                    ((BundleWebApp) context).setClassLoader(newcl);
                                    ((BundleWebAppClassLoader) newcl).addDynamicClass(className);
                                    setTargetClassLoader(newcl);
                                    // load the freshly compiled class
                                    newServlet = (Servlet) loadServlet();
                                    return (Servlet) target;
                                }
                                else {
                                	return null;
                                }
                            } else {
                            	return null;
                            }
                        }

                        
                    } catch (Throwable t) {
                        // Every failure on this path, including the UnavailableExceptions raised
                        // above, is rethrown as an UnavailableException that carries only the
                        // message.
                        throw new UnavailableException(t.getMessage());
                    }


                } catch (NoClassDefFoundError ex) {
                    
                    // Linkage, format and other errors are recorded in FFDC and reported as
                    // UnavailableException; only an IOException becomes a plain ServletException.
                    FFDCFilter.processException(ex, "loadServlet", "500");
                    throw new UnavailableException(MessageFormat.format(Message.getString("ERROR_MISSING_SERVLET_CLASS"), className));

                }catch (ClassFormatError ex) {

                    FFDCFilter.processException(ex, "loadServlet", "500");

                    throw new UnavailableException(MessageFormat.format(Message.getString("ERROR_CORRUPT_SERVLET_CLASS"), className));

                }catch (IOException ioex) {

                    FFDCFilter.processException(ioex, "loadServlet", "500");

                    throw new ServletException(MessageFormat.format(Message.getString("ERROR_CORRUPT_SERVLET_CLASS"), className));

                
                } catch (Throwable ex) {
                 
                    FFDCFilter.processException(ex, "loadServlet", "500");

                    throw new UnavailableException(MessageFormat.format(Message.getString("ERROR_INVALID_SERVLET_CLASS"), className));

                }
                return null;
            }
        };
        // Instantiation uses the thread context class loader, so it is switched to the target
        // loader for the privileged action and the saved loader is restored afterwards.
        ClassLoader savedClassLoader = null;
        try {
        	
        	savedClassLoader = ThreadContextHelper.getContextClassLoader();

            // The first load records the context's class loader as the target loader.
            ClassLoader loader = targetLoader;
            if (loader == null) {
                loader = context.getClassLoader();
                setTargetClassLoader(loader);
            }
            // Only set the context class loader when it differs
            if (loader != savedClassLoader) {
            	ThreadContextHelper.setClassLoader(loader);
            } else {
            	// Clearing the saved loader tells the finally block there is nothing to restore.
            	savedClassLoader = null;
            }
            
            AccessController.doPrivileged(pea);
        } catch (Throwable t)  {
            // Any failure from the privileged action, including the exceptions raised inside it,
            // reaches the caller wrapped in a plain Exception.
            throw new Exception(t);
        } finally {
            if (savedClassLoader != null) {
            	ThreadContextHelper.setClassLoader(savedClassLoader);
            }
        }

        if (tc.isEntryEnabled()) {
            Tr.exit(tc, "loadServlet");
        }
        // Returns target whatever the privileged action returned, so a null result from it leaves
        // the previous target in place.
        return (Servlet) target;
    }
    
    /*
     * Check if this JSP needs to be recompiled because of modifications.
     */
    protected boolean isModified(String servletName, String className) throws Exception {
       
        // -1 marks an unknown time, so a missing class file or a source without a modification
        // time never counts as modified.
        long jspLastModified = -1;
        long classLastModified = -1;
       
        if (compiler == null) {
            return false;
        }
       
        URL fileLocation = getWebApp().getResource(servletName);
        if (fileLocation != null) {
            URLConnection uc = fileLocation.openConnection();
           
            jspLastModified = uc.getLastModified();
           
            // Example: a JSP modified at 2000 with its class at 1000 gives true; equal times or a
            // missing class give false.
            String tmpString = WebContainerUtil.convertClassToPath(className);
            URL classFileLocation = getWebApp().getResource(tmpString + ".class");
           
            if (classFileLocation != null) {

            	classLastModified = classFileLocation.openConnection().getLastModified();
            }
           
            if (jspLastModified > 0 && classLastModified > 0 && jspLastModified > classLastModified) {
            	return true;
            }
        }
        return false;
    }

    
}
