/*
 * Palette drop action for a table that asks the user for its shape through InsertTableDialog
 * before creating anything. On OK it creates the table element, sets the border attribute and a
 * style width that follows the dialog's width code, then appends the rows and cells. On cancel it
 * returns null.
 */
package com.ibm.designer.ide.xsp.components.palette;

import com.ibm.commons.css.FormatBean;
import com.ibm.commons.css.api.CSSLengthUnits;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.api.palette.XPagesPaletteDropActionDelegate;
import com.ibm.designer.domino.xsp.commands.TableModelUtils;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import org.eclipse.jface.window.Window;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TableDropAction extends XPagesPaletteDropActionDelegate {

	@Override
	protected Element createElement(Document doc, String pre) {
		InsertTableDialog dialog = new InsertTableDialog(getControl().getShell());
		if(dialog.open() == Window.OK) {
			Element tbl = super.createElement(doc, pre);
			int rows = dialog.getRows();
			int cols = dialog.getCols();
			
			// Append the values as attributes
			int tableWidthCode = dialog.getTableWidthCode();
			
			// border size
			String str = dialog.getBorderSize();
			// An empty border field leaves the border attribute unset.
			if(StringUtil.isNotEmpty(str) ) {
				FormModelUtil.setAttribute(tbl,"border",str); //$NON-NLS-1$
			}
			
			// table width
			if(tableWidthCode == InsertTableDialog.FILL) {
				// FILL merges a 100% width into the existing style through FormatBean instead of
				// overwriting the other style entries.
				FormatBean bean = new FormatBean(FormModelUtil.getAttribute(tbl, "style")); //$NON-NLS-1$
				bean.setWidth(100.0, CSSLengthUnits.PERCENT_LITERAL);
				FormModelUtil.setAttribute(tbl, "style", bean.getValue()); //$NON-NLS-1$
			} else if(tableWidthCode == InsertTableDialog.FIXED) {
				FormatBean bean = new FormatBean(FormModelUtil.getAttribute(tbl, "style")); //$NON-NLS-1$
				String amt = dialog.getFixedAmount();
				CSSLengthUnits units = dialog.getFixedUnits();
				if(StringUtil.isNotEmpty(amt)) {
					try {
						// An amount that does not parse leaves the style unchanged; AUTO adds no
						// width at all.
						double am = Double.parseDouble(amt);
						bean.setWidth(am,units);
						FormModelUtil.setAttribute(tbl, "style", bean.getValue()); //$NON-NLS-1$
					} catch(NumberFormatException e) {
						// Invalid size
					}
				}
			}

			// Create the rows inside it
			for(int i=0;i<rows;i++) {
				// Example: 2 rows and 3 columns give two row elements holding three cells each,
				// six cells in all.
				Element row = TableModelUtils.createRow(doc,pre);
				tbl.appendChild(row);
				for(int j=0;j<cols;j++) {
					Element cell = TableModelUtils.createCell(doc,pre);
					row.appendChild(cell);
				}
			}
			
			return tbl;
		}
		// Cancel yields null, so no table is created.
		return null;
	}
}
