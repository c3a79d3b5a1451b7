/*
 * Reads and writes local files named by file URLs, and rejects any other protocol with an
 * IOException that carries the URL text. All three methods resolve the file through getFilePath,
 * so they agree on which file is meant.
 */
package com.ibm.xsp.url;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;

public class FileUrlHandler implements UrlHandler {
	
	public static final String SCHEME_FILE = "file"; //$NON-NLS-1$
	
	public InputStream openInputStream(URL url) throws IOException {
		if(!SCHEME_FILE.equals(url.getProtocol())) {
			throw new IOException(url.toString());
		}
		File file = new File(getFilePath(url));
		return new FileInputStream(file);
	}
	
	public OutputStream openOutputStream(URL url) throws IOException {
		if(!SCHEME_FILE.equals(url.getProtocol())) {
			throw new IOException(url.toString());
		}
		File file = new File(getFilePath(url));
		return new FileOutputStream(file);
	}
	
	/**
	 * Prefers the decoded URI path, so file:/tmp/a%20b.txt gives /tmp/a b.txt. The raw URL path is
	 * used when the URI has no path or the URL is not valid URI syntax.
	 */
	private static String getFilePath(URL url) {
		try {
			String path = url.toURI().getPath();
			return path!=null ? path : url.getPath();
		} catch(URISyntaxException ex) {
			return url.getPath();
		}
	}
	
	public boolean isOutputSupported(URL url) {
		try {
			File file = new File(getFilePath(url));
			if(file==null) {
				return false;
			}
			// canWrite is false for a missing file, so output is reported only for an existing
			// writable file.
			return file.canWrite();
		} catch(Exception ex){
			return false;
		}
	}
}
