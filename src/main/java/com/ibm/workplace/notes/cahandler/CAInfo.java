package com.ibm.workplace.notes.cahandler;

/**
 * An object that holds the information needed to open a portlet.
 */ 
public class CAInfo
{
  // desktopEntry identifying the portlet
  private String desktopEntry;
  
  // pageID is the page id of the application
  private String pageID;

  // url representing the portlet
  private String url;

  // replica id of the database containing this portlet
  private String replicaID;
  
  // hash id of the Notes server containing the database that contains this portlet
  private String hashID;
  
  // frameset for the Notes application to which this portlet belongs
  private String frameSet;
  

  /**
   * @return the portlet's desktopEntry.
   */
  public String getDesktopEntry()
  {
    return desktopEntry;
  }

  /**
   * @param desktopEntry set the portlet's desktopEntry.
   */
  public void setDesktopEntry(String desktopEntry)
  {
    this.desktopEntry = desktopEntry;
  }

  /**
   * @return the portlet's pageID.
   */
  public String getPageID()
  {
    return pageID;
  }

  /**
   * @param pageID set the portlet's pageID.
   */
  public void setPageID(String pageID)
  {
    this.pageID = pageID;
  }

  /**
   * @return the portlet's url.
   */
  public String getUrl()
  {
    return url;
  }

  /**
   * @param url set the portlet's url.
   */
  public void setUrl(String url)
  {
    this.url = url;
  }

  /**
   * @return the portlet's replicaID.
   */
  public String getReplicataID()
  {
    return replicaID;
  }

  /**
   * @param replicaID set the portlet's replicaID.
   */
  public void setReplicataID(String replicaID)
  {
    this.replicaID = replicaID;
  }

  /**
   * @return the portlet's hashId.
   */
  public String getHashID()
  {
    return hashID;
  }

  /**
   * @param hashID set the portlet's hashId.
   */
  public void setHashID(String hashID)
  {
    this.hashID = hashID;
  }

  /**
   * @return the portlet's frameSet.
   */
  public String getFrameSet()
  {
    return frameSet;
  }

  /**
   * @param frameSet set the portlet's frameSet.
   */
  public void setFrameSet(String frameSet)
  {
    this.frameSet = frameSet;
  }


  /**
   * Formats current contents of CAInfo object into String for logging.
   *
   * @return a String containing details of the CAInfo object
   */
  public String toString()
  {
    // Initial capacity 3 is only a hint; StringBuffer grows as needed. Null fields print as
    // "null", so the output always has six comma-separated slots in the order pageID,
    // desktopEntry, replicaID, hashID, frameSet, url.
    StringBuffer sb = new StringBuffer(3);
    sb.append("[").append(this.pageID);
    sb.append(",  ").append(this.desktopEntry);
    sb.append(",  ").append(this.replicaID);
    sb.append(",  ").append(this.hashID);
    sb.append(",  ").append(this.frameSet);
    sb.append(",  ").append(this.url).append("]");
    return sb.toString();
  }
  
}
