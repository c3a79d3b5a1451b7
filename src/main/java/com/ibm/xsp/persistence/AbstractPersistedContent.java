package com.ibm.xsp.persistence;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.core.ResourceHandler;

/**
 * Abstract implementation of {@link PersistedContent} interface. Provides basic
 * modeling of content. 
 *
 */
public abstract class AbstractPersistedContent implements PersistedContent {
	
    /*
     * Attributes for content.
     */
	private String _sessionId;
	private String _folder;
	private String _name;
	
	/**
	 * Constructor.
	 * 
	 * @param sessionId The unique session ID to which this content is relative.
	 * 					Session IDs are used to group content and make it possible
	 * 					to purge content on newly created or expired sessions.
	 * 
	 * @param folder	The sub-folder model for storing and retrieving content. 
	 * 					This allows for a different use of shared content even
	 * 					in the same session. 
	 * 
	 * @param name		The unique name of this item. 
	 * 
	 */
	public AbstractPersistedContent(String sessionId, String folder, String name) {
		
		// Null or empty values are rejected for all three parts, and the offending value goes into
		// the message. Checks run in order, so only the first bad argument is reported.
		if(StringUtil.isEmpty(sessionId)) {
			String message = StringUtil.format(ResourceHandler.getString("AbstractPersistedContent.Invalidpersistedcontentsessionid0"),new Object[]{sessionId});
			throw new IllegalArgumentException(message);
		}
		if(StringUtil.isEmpty(folder)) {
			String message = StringUtil.format(ResourceHandler.getString("AbstractPersistedContent.Invalidpersistedcontentfolder0"),new Object[]{folder});
			throw new IllegalArgumentException(message);
		}
		if(StringUtil.isEmpty(name)) {
			String message = StringUtil.format(ResourceHandler.getString("AbstractPersistedContent.Invalidpersistedcontentname0"),new Object[]{name});
			throw new IllegalArgumentException(message);
		}
		// Fields are set only after every check passes, so an instance never holds an empty
		// session, folder or name. They are private and have no setters.
		_sessionId = sessionId;
		_folder = folder;
		_name = name;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.xsp.persistence.PersistedContent#getSessionId()
	 */
	public String getSessionId() {
		return _sessionId;
	}
	/*
	 * (non-Javadoc)
	 * @see com.ibm.xsp.persistence.PersistedContent#getFolder()
	 */
	public String getFolder() {
		return _folder;
	}
	/*
	 * (non-Javadoc)
	 * @see com.ibm.xsp.persistence.PersistedContent#getName()
	 */
	public String getName() {
		return _name;
	}
	
}
