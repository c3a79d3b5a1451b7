/*
 * Reads the native handle of an SWT Control through reflection. On macOS this is the "id" field of
 * the control's "view" object; on other systems it is the control's "handle" field. Fields are
 * looked up once and cached in static fields. Any reflection failure makes the method return 0.
 */
package com.ibm.collaboration.realtime.telephony.softphone.service;

import java.lang.reflect.Field;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Control;

class MACOSUtil {
	private static boolean _isMACOS = Platform.getOS().equalsIgnoreCase("macosx");

	private static Field _viewField = null;
	private static Field _idField = null;

	public static int getControlHandle(Control control) {
		int handle = 0;
		try {
			if (_isMACOS) {
				if (_viewField == null) {
					_viewField = Control.class.getDeclaredField("view");
				}
				Object view = _viewField.get(control);
	
				if (_idField == null) {
					// _isMACOS is fixed when the class loads, so only one of the two branches ever
					// fills _idField.
					_idField = Class.forName("org.eclipse.swt.internal.cocoa.id").getDeclaredField("id");
				}
				handle = _idField.getInt(view);
			}
			else {
				if (_idField == null) {
					_idField = Control.class.getDeclaredField("handle");
				}
				handle = _idField.getInt(control);
			}
		}
		catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {return 0;}
		return handle;
	}
}
