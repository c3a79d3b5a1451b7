package com.ibm.xsp.persistence;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.core.ResourceHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This is an implementation of {@link PersistedContent} that uses the 
 * java.io.File methods and access rather than http conduits.
 * 
 *
 */
public class FilePersistedContent extends AbstractPersistedContent {
    /*
     * File that this class implementations is built upon.
     */
    private File _file;
        
    /**
     * Constructor.
     * 
     * @param management The parent FilePersistenceService
     * @param sessionId The unique session ID to which this content is relative.
     *  Session IDs are used to group content and make it possible to purge 
     *  content on newly created or expired sessions.
     * @param category The sub-folder model for storing and retrieving content.
     *  This allows for a different use of shared content even in the same session. 
     * @param name The unique name of this item.
     * @throws IOException 
     */
    public FilePersistedContent(FilePersistenceService management,String sessionId, String category, String name) throws IOException {
        // The superclass validates first, so empty arguments throw IllegalArgumentException before
        // any directory or file is created.
        super(sessionId,category,name);
        
        // Get the session directory for this content
        File dir = management.getSessionFolder(sessionId,category,true);
        
        // Get the file for this content relative to the session
        _file = new File(dir,management.getValidName(name));
        
        // Create the file if it does not exist
        if(!_file.exists()) {
            // createNewFile returns false when the file already exists. A file created by someone
            // else between the exists check and here therefore also ends in an IOException.
            if(!_file.createNewFile()) {
                String message = StringUtil.format(ResourceHandler.getString("FilePersistedContent.Unabletocreatepersistedcontentfil"), new Object[] {_file.getCanonicalPath()});
                throw new IOException(message);
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.ibm.xsp.persistence.PersistedContent#getLastModified()
     */
    public long getLastModified() throws IOException {
        // File.lastModified returns 0 when the file does not exist.
        return _file.lastModified();
    }

    /* (non-Javadoc)
     * @see com.ibm.xsp.persistence.PersistedContent#setLastModified(long)
     */
    public void setLastModified(long lastModified) throws IOException {
        _file.setLastModified(lastModified);
    }
    
    /*
     * (non-Javadoc)
     * @see com.ibm.xsp.persistence.PersistedContent#exists()
     */
    public boolean exists() throws IOException {
        return _file.exists();
    }
    
    /**
     * True means the file existed at the check, not that the delete succeeded.
     */
    public boolean delete() throws IOException {
        if(_file.exists()) {
            _file.delete();
            return true;
        } else {
            return false;
        }
    }


    /**
     * Returns null rather than throwing when the file is missing or unreadable, so callers must
     * check for null.
     */
    public InputStream getInputStream() throws IOException {
        if(_file.canRead()) {
            return new FileInputStream(_file);
        } else {
            return null;
        }
    }

    /**
     * Returns null rather than throwing when the file is missing or not writable. Opening the
     * stream truncates the existing content.
     */
    public OutputStream getOutputStream() throws IOException {
        if(_file.canWrite()) {
            return new FileOutputStream(_file);
        } else {
            return null;
        }
    }

    public String getPath() {
        if(_file.exists()) {
            return _file.getPath(); // possibly not canonical
        } else {
            // For non-existent cache it is either not ready yet, or about to
            // be deleted. Either way we can't guarantee a stable, useful path.
            return null;
        }
    }

    /**
     * The backing file is returned directly, whether or not it still exists. Releasing it is a
     * no-op.
     */
    public File getContentAsFile() throws IOException {
        return _file;
    }

    public void releaseContentFile(File parmFile) throws IOException {
        // Nothing to do for file based content.
    }
}
