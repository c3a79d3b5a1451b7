/*
 * Supplies table cell text for chat items: column 1 shows the item's title, other columns of a
 * PCItemChat get an empty string, non-chat rows get null, and no column has an image.
 */
package com.ibm.collaboration.realtime.persistentchat;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

class DlgAlertMeWhenTableLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof PCItemChat){
			PCItemChat pc_item = (PCItemChat)element;
			String returnValue = "";
			if (columnIndex==1){
						returnValue = pc_item.getTitle();
			}
			return returnValue;
		}
		return null;
	}
}
