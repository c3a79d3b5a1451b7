/*
 * Caches resource factories by type and name, with one pool per application and a single global
 * pool that has no application. A lookup first reads the cache, then under the pool lock asks the
 * providers found through extension services; an application pool falls back to the global pool
 * and caches whatever it gets. Timeout checks and recycling touch only the factories the pool
 * owns, so global factories reached through an application pool are left to the global pool.
 */
package com.ibm.designer.runtime.resources;

import com.ibm.commons.extension.ExtensionManager;
import com.ibm.designer.runtime.Application;
import com.ibm.designer.runtime.ResourceHandler;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Registry for all the resource factories.
 * 
 *
 */
public class ResourceFactoriesPool { 
	
	/**
	 * Shared pool whose application is null; application pools turn to it when their own providers
	 * return nothing.
	 */
	private static ResourceFactoriesPool globalPool = new ResourceFactoriesPool();
	
	public static ResourceFactoriesPool getGlobalPool() {
	    return globalPool;
	}
	
	// The associated application
	private Application application;
	
	// List of all the resources, grouped by type
	private Map<String/*type*/,Map<String/*name*/,IResourceFactory/*resource*/>> resources;
	
	// List of all the available providers
	private List<ResourceFactoryProvider> resourceFactoryProviders;

	private ResourceFactoriesPool() {
	    this.resources = new HashMap<String,Map<String,IResourceFactory>>();
	}
	public ResourceFactoriesPool(Application application) {
	    this();
	    this.application = application;
	}
	
	public boolean isGlobal() {
	    return (application==null);
	}
	public Application getApplication() {
	    return application;
	}
	
	public void checkTimeout(long timeout) {
		for(Iterator<Map<String,IResourceFactory>> i=resources.values().iterator(); i.hasNext(); ) {
			for(IResourceFactory f: i.next().values()) {
			    if(isOwned(f)) {
			        f.checkTimeout(timeout);
			    }
			}
		}
	}
	/**
	 * The map is swapped under the lock, so new lookups start from an empty cache while the old
	 * factories are recycled outside it.
	 */
	public void recycle() {
		Map<String,Map<String,IResourceFactory>> oldResources;
		synchronized(this) {
			oldResources = this.resources;
			this.resources = new HashMap<String,Map<String,IResourceFactory>>();
		}
		for(Iterator<Map<String,IResourceFactory>> i=oldResources.values().iterator(); i.hasNext(); ) {
			for(IResourceFactory f: i.next().values()) {
				if(isOwned(f)) {
					f.recycle();
				}
			}
		}
	}
	
	/**
	 * The global pool owns every factory it holds; an application pool owns a factory unless the
	 * global pool caches that same instance under the same type and name.
	 */
	private boolean isOwned(IResourceFactory factory) {
	    return application==null || factory!=globalPool.getResourceFactoryFromMap(factory.getType(),factory.getName());
	}

	/**
	 * The unlocked read serves cached hits, and the lookup is repeated under the lock so two
	 * threads don't both load and cache a factory.
	 */
	public IResourceFactory getResourceFactory(String type, String name) throws ResourceFactoriesException { 
		IResourceFactory factory = getResourceFactoryFromMap(type,name);
		if(factory==null) {
		    synchronized(this) {
		        // Get the factory from the map if still not found
		        factory = getResourceFactoryFromMap(type,name);
		        if(factory==null) {
		            
		            // The global pool asks providers with SCOPE_GLOBAL, an application pool with
		            // SCOPE_APPLICATION.
		            if(factory == null) {
		                // Try to find the resource factory
		                factory = findResourceFactory(type,name,this==globalPool?IResourceFactory.SCOPE_GLOBAL:IResourceFactory.SCOPE_APPLICATION);
		            }
		            // Only an application pool throws when nothing is found; the global pool
		            // itself returns null to its caller.
		            if(factory==null && this!=globalPool) {
		                // If not found at the application level, try at the global level
		                // Otherwise, fail
	                    factory = globalPool.getResourceFactory(type,name);
	                    if(factory==null) {
	                        throw new ResourceFactoriesException(null, ResourceHandler.getString("ResourceFactoriesPool.Cannotfindresourceoftype0named1"),type,name);
	                    }
		            }
		            
		            // Cache the result
		            Map<String,IResourceFactory> nameBasedResources = resources.get(type);
                    if (nameBasedResources == null) {
                        nameBasedResources = new HashMap<String,IResourceFactory>();
                        resources.put(type,nameBasedResources);
                    }
                    // Factories taken from the global pool are cached here too, which is why
                    // isOwned compares instances before recycling.
                    nameBasedResources.put(name,factory);
		        }
		    }
		}
		return factory;
	}
	
	protected IResourceFactory getResourceFactoryFromMap(String type, String name) {
        Map<String,IResourceFactory> m = resources.get(type);
        if(m!=null) {
            IResourceFactory f = m.get(name);
            if(f!=null) {
                return f; 
            }
        }
        return null;
	}
	
    /**
     * Providers are asked in their service order and the first non-null result wins; null if none
     * answers.
     */
    protected IResourceFactory findResourceFactory(String type, String name, int scope) throws ResourceFactoriesException {
        // Find the list of available providers
        for(ResourceFactoryProvider p: getResourceProviders()) {
            // Try to load a resource
            IResourceFactory resource = p.loadResource(this,type,name,scope);
            if(resource!=null) {
                return resource;
            }
        }
        return null;
    }
    
	/**
	 * The provider list is resolved once and kept; the global pool reads services through this
	 * class's class loader, an application pool through its application.
	 */
	private List<ResourceFactoryProvider> getResourceProviders() {
		if(resourceFactoryProviders==null) {
			resourceFactoryProviders = AccessController.doPrivileged(new PrivilegedAction<List<ResourceFactoryProvider>>() {
				@SuppressWarnings("synthetic-access")
                public List<ResourceFactoryProvider> run() {
			        if(application==null) {
                        return ExtensionManager.findServices(null,ResourceFactoriesPool.class.getClassLoader(),ResourceFactoryProvider.EXTENSION_NAME,ResourceFactoryProvider.class);
			        } else {
                        return application.findServices(ResourceFactoryProvider.EXTENSION_NAME);
			        }
				}
			});
		}
		return resourceFactoryProviders;
	}
}
