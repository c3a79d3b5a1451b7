/*
 * Gives the multi-style panel of group controls a fixed attribute set: style for inline CSS, and
 * styleClass, enabledClass and disabledClass for classes.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.groupcontrols;

import com.ibm.designer.ide.xsp.components.internal.panels.format.AbstractMultiStylePanel;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

public class GroupControlMultiStylePanel extends AbstractMultiStylePanel{
	
	public GroupControlMultiStylePanel(Composite parent, int style) {
		// attrProvider is static, so it is already built when it is handed to the superclass
		// constructor.
		super(parent, style, attrProvider);
	}
	
	@Override
	protected StyleAttributeProvider populateStyleAttributeNames() {
		return attrProvider;
	}
	
	private static final String[] _styleClassAttributes = {"styleClass", "enabledClass", "disabledClass" }; //$NON-NLS-1$
	private static final String[] _styleAttributes = {"style" }; //$NON-NLS-1$
	private static final StyleAttributeProvider attrProvider = new StyleAttributeProvider() {
		public List<String> getStyleAttributes() {
			return Arrays.asList(_styleAttributes);
		}
		public List<String> getStyleClassAttributes() {
			return Arrays.asList(_styleClassAttributes);
		}
	};
}
