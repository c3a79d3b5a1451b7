/*
 * Callbacks reporting an upload's progress in bytes, its completion or an error.
 */
package com.ibm.collaboration.realtime.persistentchat;

public interface FileUploadListener {
	public void bytesUploaded(int bytes);
	public void uploadComplete();
	public void uploadError(String aHttpssl);
}
