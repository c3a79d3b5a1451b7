/*
 * Holds the id, title, description and parent folder id that chats and folders share. Subclasses
 * fill it from XML attributes or a JSON object, and folders compare the parent folder id with
 * their own id to place items in their tree.
 */
package com.ibm.collaboration.realtime.persistentchat;

/****************************************************************************
 * This is the base class of our model.
 *
 * 
*****************************************************************************/
public class PCItem
{
  /**
   * These strings are the keys that the subclass factory methods look up in XML attributes and
   * JSON objects, so they must match the incoming data exactly.
   */
  protected static final String PCELEM_ID = "id";
  protected static final String PCELEM_TITLE = "displayName";
  protected static final String PCELEM_DESCRIPTION = "description";
  protected static final String PCELEM_PARENT_FOLDER_ID = "parentFolderId";
  
  private String mId;
  private String mParentFolderId; // While every item has a parent folder id, only PCItemFolder items can become parents
  private String mTitle;
  private String mDescription;

  public PCItem(String id, String title, String parentFolderId, String description)
  {
    mId = id;
    mParentFolderId = parentFolderId;
    mTitle = title;
    mDescription = description;
  }

  public String getDescription()
  {
    return mDescription;
  }

  public void setDescription(String description)
  {
    mDescription = description;
  }

  public String getId()
  {
    return mId;
  }

  public void setId(String id)
  {
    mId = id;
  }

  public String getParentFolderId()
  {
    return mParentFolderId;
  }

  public void setParentFolderId(String id)
  {
    mParentFolderId = id;
  }

  public String getTitle()
  {
    return mTitle;
  }

  public void setTitle(String title)
  {
    mTitle = title;
  }
}
