/*
 * Reads the native handle of an SWT Control by reflection and returns 0 when any lookup or read
 * fails. On macOS it reads the control's view object and then that object's id field; elsewhere it
 * reads the control's handle field. Fields are cached in statics after the first lookup.
 */
package com.ibm.collaboration.realtime.telephony.softphone.media;

import java.lang.reflect.Field;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Control;

class MACOSUtil {

	private static boolean _isMACOS = Platform.getOS().equalsIgnoreCase("macosx");
	private static Field _viewField = null;
	private static Field _idField = null;

	public static int getControlHandle(final Control control) {
		int ctrlId = 0;
		try {
			if (_isMACOS) {
				if (_viewField == null) {
					_viewField = Control.class.getDeclaredField("view");
				}
				Object nsview = _viewField.get(control);
				if (_idField == null) {
					_idField = Class.forName("org.eclipse.swt.internal.cocoa.id").getDeclaredField("id");
				}
				ctrlId = _idField.getInt(nsview);
			} else {
				if (_idField == null) {
					_idField = Control.class.getDeclaredField("handle");
				}
				ctrlId = _idField.getInt(control);
			}
		} catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
		}
		return ctrlId;
	}
}
