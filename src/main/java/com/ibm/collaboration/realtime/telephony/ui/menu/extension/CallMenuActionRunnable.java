/*
 * A runnable menu action that is given the current selection before it runs.
 */
package com.ibm.collaboration.realtime.telephony.ui.menu.extension;

import org.eclipse.jface.viewers.ISelection;

/**
 * The work of a contributed call menu action; it receives the selected persons before it runs.
 */
public interface CallMenuActionRunnable extends Runnable {

	public void setSelection(ISelection s);
}
