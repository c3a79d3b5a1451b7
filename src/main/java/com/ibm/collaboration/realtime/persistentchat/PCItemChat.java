/*
 * Models one chat in the tree by adding counts, an owner map, access and display flags, transcript
 * settings and attached files to the base item. createFromElement reads XML attributes and
 * createFromJSON reads a JSON object. Each starts from the seven-argument constructor and then
 * sets flags only for keys that are present, so absent keys keep the field defaults. The copy
 * constructor duplicates another chat's state, and getFilesList turns the attached files into a
 * JSON array.
 */
package com.ibm.collaboration.realtime.persistentchat;

import com.ibm.collaboration.realtime.persistentchat.files.FileItem;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang.StringEscapeUtils;
import org.xml.sax.Attributes;

public class PCItemChat extends PCItem
{

  private static final String PCELEM_UNREAD_COUNT = "unreadLines";
  /**
   * The JSON factory reads the active count from the key "active", not from this name.
   */
  private static final String PCELEM_ACTIVE_COUNT = "active_count";
  private static final String PCELEM_IS_EDITABLE = "hasWriteAccess";
  private static final String PCELEM_OWNER = "owner";
  private static final String PCELEM_TYPE = "type";
  
  private static final String PCELEM_TYPE_PERSISTENT = "0"; // normal persistent chat
  /**
   * Only these two exact values of the type attribute change mType; any other value leaves it
   * false.
   */
  private static final String PCELEM_TYPE_MODERATED = "1"; // chat in which a moderator role is enforced to host the chat
  
  private static final String PCELEM_ARCHIVED = "archived";
  private static final String PCELEM_ENABLED = "enabled";
  private static final String PCELEM_ALLOWINVITE = "allowInvite";  
  private static final String PCELEM_SHOWFILEPANEL = "showFilePanel";
  private static final String PCELEM_ACCESSLEVEL = "accessLevel";


  private int mUnreadCount = 0;
  private int mActiveCount = 0;
  /**
   * Keyed by owner; addOwner stores lowercased emails mapped to a detail map, while the
   * constructor stores the owner string as both key and value.
   */
  private HashMap mOwners = new HashMap(2);
  private Date mDate = null;
  /**
   * True means a moderated chat, false a normal persistent chat.
   */
  private boolean mType = false; // default to persistent chat
  private boolean mEditable = false;
  private boolean mEnabled = true;
  private boolean mAllowInvite = false;
  /**
   * Neither factory method sets this; only setHasManagerAccess changes it.
   */
  private boolean mManager =false;
  private boolean mShowFilesPanel = true;
  private ArrayList<FileItem> filesList = new ArrayList<FileItem>();
  private long mLinesOrDaysToShow = 0;
  private int mTranscriptDisplayMode = 0;
  private long mTotalTranscriptLines = 0;
  private int mUnreadCountAdj = 0;
  private int mActiveCountAdj = 0;
  private long mAccessLevel = 0;


  
  /**
   * The owner is not lowercased here, and a null owner still adds a null key, which isOwner skips.
   */
  public PCItemChat(String id, String title, String parentFolderId, String description, int unreadCount, int activeCount, String owner)
  {
    super(id, title, parentFolderId, description);
    mUnreadCount = unreadCount;
    mActiveCount = activeCount;
    mOwners.put(owner, owner);   
  }
  
  /**
   * mOwners is assigned the other item's HashMap instance, so an owner added to either item
   * appears in both. The manager flag, the files panel flag and the file list are not taken from
   * item and keep their defaults.
   */
  public PCItemChat(PCItemChat item)
  {
    super(item.getId(), item.getTitle(), item.getParentFolderId(), item.getDescription());
    mUnreadCount = item.getUnread();
    mActiveCount = item.getActive();
    mOwners = item.getOwnerMap();
    mDate = item.getDate(); 
    mType = item.isModeratedChat(); 
    mEditable = item.isEditable();
    mEnabled = item.isEnabled(); 
    mAllowInvite = item.isAllowInvite();
    mLinesOrDaysToShow = item.getNumLinesOrDays();
    mTranscriptDisplayMode = item.getTranscriptDisplayMode();
    mTotalTranscriptLines = item.getTotalTranscriptLines();
    mUnreadCountAdj = item.getUnreadAdj();
    mActiveCountAdj = item.getActiveAdj(); 
    mAccessLevel = item.getAccessLevel();
  }
  
  /**
   * Leaves id, title, parent folder id and description null and the owner map empty.
   */
  public PCItemChat()
  {
    super(null, null, null, null);
  }
  
  public boolean isModeratedChat()
  {
    return mType;
  }
  
  public void setModeratedChat(boolean type)
  {
    mType = type;
  }  
  
  public boolean isEditable()
  {
    return mEditable;
  }
  
  public void setEditable(boolean editable)
  {
    mEditable = editable;
  }  
  
  public boolean isAllowInvite()
  {
    return mAllowInvite;
  }
  
  public void setAllowInvite(boolean editable)
  {
    mAllowInvite = editable;
  }
    
  public boolean isEnabled()
  {
    return mEnabled;
  }
  
  public void setEnabled(boolean enabled)
  {
    mEnabled = enabled;
  }  
    
  public int getUnread()
  {
    return mUnreadCount;
  }
    
  public void setUnreadCount(int count)
  {
    mUnreadCount = count;
  }
  public int getUnreadAdj()
  {
    return mUnreadCountAdj;
  }
    
  public void setUnreadCountAdj(int count)
  {
    mUnreadCountAdj = count;
  }
  public int getActive()
  {
    return mActiveCount;
  }
    
  public void setActiveCount(int count)
  {
    mActiveCount = count;
  }
  
  public int getActiveAdj()
  {
    return mActiveCountAdj;
  }
    
  public void setActiveCountAdj(int count)
  {
    mActiveCountAdj = count;
  }
  
  public Date getDate()
  {
    return mDate;
  }
    
  public void setDate(Date date)
  {
    mDate = date;
  }
  
  public HashMap getOwnerMap()
  {
    return mOwners;
  }
  
  public String[] getOwners()
  {
    // Key order follows HashMap iteration and is unspecified; an empty map gives an empty array.
    return (String[])mOwners.keySet().toArray(new String[mOwners.size()]);
  }
  
  /**
   * Ignores null arguments and any email whose lowercase form is already a key, so the first
   * detail map for an owner is kept. For example, adding "A@x" and then "a@x" leaves only the
   * first map, under "a@x".
   */
  public void addOwner(String ownerEmail, HashMap ownerMap)
  {
    if(ownerEmail != null && ownerMap != null && mOwners.get(ownerEmail.toLowerCase()) == null) {
      mOwners.put(ownerEmail.toLowerCase(), ownerMap);
    }
  }
  
  public boolean hasAlert()
  {
    // Looks up an alert by this chat's id in the plugin's alert manager.
    if(ExtPersistentChatPlugin.getDefault().getAlertMgr().findAlert(getId()) != null)
      return true;
    
    return false;
  }
    
  public static PCItemChat createFromElement(Attributes attr)
  {
    
    PCItemChat pcItem = null; 

    // Null attributes give a null result.
    if (attr != null) {
      int unreadCount = 0;
      int activeCount = 0;
      
      // A missing or non-numeric count makes parseInt throw, and the exception is swallowed so the
      // count stays 0.
      try { 
        unreadCount = Integer.parseInt( attr.getValue(PCELEM_UNREAD_COUNT)); 
      } catch(Exception e){}
      
      try { 
        activeCount = Integer.parseInt( attr.getValue(PCELEM_ACTIVE_COUNT)); 
      } catch(Exception e){}      
      
      pcItem = new PCItemChat(attr.getValue(PCELEM_ID), 
                              attr.getValue(PCELEM_TITLE),
                              attr.getValue(PCELEM_PARENT_FOLDER_ID),
                              attr.getValue(PCELEM_DESCRIPTION),
                              unreadCount,
                              activeCount,
                              attr.getValue(PCELEM_OWNER));
      
      // check write access
      String editableStr = attr.getValue(PCELEM_IS_EDITABLE);
      
      // Only the exact string "true" grants write access; "TRUE" or a missing attribute leaves it
      // false.
      if(editableStr!=null && editableStr.equals("true")){
        pcItem.setEditable(true);
      }
      String allowInvite = attr.getValue(PCELEM_ALLOWINVITE);
      if (allowInvite != null && allowInvite.equals("true"))
      {
        pcItem.setAllowInvite(true);
      } 

      // This parse is not wrapped in a try, so a non-numeric accessLevel throws
      // NumberFormatException out of this method.
      if (attr.getValue(PCELEM_ACCESSLEVEL)!=null){
        pcItem.setAccessLevel(Long.parseLong(attr.getValue(PCELEM_ACCESSLEVEL)));
      }

      
      
      String archivedStr = attr.getValue(PCELEM_ARCHIVED); 
      // Archived "1" disables the chat whatever the enabled attribute says. Otherwise only enabled
      // "0" disables it, so a missing attribute keeps the default true.
      if( archivedStr != null && archivedStr.equals("1")) {
          pcItem.setEnabled(false);
      } else {
          // check enabled so the icon is shown correctly
          String enabledStr = attr.getValue(PCELEM_ENABLED);
          if (enabledStr != null && enabledStr.equals("0")) {
            pcItem.setEnabled(false);
          }
      }

      if (attr.getValue(PCELEM_TYPE) != null) {
          // added support for moderated chat type
        if(attr.getValue(PCELEM_TYPE).equals(PCELEM_TYPE_PERSISTENT)) {
          pcItem.setModeratedChat(false);
        }
        else if(attr.getValue(PCELEM_TYPE).equals(PCELEM_TYPE_MODERATED)) {
          pcItem.setModeratedChat(true);
        }
      } 
      // show File Panel; if not set default is true 
      String showFilesPanel = attr.getValue(PCELEM_SHOWFILEPANEL);
      if (showFilesPanel != null)
      {
        // "1" shows the panel and any other number hides it. A non-numeric value makes
        // Integer.valueOf throw NumberFormatException.
        pcItem.setMShowFilesPanel(Integer.valueOf(showFilesPanel).intValue() == 1 ? true : false);      
      } 

    }
            
    return pcItem;
  }
  /**
   * Null input gives a null result. The casts expect String text, Long numbers and Boolean flags,
   * so other value types throw ClassCastException.
   */
  public static PCItemChat createFromJSON(JSONObject jsao) {
    JSONArray owner;
    PCItemChat pcItem = null;
    
    if (jsao != null) {
      
      String ownerString = null;
      owner = (JSONArray) jsao.get(PCELEM_OWNER);
      if (owner != null) {
        // Only the email of the first owner entry is used; any further owners in the array are
        // ignored.
        ownerString = (String) ((JSONObject) (owner.get(0))).get("email");
      }
      // The unread and "active" keys must both be present, because a missing key yields null and
      // intValue then throws NullPointerException.
      pcItem = new PCItemChat((String) jsao.get(PCELEM_ID),
          (String) jsao.get(PCELEM_TITLE),
          (String) jsao.get(PCELEM_PARENT_FOLDER_ID),
          (String) jsao.get(PCELEM_DESCRIPTION),
          ((Long) jsao.get(PCELEM_UNREAD_COUNT)).intValue(),
          ((Long) jsao.get("active")).intValue(), ownerString);
      
      // check write access
      Boolean editable = (Boolean) jsao.get(PCELEM_IS_EDITABLE);
      if (editable != null && editable == true) {
        pcItem.setEditable(true);
      }

      Long archived = (Long) jsao.get(PCELEM_ARCHIVED);
      // Same rule as the XML path: archived 1 disables the chat, otherwise enabled 0 disables it.
      if (archived != null && archived.intValue() == 1) {
        pcItem.setEnabled(false);
      } else {
        // check enabled so the icon is shown correctly
        Long enabled = (Long) jsao.get(PCELEM_ENABLED);
        if (enabled != null && enabled.intValue() == 0) {
          pcItem.setEnabled(false);
        }
      }

      Boolean allowInvite = (Boolean) jsao.get( PCELEM_ALLOWINVITE ); 
      if (allowInvite != null && allowInvite == true)
      {
        pcItem.setAllowInvite(true);
      } 

      Long accessLevel = (Long) jsao.get( PCELEM_ACCESSLEVEL );
      if (accessLevel!=null){
        // The Long is auto-unboxed to the long parameter.
        pcItem.setAccessLevel(accessLevel);
      }
      
      // the chat type is not read from JSON
      pcItem.setModeratedChat(false);
      // show File Panel; if not set default is true
      Boolean isShowFilesPanel = (Boolean) jsao.get("isShowFilesPanel");
      // The JSON key here differs from the XML attribute name used for the same flag.
      if (isShowFilesPanel != null) {
        pcItem.setMShowFilesPanel(isShowFilesPanel);
      }
      
    }
    
    return pcItem;
    
  }

  public void setNumLinesOrDays(long linesOrDays)
  {
    // This class only stores this value and passes it on in the copy constructor; it does not
    // interpret it.
    mLinesOrDaysToShow = linesOrDays;
  }
  public void setTranscriptDisplayMode(int transcriptMode)
  {
    mTranscriptDisplayMode = transcriptMode;
  }
  public long getNumLinesOrDays()
  {
    return mLinesOrDaysToShow;
  }
  public int getTranscriptDisplayMode()
  {
    return mTranscriptDisplayMode;
  }
  public void setTotalTranscriptLines(long totalLines)
  {
    mTotalTranscriptLines = totalLines;
  }
  
  public long getTotalTranscriptLines()
  { 
    return mTotalTranscriptLines;
  }
 
  /**
   * Checks if passed value is an owner of the chat.
   * 
   * @param userEmail
   * @return
   */
  public boolean isOwner(String userEmail) {
    // The keys are scanned with equalsIgnoreCase, so lowercased keys from addOwner and the
    // original-case key from the constructor both match. A null userEmail never matches, because
    // equalsIgnoreCase(null) returns false.
    boolean isOwner = false;
    if (mOwners != null) {
      String[] owners = (String[]) mOwners.keySet().toArray(new String[mOwners.size()]);
      for (int i = 0; i < owners.length; i++) {
        if (owners[i] != null && owners[i].equalsIgnoreCase(userEmail)) {
          isOwner = true;
          break;
        }
      }
    }

    return isOwner;
  }

  public boolean hasManagerAccess() {
    return mManager;
  }

  public void setHasManagerAccess( boolean flag) {
    mManager = flag;    
  }
  
  /**
 * @return the mShowFilesPanel
 */
public boolean isMShowFilesPanel() {
	return mShowFilesPanel;
}

/**
 * @param showFilesPanel the mShowFilesPanel to set
 */
public void setMShowFilesPanel(boolean showFilesPanel) {
	this.mShowFilesPanel = showFilesPanel;
}

/**
 * Adds the passed file Item to the filesList for the chat
 * @param item FileItem to add.
 */
  public void addFile(FileItem item) {
    // The list is rebuilt if it is null, and an item already present by FileItem.equals is not
    // added a second time.
    if (filesList == null )
      filesList = new ArrayList<FileItem>();
    if (!filesList.contains( item ))
      filesList.add( item );
  }  
  
  /**
   * Removes the passed item from the filesList array
   * @param item FileItem to remove.
   */
  public void removeFile(FileItem item) {
    // Removes the first element equal to item; an absent item leaves the list unchanged.
    if ( filesList != null)
      filesList.remove( item );
  }
  
  public long getAccessLevel() {
    return mAccessLevel;
  }
  
  
  public void setAccessLevel(long accessLevel) {
    this.mAccessLevel = accessLevel;
  }
  
  
  /**
   * Method returns the filelist for the chat as a JSONArray.
   * Each node contains :
   *            file, name, memberDisplayName, owner
   *            textEnteredTime, time, fileId, id
   * @return JSONArray, or null if there are no files
   */
  public JSONArray getFilesList() {
    JSONArray lines = null;
    // An empty or null list yields null rather than an empty array, so callers must check for
    // null.
    if (filesList != null && filesList.size() > 0) {
      lines = new JSONArray();
      FileItem aFile;
      for (int i = 0; i < filesList.size(); i++) {
        aFile = filesList.get(i);
        JSONObject node = new JSONObject();
        // Each value is written under two keys, and only "file" is HTML-escaped. For example, the
        // name a<b is stored as a&lt;b under "file" but stays a<b under "name".
        node.put("file", StringEscapeUtils.escapeHtml( aFile.originalname ));
        node.put("name", aFile.originalname);
        node.put("memberDisplayName", aFile.owner);
        node.put("owner", aFile.owner);       
        node.put("textEnteredTime", aFile.timestampms);
        node.put("time", aFile.timestampms);
        node.put("fileId", aFile.id);
        node.put("id", aFile.id);
        
        lines.add( node );
      }
    }
    
    return lines;
    
  }
  
  
}
