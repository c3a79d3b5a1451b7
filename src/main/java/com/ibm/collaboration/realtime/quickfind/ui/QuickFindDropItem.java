/*
 * Adds one table row for a result when constructed and fills in its image later from getImage.
 * Subclasses may override getImage and use the alternate style.
 */
package com.ibm.collaboration.realtime.quickfind.ui;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.quickfind.QuickFindResult;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TableItem;

/**
 * A row of the quick find drop-down: the result's text and image. Rows of a kind without
 * images set {@link #indentOffest}, the room they give up.
 */
public class QuickFindDropItem {

	protected int indentOffest;
	private final QuickFindResult result;
	private final TableItem item;

	public QuickFindDropItem(QuickFindDropDown dropDown, QuickFindResult result) {
		this.result = result;
		item = new TableItem(dropDown.getTable(), SWT.NONE);
		item.setText(result.getText());
		// Queued rather than set now, so an overriding getImage runs after any subclass
		// constructor has finished; a row removed by a newer search before then is skipped.
		item.getDisplay().asyncExec(() -> {
			if (!item.isDisposed()) {
				item.setImage(getImage());
			}
		});
	}

	/** Shows the row in the alternate style: the text in the secondary color. */
	protected void setUseAlternateDisplay(boolean alternate) {
		// A null color returns the text to the table's default.
		item.setForeground(alternate ? item.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY) : null);
	}

	public QuickFindResult getResult() {
		return result;
	}

	/** The image of the row: a person's status, else none. */
	protected Image getImage() {
		return result.getData() instanceof Person ? ((Person) result.getData()).getStatusImage() : null;
	}
}
