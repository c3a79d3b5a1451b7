package com.ibm.collaboration.realtime.application;

import org.eclipse.ui.IActionDelegate;

/**
 * An action delegate made for the tray menu: before each showing of the menu it gets
 * selectionChanged (with an empty selection), so that it can update its action.
 */
public interface ISystemTrayActionDelegate extends IActionDelegate {
}
