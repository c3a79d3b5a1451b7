/*
 * Gives an application instance inside a servlet container its virtual file system. The
 * constructor chooses the source of that file system. When the container exposes no application
 * directory, it reads from the packaged archive through WarVFS; otherwise it opens a file-system
 * VFS rooted at that directory, with entry caching. Both are filtered by WebAppFilter and opened
 * before the constructor returns. The application directory is resolved from the servlet context
 * on first request and cached. The other getters return constructor values, the container's temp
 * directory and a deployment flag set through setDeployed.
 */
package com.ibm.designer.runtime.server;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.TDiag;
import com.ibm.commons.vfs.VFS;
import com.ibm.commons.vfs.VFSException;
import com.ibm.commons.vfs.VFSFactory;
import com.ibm.commons.vfs.VFSFilter;
import com.ibm.commons.vfs.VFSResource;
import com.ibm.designer.runtime.ApplicationException;
import com.ibm.designer.runtime.IAppExecutionContext;
import com.ibm.designer.runtime.ResourceHandler;
import com.ibm.designer.runtime.server.util.WarVFS;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.ServletContext;

/**
 * Execution context of an application running in a servlet container.
 * 
 * Each instance of an application has its own VFS.
 */
public class ServletExecutionContext implements IAppExecutionContext {
	/**
	 * Relative path returned by getPropertiesFileName.
	 */
	private static final String PROP_FILE_NAME = "WEB-INF/server.properties"; 
	private String appName;
	private String id;
	private String appDirectory;
	private ServletContext servletContext;
	private VFS vfs;
	private boolean deployedServlet;
	
	/**
	 * Hides the class and library folders from the application VFS. The match is exact string
	 * equality, so a path such as "WEB-INF/lib/" with a trailing slash is not rejected.
	 */
	public class WebAppFilter implements VFSFilter.IFilter {
		public boolean accept(VFSResource s) {
			String path = s.getPath();
			if(path.equals("WEB-INF/classes")) return false;
			if(path.equals("WEB-INF/lib")) return false;
			return true;
		}
	}
	 
	/**
	 * An empty appName falls back to the servlet context's display name when a context is given. A
	 * failure to create or open the VFS is rethrown as ApplicationException.
	 */
	public ServletExecutionContext(String appName,String instanceId,ServletContext ctx) throws ApplicationException {
		this.appName = appName;
		this.id = instanceId;
		if(StringUtil.isEmpty(appName) && ctx!=null) {
			this.appName = ctx.getServletContextName();
		}
		// Must be assigned before getApplicationDirectory is called below, because that method
		// reads servletContext to resolve the directory.
		this.servletContext = ctx;
		// No application directory on the file system: read from the .war file
		if (StringUtil.isEmpty(getApplicationDirectory())) {
			try {
				vfs = new WarVFS(this);
				vfs.addFilter(new WebAppFilter());
				vfs.open();
			}catch(VFSException ex) {
				throw new ApplicationException(ex, ResourceHandler.getString("ServletExecutionContext.CreatingWARVFS.Exception"));
			}
		} else {
			// File system VFS rooted at the application directory
			try {
				vfs = VFSFactory.getFileSystem(getApplicationDirectory());
				vfs.setEntryCache(true);
				vfs.addFilter(new WebAppFilter());
				vfs.open();
			}catch(VFSException ex) {
				throw new ApplicationException(ex, ResourceHandler.getString("ServletExecutionContext.CannotCreateSystemFileVFS.Exception"),getApplicationDirectory());
			}
		}
	}

	public String getName() {
		return appName;
	}
	
	public ClassLoader getContextClassLoader() {
		return Thread.currentThread().getContextClassLoader();
	}
	
	public String getId() {
		return id;
	}
    
    public ServletContext getServletContext() {
    	return servletContext;
    }
    
    public boolean isClientContext() {
    	return false;
    }
    
	public VFS getVFS() {
		return vfs;
	}
    
	/**
	 * Returns null without a servlet context; otherwise casts the container's standard
	 * temp-directory attribute.
	 */
	public File getTemporaryDirectory() {
		if(servletContext!=null) {
			return (File)servletContext.getAttribute("javax.servlet.context.tempdir");
		}
		return null;
	}

	/**
	 * Cached once non-null; if getRealPath returns null, the lookup is repeated on the next call.
	 * When the real path has no WEB-INF folder, the file part of the context-root resource URL is
	 * appended. For example, "/srv/app" plus a URL file "/ctx/" gives "/srv/app/ctx/". A
	 * MalformedURLException is only traced and leaves the real path as is.
	 */
	public String getApplicationDirectory() {
		if(appDirectory==null && servletContext!=null) {
			appDirectory = servletContext.getRealPath("/");
			if(appDirectory!=null) {
				// Check if the directory is valid
				if (!(new File(appDirectory+File.separator+"WEB-INF")).exists()) {
					// Append the path of the context root resource
					try {
						URL url = servletContext.getResource("");
						appDirectory += url.getFile();
					} catch (MalformedURLException e) {
						TDiag.tracep(this, "getApplicationDirectory", e, "{0}", new Object[]{e.getMessage()});
					}
				}
			}
		}
		return appDirectory;
	}
	
    /**
     * False until setDeployed(true) is called.
     */
    public boolean isDeployed() {
    	return deployedServlet;
    }
    
    /**
     * Set Deployment mode for the execution context.
     * 
     * @param deployedServlet the deployment mode
     */
    public void setDeployed(boolean deployedServlet) {
    	this.deployedServlet = deployedServlet;
    }
    
    public String getPropertiesFileName() {
    	return PROP_FILE_NAME;
    }
}
