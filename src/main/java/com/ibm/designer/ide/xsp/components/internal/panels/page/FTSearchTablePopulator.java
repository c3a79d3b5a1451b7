/*
 * Maps a comma-separated string onto the checked rows of an SWT table and back. A row counts as
 * checked when its text equals one of the tokens. Reading joins the texts of checked rows with
 * commas in table order.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.page;

import com.ibm.commons.swt.data.editors.support.ITableEditorValuePopulator;
import com.ibm.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class FTSearchTablePopulator implements ITableEditorValuePopulator {		
	public boolean isChecked(TableItem item, String value) {
		if (StringUtil.isNotEmpty(value) && item != null && !item.isDisposed()) {
			// StringTokenizer drops empty tokens and does not trim, so "a,,b" gives [a, b] and "a,
			// b" gives [a, " b"], which does not match a row whose text is "b".
			StringTokenizer tokenizer = new StringTokenizer(value,",");
			List<String> list = new ArrayList<String>(tokenizer.countTokens());
			while (tokenizer.hasMoreTokens())
				list.add(tokenizer.nextToken());
			return list.contains(item.getText());
		}
		return false;
	}

	public boolean isSelected(TableItem item, String value){
		return false;
	}
	public int getValueSelectionEvent() {
		return 32;
	}

	/**
	 * Returns null for a null or disposed table, and "" when no row is checked.
	 */
	public String getValueFromTable(Table table){
		if (table!= null && !table.isDisposed()) {
			TableItem[] items = table.getItems();
			if (items != null) {
				StringBuffer buffer = new StringBuffer();
				boolean appendComma = false;
				// Example: rows a (checked), b, c (checked) give "a,c"; the flag adds a comma
				// before every match except the first.
				for (int i=0; i<items.length; i++) {
					if (items[i].getChecked()==true) {
						if(appendComma) {
							buffer.append(",");
						}
						appendComma = true;
						buffer.append(items[i].getText());
					}
				}				
				return buffer.toString();
			}
		}
		return null;
	}
}
