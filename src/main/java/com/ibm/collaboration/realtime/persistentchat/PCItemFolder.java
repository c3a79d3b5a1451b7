package com.ibm.collaboration.realtime.persistentchat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xml.sax.Attributes;

public class PCItemFolder extends PCItem
{
  /**
   * A synchronized list, so single calls are atomic. Iteration and multi-step updates lock on the
   * list itself, as the methods below do.
   */
  private List mChildren = Collections.synchronizedList(new ArrayList());
  private boolean mNewActivity = false;
  
  public PCItemFolder(String id, String title, String parentFolderId, String description)
  {
    super(id, title, parentFolderId, description);
  }
  
  public PCItemFolder(PCItemFolder item)
  {
    super(item.getId(), item.getTitle(), item.getParentFolderId(), item.getDescription());
  }
  
  public boolean isNewActivity()
  {
    return mNewActivity;
  }
  
  public void setIsNewActivity(boolean newActivity)
  {
    mNewActivity = newActivity;
  }

  /**
   * Replaces all children under the list lock, so readers see either the old contents or the new
   * ones, never a partial list. A null array throws.
   */
  public void setChildren(Object[] children)
  {
    synchronized(mChildren) {
      mChildren.clear();
      for (int i=0; i<children.length; i++)
        mChildren.add(children[i]);
    }
  }
  
  public Object[] getChildren()
  {
    return mChildren.toArray();
  }
  
  /**
   * Searches depth-first and adds to the first folder whose id equals the item's parent id. Throws
   * if the item's parent id is null.
   */
  public boolean addChild(PCItem item)
  {
    // Check to see if this item is a child of ours
    if (item.getParentFolderId().equals(getId()))
    {
      mChildren.add(item);
      return true;
    }
    else
    {
      // Maybe it's a child of our children
      synchronized(mChildren) {
        for (int i=0; i<mChildren.size(); i++)
        {
          // Recursing while holding this folder's lock also takes each subfolder's lock, in
          // parent-to-child order.
          if (mChildren.get(i) instanceof PCItemFolder && ((PCItemFolder)mChildren.get(i)).addChild(item))
            return true;
        }
      }
      return false;
    }    
  }
  
  /**
   * Removes the item from this folder or its subfolders. Returns true only
   * when the item was a direct child of this folder.
   */
  public boolean removeChild(Object item)
  {
    // Folders are matched by id against subfolders, and chats by id against direct children. A
    // chat argument compared against a child that is neither a folder nor a chat would fail the
    // cast.
    synchronized(mChildren) {
      //Check to see if this item is our child
      for (int i = 0; i < mChildren.size(); i++) {
      
        if ( mChildren.get( i ) instanceof PCItemFolder) {
          PCItemFolder itemFolder = (PCItemFolder) mChildren.get( i );
          if (item instanceof PCItemFolder)
          {
            if (itemFolder.getId().equals( ((PCItemFolder)item).getId() ))
            {
              mChildren.remove( i );
              return true;
            }
            else
            {
              // The result of the recursive call is ignored, so removal from a subfolder still
              // returns false here and the loop continues.
              itemFolder.removeChild( item );
            }
            
          }
          else
          {
            itemFolder.removeChild( item );
          }
        }
        else if (item instanceof PCItemChat) {
          // it is a chat and we are a folder, we should look at the id compare this chat against chats in our folder
          String chatId = ((PCItemChat)item).getId();
          if (chatId.equals(((PCItemChat)mChildren.get(i)).getId())) {
            // found the item to delete
            mChildren.remove( i );
            return true;
          }
        }
      }
      
      return false;
    }
  }
  
  /**
   * attr must not be null, unlike the chat factory, which handles a null attr.
   */
  public static PCItemFolder createFromElement(Attributes attr)
  {    
    return new PCItemFolder(attr.getValue(PCELEM_ID), 
                            attr.getValue(PCELEM_TITLE),
                            attr.getValue(PCELEM_PARENT_FOLDER_ID),
                            attr.getValue(PCELEM_DESCRIPTION)); 
  }
  

}
