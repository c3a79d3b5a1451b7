/*
 * Builds a small shell with a Snap button over a read-only text area, and fills the text with a
 * count, per class, of the objects the display's device data reports. The open method creates the
 * widgets and takes the first snapshot; each Snap press calls snap again on the same display,
 * replacing the text.
 */
package com.ibm.collaboration.realtime.application;

import java.util.Map;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.DeviceData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A window listing the graphics resources the display has allocated and not freed (it needs a
 * display created with tracking), counted by type; "Snap" takes the count again.
 */
public class Sleak {

	/**
	 * Created in open and written by snap, so snap must not run before open.
	 */
	private Text text;

	public void open() {
		// Null off the UI thread, so open must be called on the display's thread.
		final Display display = Display.getCurrent();
		Shell shell = new Shell(display);
		shell.setText("Sleak"); //$NON-NLS-1$
		shell.setLayout(new GridLayout(1, false));
		Button snap = new Button(shell, SWT.PUSH);
		snap.setText("Snap"); //$NON-NLS-1$
		text = new Text(shell, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_BOTH));
		snap.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				snap(display);
			}
		});
		// The first count is shown before the shell opens.
		snap(display);
		shell.setSize(300, 400);
		shell.open();
	}

	private void snap(Display display) {
		DeviceData data = display.getDeviceData();
		Map<String, Integer> counts = new TreeMap<String, Integer>();
		// Without tracking the device data has no object array; an empty one gives an empty
		// listing.
		Object[] objects = data.objects == null ? new Object[0] : data.objects;
		for (int i = 0; i < objects.length; i++) {
			// The TreeMap sorts by simple class name; two Colors and one Font give "Color: 2" then
			// "Font: 1".
			String type = objects[i].getClass().getSimpleName();
			Integer n = counts.get(type);
			counts.put(type, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
		}
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			sb.append(e.getKey()).append(": ").append(e.getValue()).append('\n'); //$NON-NLS-1$
		}
		text.setText(sb.toString());
	}
}
