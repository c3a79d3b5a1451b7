/*
 * Opens input and output streams over a java.net connection. Both stream methods first get a
 * connection from openConnection, which enables both input and output on it, and then ask it for
 * the stream. Each step is tried up to MaxAttempts times, and the last IOException is kept to
 * rethrow if nothing was obtained. isOutputSupported probes by actually opening an output stream
 * and closing it.
 */
package com.ibm.xsp.url;

import com.ibm.commons.util.io.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class HttpUrlHandler implements UrlHandler {
	
	public static final String SCHEME_HTTP = "http"; //$NON-NLS-1$
	
	/**
	 * Number of tries when opening a connection or a stream.
	 */
	public static final int MaxAttempts = 1;
	
	public InputStream openInputStream(URL url) throws IOException {
		boolean done = false;
		URLConnection con = null;
		InputStream is = null;
		IOException ex = null;
		con = openConnection(url.toString());
		if(con==null) {
			throw new IOException();
		}
		// With MaxAttempts at 1 this loop runs once; the done flag ends it early on success.
		for(int i=0; !done && i<MaxAttempts; ++i) {
			try {
				is = con.getInputStream();
				done = true;
			} catch(IOException e) {
				ex = e;				
			}
		}
		if(is==null) {
			throw ex;
		}
		return is;
	}
	
	public OutputStream openOutputStream(URL url) throws IOException {
		boolean done = false;
		URLConnection con = null;
		OutputStream os = null;
		IOException ex = null;
		con = openConnection(url.toString());
		if(con==null) {
			throw new IOException();
		}
		for(int i=0; !done && i<MaxAttempts; ++i) {
			try {
				os = con.getOutputStream();
				done = true;
			} catch(IOException e) {
				ex = e;				
			}
		}
		if(os==null) {
			throw ex;
		}
		return os;
	}
	
	/**
	 * Any failure while opening, including a connection that refuses output, yields false; on
	 * success the probe stream is closed at once.
	 */
	public boolean isOutputSupported(URL url) {
		try {
			OutputStream os = openOutputStream(url);
			if(os==null) {
				return false;
			}
			StreamUtil.close(os);
		        return true;
	        } catch(Exception ex){
	        	return false;
	        }
	}
	
	URLConnection openConnection(String path) throws MalformedURLException,IOException {
		URL url = new URL(path);
		boolean done = false;
		IOException ex = null;
		URLConnection con = null;
		for(int i=0; !done && i<MaxAttempts; ++i) {
			try {
				con = url.openConnection();
				con.setDoInput(true);
				con.setDoOutput(true);
				done = true;
			} catch(IOException e) {
				ex = e;				
			}
		}
		if(con==null) {
			throw ex;
		}
		return con;
	}
}
