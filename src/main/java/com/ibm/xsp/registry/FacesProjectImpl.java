/*
 * Holds the library fragments registered under one project id in a registry. register accepts only
 * fragments whose project is this very instance. A fragment with a file path already present
 * triggers a warning but is still added, so the old entry stays and getFile keeps returning the
 * earlier one. refreshReferences asks each fragment to refresh in registration order. The fragment
 * list is created on the first register or getFiles call.
 */
package com.ibm.xsp.registry;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.core.CoreLogger;
import com.ibm.xsp.core.ResourceHandler;
import com.ibm.xsp.util.NullArgumentException;

import java.util.ArrayList;
import java.util.List;

public class FacesProjectImpl implements FacesProject, FacesReferenceContainer {

	private final FacesRegistry _registry;
	private List<FacesLibraryFragment> _fragments;
	private String _id;

	public FacesProjectImpl(String id, FacesRegistry registry) {
        this._id = id;
		this._registry = registry;
	    if( this._id == null ) {
	        String string = ResourceHandler.getString("FacesProjectImpl.TheStringidcannotbenull");
            throw new IllegalArgumentException(string);
	    }
        if( registry == null ) {
            throw new NullArgumentException(FacesRegistry.class);
        }
	}
	
	public void register(FacesLibraryFragment fragment) {
	    // This is an identity comparison: the fragment must belong to this exact project object,
	    // not just one with the same id.
	    if(this == fragment.getProject()) {
	        String filePath = fragment.getFilePath();
			if(_fragments == null) {
	            _fragments = new ArrayList<FacesLibraryFragment>();
	        } else {
	            // Duplicate paths are checked only once the list exists, since the first
	            // registration cannot collide.
	            if(getFile(filePath) != null) {
	                logOverwritingLibraryFragment(filePath);
	            }
	        }
	        // The fragment is added even when one with the same path exists, and the older one is
	        // not removed.
	        _fragments.add(fragment);
        } else {
            Object[] args = new Object[]{
                FacesLibraryFragment.class.getName(),
                fragment.getFilePath(),
                FacesProject.class.getName(),
                fragment.getProject().getId(),
                getId()
            };
            String msg = StringUtil.format(ResourceHandler.getString("FacesProjectImpl.Cannotregisterthe0withid1becauset.2"), args); 
            // A fragment belonging to another project is rejected, and the message includes both
            // project ids.
            throw new IllegalArgumentException(msg);
        }
    }

    private void logOverwritingLibraryFragment(String filePath){
        if( CoreLogger.get().isWarnEnabled() ) {
            Object[] args = new Object[] { FacesLibraryFragment.class.getName(), filePath };
	        String errorString = ResourceHandler.getLoggingString("warn.FacesProjectImpl.Overwritingthe0withid1"); 
	        CoreLogger.get().warnp(this, "logOverwritingLibraryFragment", errorString, args);
	    }
	}

	public FacesLibraryFragment getFile(String filepath) {
        if(_fragments != null) {
            for(int i=0; i < _fragments.size(); i++ ) {
                FacesLibraryFragment file = _fragments.get(i);
                // Linear scan in registration order, so the first fragment with an equal path is
                // returned.
                if(file.getFilePath().equals(filepath)) {
                    return file;
                }
            }
        } 
        return null;
    }
	
    public List<FacesLibraryFragment> getFiles() {
        if(null == _fragments) {
            // Creating the list here gives callers an empty view, and later register calls reuse
            // this same list.
            _fragments = new ArrayList<FacesLibraryFragment>(0);
        }
        return UnmodifiableUtil.list(_fragments);
    }

    public String toString() {
        return super.toString() + '['+getId()+']';
    }

    public FacesRegistry getRegistry() {
        return _registry;
    }

    public void refreshReferences() {
        if(_fragments != null) {
            for (FacesLibraryFragment file : _fragments){
                file.refreshReferences();
            }
        }
    }  

    /**
     * Remove an existing file.
     * @param fragment
     * @return true if the file was removed
     */
    public boolean remove(FacesLibraryFragment fragment){
        // Returns false when nothing was ever registered, rather than touching a null list.
        return _fragments != null && _fragments.remove(fragment);
    }

    public String getId() {
        return _id;
    }

}
