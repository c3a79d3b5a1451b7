package com.ibm.workplace.noteswc.menus;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;

/**
 * <code>NotesActionContributionItem</code> is an action contribution item
 * which can carry an arbitrary data object.
 */

public class NotesActionContributionItem extends ActionContributionItem {
   /**
    * Arbitrary payload set by the caller; this class never reads it.
    */
   private Object _data;

   public NotesActionContributionItem(IAction action) {
      super(action);
   }

   public void setData(Object data) {
      _data = data;
   }

   public Object getData() {
      return _data;
   }
}
