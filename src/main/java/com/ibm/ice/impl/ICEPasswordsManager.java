/*
 * Process-wide store of short-term STUN passwords, keyed either by a local user name or by
 * "local:remote". A lookup tries the exact key and then the part before the first colon. Long-term
 * passwords are not supported, and every method that touches the map is synchronized.
 */
package com.ibm.ice.impl;

import com.ibm.stun.utils.PasswordsManager;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ICEPasswordsManager implements PasswordsManager{

	private static Logger fLogger = Logger.getLogger(ICEPasswordsManager.class.getName());

	private static ICEPasswordsManager c_passwordManager = new ICEPasswordsManager();

	/**
	 * Keys are either a local user name or "local:remote", as built by set.
	 */
	private HashMap<String, String>	_passwords	= new HashMap<String, String>();

	public static final ICEPasswordsManager getInstance() {
		return c_passwordManager;
	}
	
	private ICEPasswordsManager() {
	}



	@Override
	/**
	 * 
	 * @return password for ShortTerm authentication
	 */
	public synchronized String getShortTermPassword(String userName) {
		// Example: after set("loc", null, p), looking up "loc:rem" misses on the exact key, finds
		// the colon at index 3, and then finds p under "loc".
		String pass = _passwords.get(userName);
		if (null == pass) {
			//Try to extract only local name for username
			int i = userName.indexOf(":");
			// A name without a colon that is not stored directly gives null.
			if (i > -1) {
				String localName = userName.substring(0, i);
				pass = _passwords.get(localName);
			}
		}
		if (fLogger.isLoggable(Level.FINER)) { 
			fLogger.finer("Return Password for UserName = " + userName);
		}
		return pass;
	}
	
	/**
	 * remote user can be null
	 */
	public synchronized void set(String localUser, String remoteUser, String password){
		// A non-null remote user stores the password under "local:remote"; otherwise it is stored
		// under the local name alone.
		if (null != remoteUser) {
			StringBuffer buff = new StringBuffer();
			buff.append(localUser);
			buff.append(":");
			buff.append(remoteUser);
			this._passwords.put(buff.toString(), password);
			if (fLogger.isLoggable(Level.FINER)) { 
				fLogger.finer("Set Password for UserName = " + buff.toString());
			}
		} else {
			this._passwords.put(localUser, password);
			if (fLogger.isLoggable(Level.FINER)) { 
				fLogger.finer("Set Password for UserName = " + localUser);
			}
		}
		
	}

	
	@Override
	public synchronized String getLongTermPassword(String userName) {
		if (fLogger.isLoggable(Level.SEVERE)) {
			fLogger.severe("We are in ICEPasswrodManager - only ShortTerm auth is supported");
		}
		return null;
	}

	/**
	 * Both key forms are removed, since set may have stored either one. Synchronized, like
	 * the other methods that use _passwords.
	 */
	public synchronized void removeIceSession(String userName, String fullAuthenticationInfo) {
		if (fLogger.isLoggable(Level.FINER)) { 
			fLogger.finer("removeIceSession. userName = " + userName + " fullAuthenticationInfo = " +fullAuthenticationInfo);
		}
		// Removing an absent key does nothing, so calling this with either form missing is
		// harmless.
		_passwords.remove(userName);
		_passwords.remove(fullAuthenticationInfo);
	}

}
