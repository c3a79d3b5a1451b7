// Stand-in for the panel toolkit's SWT helpers: enabling and colouring a control with everything inside it.
package com.ibm.commons.swt;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SWTUtils {
	/** Enables or disables the control and, for a composite, every control inside it. */
	public static void setEnabled(Control control, boolean enabled) {
		control.setEnabled(enabled);
		if (control instanceof Composite) {
			for (Control c : ((Composite) control).getChildren()) setEnabled(c, enabled);
		}
	}

	/** Gives the composite and the controls inside it a background color. */
	public static void setBackgroundColor(Composite composite, Color color, boolean children) {
		composite.setBackground(color);
		if (children) {
			for (Control c : composite.getChildren()) c.setBackground(color);
		}
	}

	public static void setBackgroundColor(Composite composite, Color color) {
		setBackgroundColor(composite, color, true);
	}

	/** Gives the composite the background of its parent. */
	public static void setBackgroundColor(Composite composite) {
		composite.setBackground(getBackgroundColor(composite));
	}

	/** The background a panel's composite shows: its parent's. */
	public static Color getBackgroundColor(Composite composite) {
		return composite.getParent() != null ? composite.getParent().getBackground() : composite.getBackground();
	}

	/** Whether the composite is in a dialog rather than in the designer's properties view. */
	public static boolean isInDialog(Composite composite) {
		return composite.getShell().getData() instanceof Dialog;
	}
}
