package com.ibm.collaboration.realtime.persistentchat.files;

import org.eclipse.swt.graphics.Image;

/**
 * FileItem instances keep track of the metainfo that accompanies a file reference
 * in a room
 *
 */
public class FileItem {
	public Image icon;
	public String name;
	public String timestamp;
	public String owner;
	public String originalname;
	public String uid;
	public String url;
	public String size;
	public String id;
	public long timestampms;
		
    public FileItem () {
		super();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// Two items are equal when the other has a non-null id matching this id; otherwise only
		// the same instance is equal.
		if (obj instanceof FileItem){
			FileItem other = (FileItem)obj;
			if (other.id != null && other.id.equals(this.id)){
				return true;
			}
		}
		// hashCode is not overridden, so items equal by id can still hash differently in
		// hash-based collections.
		return super.equals(obj);
	}
}
