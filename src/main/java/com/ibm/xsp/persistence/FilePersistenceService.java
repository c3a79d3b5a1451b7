package com.ibm.xsp.persistence;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.core.ResourceHandler;

import java.io.File;
import java.io.IOException;

/**
 * Persistence service based on a root File directory.
 * <p>
 * Content is stored in sub-directories under the root directory. Each top-level 
 * sub-directory is labelled with the session ID it represents. Within this session
 * directory level additional sub-directories may be created to represent different
 * sub-groupings of content within a session. The lowest level sub-directory will
 * contain the actual files for each individual cache item. There may also be 
 * additional information for each item, such as meta-data entries, stored in the
 * lowest level directory.
 * </p><p>
 * For example:
 * <code><pre>
 * 		ROOT						- (File root to persistence service)
 * 		+- SID1						- (First session)
 * 		|  +- FOLDER1				- (Sub-grouping)
 * 		|  |  +- NAME1A				- (Stored content)
 * 		|  |  +- NAME2A				
 * 		|  |  +- META-DATA			- (Sub-group indicated by meta-data,
 * 		|  |  +- META-NAME			-  file name starting with META-)
 *      |  +- FOLDER2  			- (Another session grouping)
 * 		|     +- NAME1D				- (Stored content)
 * 		+- SID2 					- (Another session)
 * 		   +- FOLDER3				- (Another session grouping)
 * 		   |  +- NAME3A				- (Stored content)
 * 		   |  +- NAME3B				
 * 		   |  +- META-DATA2			
 * 		   |  +- META-NAME3			
 * 		   +- FOLDER1				- (This is the same name as a FOLDER1,
 * 		   |  |						-   but associated with another session,
 * 		   |  +- NAME1B				-   so it is a distinct grouping.
 * 		   |- FOLDER4				- (Another session grouping)
 * 		      |					    -  		  
 * </pre></code>
 * The session ID to directory mapping of content may be viewed as:
 * <code><pre>
 * 		Session				Content example location
 * 		-------				-------------------------
 * 		SID1 (First)		/root/SID1/FOLDER1/NAME1A
 * 							/root/SID1/FOLDER1/NAME2A
 * 							/root/SID1/FOLDER2/NAME1D
 * 
 * 		SID2 (Second)		/root/SID2/FOLDER1/NAME1B
 * 							/root/SID2/FOLDER3/NAME3A
 * 							/root/SID2/FOLDER3/NAME3B
 * 							/root/SID2/FOLDER3/META-DATA2
 * 							/root/SID2/FOLDER3/META-NAME3				
 * 		 				
 * </pre></code>
 * 
 */

public class FilePersistenceService implements PersistenceService {

    /*
     * File root directory used by this management class. 
     */
    private File _root;
    
    /*
     * Constants for non-null zero length array results.
     */
	static final String[] NOSTRINGS = StringUtil.EMPTY_STRING_ARRAY;
	/**
	 * These shared empty arrays are returned instead of null when a session or folder is absent.
	 */
	static final PersistedContent[] NOCONTENT = new PersistedContent[0];
	
    /**
     * Constructor.
     *
     */
    public FilePersistenceService(String rootPath) throws IOException {
    	this(new File(rootPath));
    }
    
    /**
     * Constructor.
     * 
     * @param rootDirectory File root directory for this persistence service.
     */
    public FilePersistenceService(File rootDirectory) throws IOException {

    	_root = rootDirectory;
    	
    	// Create the root if it does not exist
		if(!_root.exists()) {
			// An existing root is emptied at construction, so content from earlier runs never
			// survives into a new service instance.
			_root.mkdirs();
		} else {
			// Clear all the files in the old directory (NOT the root as an xspdata
			// may exist in it specifically for this service context).
			deleteFiles(_root);
		}
    }
    
    /* (non-Javadoc)
     * @see com.ibm.xsp.persistence.PersistenceService#createPersistedContent(java.lang.String, java.lang.String, java.lang.String)
     */
    public PersistedContent createPersistedContent(String sessionId, String folder, String name) throws IOException {

    	// Create a new managed file for this tuple info
    	PersistedContent managedFile = new FilePersistedContent(this,sessionId,folder,name);
    	
    	return managedFile;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.xsp.persistence.PersistenceService#getPersistedContent(java.lang.String, java.lang.String, java.lang.String)
     */
    public PersistedContent getPersistedContent(String sessionId, String folder,
			String name) throws IOException {

    	// Get the session directory for this content. Null if none
    	File sessionDir = getSessionFolder(sessionId,folder,false);
    	// With create false, a missing session or folder yields null and nothing is created on
    	// disk.
    	if(sessionDir==null) {
    		return null;
    	}
    	
    	// Return content file if name exists. Null if not found
    	File contentFile = new File(sessionDir,getValidName(name));
    	if(contentFile.exists()) {
    		// The file exists, so the constructor only wraps it and does not truncate or recreate
    		// it.
    		return new FilePersistedContent(this,sessionId,folder,name);
    	}
		return null;
	}
    
    /* (non-Javadoc)
	 * @see com.ibm.xsp.persistence.PersistenceService#hasPersistedContent(java.lang.String, java.lang.String, java.lang.String)
	 */
	public boolean hasPersistedContent(String sessionId, String folder,
			String name) throws IOException {

		// Get the session directory for this content. Null if none
		File sessionDir = getSessionFolder(sessionId,folder,false);
		if(sessionDir==null) {
    		return false;
    	}
    	
    	// Return whether the content file exists
    	File contentFile = new File(sessionDir,getValidName(name));
		return contentFile.exists();
	}

    /*
     * (non-Javadoc)
     * @see com.ibm.xsp.persistence.PersistenceService#removePersistedContent(java.lang.String, java.lang.String, java.lang.String)
     */
    public boolean removePersistedContent(String sessionId, String category, String name) throws IOException {
    	// Content that is already absent counts as removed, so true is returned.
    	boolean rc = true;
    	
    	// Get the session directory for this content.
    	File dir = getSessionFolder(sessionId,category,false);
    	if(dir==null) {
    		return rc;
    	}
		// Delete the file and determine the return code;
    	File named = new File(dir,getValidName(name));
    	if(named.exists()) {
    		rc = named.delete();
    	}
    	
    	// Clean up empty directories
    	if(dir.list().length==0) {
    		// categoryDir is the parent of the folder directory, that is, the session directory.
    		// The folder is removed once it is empty, and then the session directory once it is
    		// empty too.
    		File categoryDir = dir.getParentFile();
    		dir.delete();
        	if(categoryDir.list().length==0) {
        		categoryDir.delete();
        	}
    	}
    	return rc;
	}

	/*
     * (non-Javadoc)
     * @see com.ibm.xsp.persistence.PersistenceService#getFolders(java.lang.String)
     */
	public String[] getFolders(String sessionId) throws IOException {
		// The names of all entries under the session directory are returned, files as well as
		// directories.
		File sessionDir = getSessionDir(sessionId,false);
		if(sessionDir==null) {
			return NOSTRINGS;
		}
		return sessionDir.list();
	}

	/*
     * (non-Javadoc)
     * @see com.ibm.xsp.persistence.PersistenceService#getPersistedContents(java.lang.String, java.lang.String)
     */
	public PersistedContent[] getPersistedContents(String sessionId, String folder) throws IOException {
		File sessionDir = getSessionFolder(sessionId,folder,false);
		if(sessionDir==null) {
			return NOCONTENT;
		}
		// File.list returns null when the directory cannot be read.
		String[] nameList = sessionDir.list();
		if(nameList==null) {
			return NOCONTENT;
		}
		int count = nameList.length;
		FilePersistedContent[] items = new FilePersistedContent[count];
		for(int i=0; i<count; i++) {
			// Listed names are run through getValidName again, which leaves them unchanged because
			// '_' is not itself replaced. Each wrapper therefore refers to the listed file.
			items[i] = new FilePersistedContent(this,sessionId,folder,nameList[i]);
		}
		return items;
	}

	/*
     * (non-Javadoc)
     * @see com.ibm.xsp.persistence.PersistenceService#hasSession(java.lang.String)
     */
	public boolean hasSession(String sessionId) throws IOException {
		File sessionDir = getSessionDir(sessionId,false);
		return sessionDir!=null;
	}

	/*
     * (non-Javadoc)
     * @see com.ibm.xsp.persistence.PersistenceService#deleteSession(java.lang.String)
     */
	public void deleteSession(String sessionId) throws IOException {
    	
    	// Get the session directory to remove.
    	File sessionDir = getSessionDir(sessionId,false);
    	if(sessionDir==null) {
			// Unlike removePersistedContent, a missing session is an error here.
			String message = StringUtil.format(ResourceHandler.getString("FilePersistenceService.Unabletolocatesessiondirectory0"),new Object[]{sessionId});
			throw new IOException(message);
    	}
		// Delete the sessions directory
    	deleteDirectory(sessionDir);
		
	}

	/*
     * (non-Javadoc)
     * @see com.ibm.xsp.persistence.PersistenceService#deleteFolder(java.lang.String, java.lang.String)
     */
	public void deleteFolder(String sessionId, String category) throws IOException {

    	// Get the session category directory to remove
    	File sessionCategoryDir = getSessionFolder(sessionId,category,false);
    	if(sessionCategoryDir==null) {
			String message = StringUtil.format(ResourceHandler.getString("FilePersistenceService.Unabletolocatesessionfolder0"),new Object[]{sessionId});
			throw new IOException(message);
    	}
    	
		// Delete the category directory
		deleteDirectory(sessionCategoryDir);
	}

	/* 
     *  (non-Javadoc)
     * @see com.ibm.xsp.persistence.PersistenceService#deleteAllSessions()
     */
	public void deleteAllSessions() throws IOException {

		// Delete all top level session directories 
		String[] sessionList = _root.list();
		// Each entry under the root is treated as a session id. An entry that is a plain file
		// makes getDirectory throw, which ends the loop.
		if(sessionList!=null) {
			int count = sessionList.length;
			for(int i=0; i<count; i++) {
				deleteSession(sessionList[i]);
			}
		}
	}

	/*
     * (non-Javadoc)
     * @see com.ibm.xsp.persistence.PersistenceService#deleteExpiredContent(long)
     * 
     *  Asks this persistence service to delete all content that has expired given this input maximum age.
     *  @param maxAge Time in milliseconds that items may exist before being purged
     */
     public void deleteExpiredContent(long maxAge) {

        // Compute the minimum last modified time that still survives
        long minimumLastModified = System.currentTimeMillis() - maxAge;
          
        // Do a recursive descent of all files in this service and delete
        // all those whose last modified is not after this minimum.	
    	deleteExpiredFiles(_root,minimumLastModified);
     }
     
     /*
     * (non-Javadoc)
     * @see com.ibm.xsp.persistence.PersistenceService#isAutoExpire()
     */
    public boolean isAutoExpire() {
    	// Expiry happens only when deleteExpiredContent is called explicitly.
    	return false;
    }
     
 	/*
 	 * Retrieve the directory for this session. Create if this has been requested.
 	 * 
 	 * @param sessionId The ID for the session directory required
 	 * @param create	True if directory should be created if it does not exist, else false
 	 * @return			Returns the sessions directory. This may be null if create not requested. 
 	 */
 	File getSessionDir(String sessionId, boolean create) throws IOException {
		return getDirectory(_root, sessionId,create);
 	}

 	/*
 	 * Retrieve the directory for this session's folder. Create if this has been requested.
 	 * 
 	 * @param sessionId	The sessionId for the session this folder belongs to
 	 * @param folder	The folder name within the session directory
 	 * @param create	True if directory should be created if it does not exist, else false
 	 * @return			Returns the session's folder directory. This may be null if create not requested.
 	 */
 	@SuppressWarnings("nls")
	File getSessionFolder(String sessionId, String folder, boolean create) throws IOException {
 		// With create true, the session directory is made before the folder beneath it.
 		File sessionDir = getSessionDir(sessionId,create);
 		if(sessionDir==null) {
 			return null;
 		}
		return getDirectory(sessionDir, folder, create);
 	}

 	/*
 	 * Retrieve the named sub-directory from this parent. Create if this has been requested.
 	 * 
 	 * @param parent	The parent the sub-directory may belong
 	 * @param name		The name of the sub-directory
 	 * @param create	True if directory should be created if it does not exist, else false
 	 */
 	@SuppressWarnings("nls")
	File getDirectory(File parent, String name, boolean create) throws IOException {
 		
 		// The name is sanitised so separators such as '/' or '\' cannot reach outside the parent.
 		// A null name becomes a null child, and the File constructor throws NullPointerException.
 		File dir = new File(parent,getValidName(name));
 		// Create the session directory if does not already exist
 		if(!dir.exists()) {
 			if(create) {
 				// mkdirs also returns false if another thread created the directory first, which
 				// also ends in an IOException. The message shows the unsanitised name.
 				if(!dir.mkdirs()) {
 	    			String message = StringUtil.format(ResourceHandler.getString("FilePersistenceService.Unabletocreatepersistedcontentdir"),new Object[]{name});
 	    			throw new IOException(message);
 				}
 			} else {
 				dir = null;
 			}
 		}
 		// Sanity check the directory is now valid.
 		if(dir!=null) {
 	 		// An existing plain file with the directory's name is rejected rather than returned.
 	 		if(!dir.isDirectory()) {
 	 			String message = StringUtil.format(ResourceHandler.getString("FilePersistenceService.Invalidpersistedcontentdirectory0"),new Object[]{dir.getCanonicalPath()});
 	 			throw new IOException(message);
 	 		}
 		}
 		return dir;
 	}

 	/*
 	 * Retrieve the named file from this parent. Create if this has been requested.
 	 * 
 	 * @param parent	The parent the sub-directory may belong
 	 * @param name		The name of the file
 	 * @param create	True if file should be created if it does not exist, else false
 	 */
 	@SuppressWarnings("nls")
	File getFile(File parent, String name, boolean create) throws IOException {
 		
 		// Same rules as getDirectory, but an existing directory with this name is rejected.
 		File file = new File(parent,getValidName(name));
 		// Create the file if it does not already exist
 		if(!file.exists()) {
 			if(create) {
 				if(!file.createNewFile()) {
 	    			String message = StringUtil.format(ResourceHandler.getString("FilePersistenceService.Unabletocreatepersistedcontentfil"),new Object[]{name});
 	    			throw new IOException(message);
 				}
 			} else {
 				file = null;
 			}
 		}
 		// Sanity check the file is now valid.
 		if(file!=null) {
 	 		if(file.isDirectory()) {
 	 			String message = StringUtil.format(ResourceHandler.getString("FilePersistenceService.Invalidpersistedcontentfile0"),new Object[]{file.getCanonicalPath()});
 	 			throw new IOException(message);
 	 		}
 		}
 		return file;
 	}
 	
 	/*
 	 * Valid name is one that matches Linux, WIN32, Mac file naming conventions.
 	 */
 	String getValidName(String name) {
 		if(name==null) {
 			return null;
 		}
 		StringBuilder validName = new StringBuilder();
 		int size = name.length();
 		// An empty name is returned unchanged, so it maps to the parent itself.
 		if(size==0) {
 			return name;
 		}
 		// Replace all non-preferred characters with _
 		for(int i=0; i<size; i++) {
 			char c = name.charAt(i);
 			switch(c) {
 			// Each listed character becomes one '_', so the length is kept but distinct names can
 			// collide. Both "a/b" and "a#b" become "a_b".
 			case '~': 	// Tilde \7E
 			case '#':	// Hash \23
 			case '%':	// Percent \25
 			case '\"':	// LCDQuot \22
 			case '<':	// LCAng \3C
 			case '>':	// RCAng \3E
 			case '[':	// LSBracket \5B
 			case ']':	// RSBracket \5D
 			case '`':	// LApos \60
 			case '^':	// Carrot \5E
 			case '|':	// VBar \7C
 			case '{':	// LCBracket \7B
 			case '}':	// RCBracket \7D
 			case '\\':	// Backslash \5C
 			case '/':	// Slash \2F
 				validName.append('_');
 				break;
 			default:
 				validName.append(c);
 				break;
 			}
 		}
 		return validName.toString();
 	}

 	/*
 	 * Delete supplied directory and it's contents
 	 * 
 	 * @param parentDir
 	 */
 	@SuppressWarnings("nls")
	void deleteDirectory(File parentDir) {
		// Delete all files and directories under this parent
		String[] dirList = parentDir.list();
		// A null listing is treated as empty, so deleting the directory itself is still attempted.
		if(dirList==null) {
			dirList = new String[0];
		}
		int count = dirList.length;
		for(int i=0; i<count; i++) {
			String name = dirList[i];
			File nested = new File(parentDir,name);
			// Children are removed first because File.delete fails on a non-empty directory.
			if(nested.isDirectory()) {
				deleteDirectory(nested);
			} else if(!deleteFile(nested)){
 	 			StringUtil.format(ResourceHandler.getString("FilePersistenceService.Unabletodeletefile0"),new Object[]{nested.getAbsolutePath()});
			}
		}
		// This runs last; after the loop the directory should be empty.
		if(!deleteFile(parentDir)) {
 			StringUtil.format(ResourceHandler.getString("FilePersistenceService.Unabletodeletedirectory0"),new Object[]{parentDir.getAbsolutePath()});
		}
 	}

 	/*
 	 * Clean up the given file. Defaults to attempting to delete twice
 	 */
 	boolean deleteFile(File fileToDelete) {
 		// Try to delete once, then again before giving up.
 		if(!fileToDelete.delete()) {
 			// The second attempt's result is not checked. False is returned whenever the first
 			// attempt failed, even if the retry succeeded.
 			fileToDelete.delete();
 			return false;
 		}
    	return true;
 	}

 	
 	/*
 	 * Delete all files that have a last modified time less than or equal to the input time
 	 */
 	void deleteExpiredFiles(File parentDir, long lastModifiedTime) {
		// Check all files and directories under this parent
		String[] dirList = parentDir.list();
		// An unreadable or non-directory parent is skipped silently.
		if(dirList==null) {
			return;
		}
		int count = dirList.length;
		for(int i=0; i<count; i++) {
			String name = dirList[i];
			File nested = new File(parentDir,name);
			// Directories are only descended into, never deleted here, even when they end up
			// empty.
			if(nested.isDirectory()) {
				deleteExpiredFiles(nested,lastModifiedTime);
			} else {
				// Only prune the file if it was last modified at or before the cutoff time
				if(nested.lastModified()<=lastModifiedTime) {
		 			deleteFile(nested);
				}
			}
		}
 	}

 	/*
 	 * Delete all files and sub-directories recursively under this directory, but NOT the directory itself
 	 */
 	void deleteFiles(File parentDir) {

		// Delete all files under this parent
		File[] dirList = parentDir.listFiles();
		// Returns when the directory cannot be listed; parentDir itself is never deleted by this
		// method.
		if(dirList==null) {
			return;
		}
		int count = dirList.length;
		for(int i=0; i<count; i++) {
			File nested = dirList[i];
			if(nested.isDirectory()) {
				// Contents are cleared first, then deleteDirectory removes the now-empty nested
				// directory.
				deleteFiles(nested);
				deleteDirectory(nested);
			} else {
				deleteFile(nested);
			}
		}
 	}
}
