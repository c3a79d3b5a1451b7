/*
 * Builds and caches the list of view data source contributors declared against one extension
 * point. getInstance lazily creates one shared registry. getViewDataContributors loads the
 * contributors on its first call and configures each with its namespace URI, tag name and
 * page-data flag. Later calls return a new array built from the cached list.
 */
package com.ibm.designer.ide.xsp.components.internal.viewdatacontrib;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.ide.xsp.components.palette.view.api.IViewDataSourceContributor;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * 
 * ViewControlDataProviderRegistry.
 *
 */
public class ViewControlDataProviderRegistry {
	
	private static ViewControlDataProviderRegistry _instance = null;
	
	/**
	 * Created on the first call to getViewDataContributors and filled from the extension registry.
	 */
	private ArrayList<IViewDataSourceContributor> _contributors;
	
	private  static final String ELEMENT_NAME = "viewDataContributor"; //$NON-NLS-1$
    private  static final String CLASS_NAME = "className"; //$NON-NLS-1$
    private  static final String URI_NAME = "uri"; //$NON-NLS-1$
    private  static final String TAG_NAME = "tagName"; //$NON-NLS-1$
    private  static final String IS_PAGE_DATA = "isPageData";
    private  static final String EXT_PT_NAME = "com.ibm.designer.domino.xsp.components.viewDataSource";
    
    /**
	 * private constructor
	 */
	private ViewControlDataProviderRegistry() {
		
	}
	

    /**
     * @return The singleton instance of this class
     */
    public static ViewControlDataProviderRegistry getInstance() {
        if (_instance == null) {
        	_instance = new ViewControlDataProviderRegistry();
        }
        return _instance;
    }
	
	public IViewDataSourceContributor [] getViewDataContributors(){
		if(_contributors==null){
			_contributors = new ArrayList<IViewDataSourceContributor>();
		}
		// A non-empty list counts as already loaded. If loading found no contributors, the
		// extension registry is queried again on the next call.
		if(!_contributors.isEmpty()){
			return _contributors.toArray(new IViewDataSourceContributor[0]);
		}
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry != null) {
			IConfigurationElement[] elements = registry.getConfigurationElementsFor(EXT_PT_NAME);
			for (int i = 0; i < elements.length; i++) {
				// Only configuration elements named viewDataContributor are used; any other
				// element under the extension point is skipped.
				if (ELEMENT_NAME.equals(elements[i].getName())) {
                    try {
						// Instantiates the class named by the className attribute. A CoreException
						// is printed and only that element is skipped, while the others still
						// load.
						IViewDataSourceContributor contrib = (IViewDataSourceContributor) elements[i].createExecutableExtension(CLASS_NAME);
						//set the name space here
						contrib.setDSNameSpaceURI(elements[i].getAttribute(URI_NAME));
						//set the local tag name
						contrib.setDSLocalTagName(elements[i].getAttribute(TAG_NAME));
						// The isPageData attribute is turned into a boolean with
						// StringUtil.isTrueValue before being passed to the contributor.
						contrib.setPageData(StringUtil.isTrueValue(elements[i].getAttribute(IS_PAGE_DATA)));
						_contributors.add(contrib);
					} catch (CoreException e) {
						e.printStackTrace();
					}
                }
			}
		}
		return _contributors.toArray(new IViewDataSourceContributor[0]);
	}
	
}
